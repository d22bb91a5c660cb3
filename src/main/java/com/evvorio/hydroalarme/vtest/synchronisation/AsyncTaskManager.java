/*
 * Holds a pool of AsyncTaskCustom tasks waiting to start, starts and empties the pool on
 * startSynchros, and tracks running tasks in a map under a single key. Tasks register and
 * unregister themselves through manageTask and unManageTask from their lifecycle callbacks.
 * Pool-mode tasks call stackTaskFinished after unregistering. It notifies the listeners of each
 * finish and, once no pool-mode task is left, of allTasksFinished. poolTaskEmpty and
 * allTasksFinished are hooks that a subclass overrides, and every notification method walks the
 * same listener list.
 */
package com.evvorio.hydroalarme.vtest.synchronisation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.evvorio.hydroalarme.vtest.ui.fragments.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** ça c'est une tache qui survis à la destruction de l'activité 
 * */
public class AsyncTaskManager implements Observable{
    public static int ATTACHTOACTIVITY = 0;
    public static int NOTATTACHTOACTIVITY = 1;
    Activity mActivity;
    public static final String TAG = "AsyncTaskManager";
    Context mContext;
    /** liste des synchros */
    private ArrayList<AsyncTaskCustom< ?,?, ?>> poolTasks = new ArrayList<AsyncTaskCustom< ?,?, ?>>();
    /** liste des stacktasks qui bloque l'affichage, on en a besoin pour récupérer le context et fermer propprement l'asynctask quand tout est fini */
    private Map<String,List< AsyncTaskCustom< ?,?, ?>>> mActivityTaskMapWithEndertask=new HashMap<String,List<AsyncTaskCustom< ?,?, ?>>>() ;
    /** les observateurs pour la progressbar */
    protected ArrayList<AsyncTaskManagerListener> mAsyncTaskManagerListener = new ArrayList<AsyncTaskManagerListener>();
    private static final String STACK_KEY = "stack_key";

    /**
     * Stores the application context rather than the one passed in. SynchronizationManager reads
     * mContext for its database and preference work, so this must be called first. A null argument
     * clears the context.
     */
    public void setContext(Context cx){
        if (cx!= null)
            mContext = cx.getApplicationContext();
        else mContext = null;
    }

    public void startSynchros(){
        run();
    }

    /** start all pooled tasks and empty the pool
     */
    private void run(){
        // Iterator.remove empties the pool while walking it, since removing through the list
        // inside this loop would throw ConcurrentModificationException.
        Iterator<AsyncTaskCustom< ?,?, ?>> it = this.poolTasks.iterator();
        // The size is taken before any removal, so every task of this batch gets the same count
        // when its executor is chosen.
        int sizeTasks = this.poolTasks.size();
        boolean hasStackTask = false;
        while(it.hasNext()){
            AsyncTaskCustom< ?, ?,?> item = it.next();
            startMyTask(item, sizeTasks);
            // Only a batch holding a pool-mode task makes listeners hear firstStackTaskExecute. An
            // empty pool, or one holding only independent tasks, goes to poolTaskEmpty instead.
            if (item.mode == AsyncTaskCustom.MODE_POOLTASK){
                hasStackTask = true;
            }
            it.remove();
        }
        if (hasStackTask)
            firstStackTaskExectued();
        else poolTaskEmpty();
    }

    protected void poolTaskEmpty() {

    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    protected void startMyTask(AsyncTaskCustom<?,?,?> item, int sizeTasks) {
        // On Honeycomb and later, with fewer than 128 tasks, the task runs on AsyncTask's shared
        // thread pool, so the tasks proceed in parallel. Otherwise execute() is used, which on
        // Honeycomb and later runs tasks one after another on the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && sizeTasks < 128) {
            item.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            item.execute();
        }
    }

    /** function called each time a stack task finishes; notifies allTasksFinished when none are left
     */
    protected void stackTaskFinished(){
        if (mAsyncTaskManagerListener!=null)
            aTaskFinished();
        // Only pool-mode tasks still tracked are counted. A pool-mode task unregisters in
        // super.onPostExecute before calling this method. So when three tasks are started, the
        // third finish sees 0 and triggers allTasksFinished.
        if (stackAsyncTaskMapSize()==0 && mAsyncTaskManagerListener!=null){
            allTasksFinished();
        }
    }

    /** return the number of task associated with an enderstask
     */
    public int stackAsyncTaskMapSize(){
        // manageTask stores every task under STACK_KEY, so only that list needs checking. A
        // missing list means nothing is tracked and gives 0.
        List<AsyncTaskCustom<?,?,?>> list = this.mActivityTaskMapWithEndertask.get(STACK_KEY);
        int compteur=0;
        if (list==null) return 0;
        else {
            for (int i=0;i<list.size();i++){
                if (list.get(i).mode == AsyncTaskCustom.MODE_POOLTASK) compteur++;
            }
        }
        return compteur;
    }

    /** return if task is been managed by asyncTaskManager
     */
    public boolean isTaskRunning(AsyncTaskCustom<?,?,?> item)
    {
        // Tasks are compared by identity across all lists. A task counts as running from its
        // onPreExecute until its onPostExecute or onCancelled.
        Set<Map.Entry<String, List<AsyncTaskCustom<?,?,?>>>> set
        = mActivityTaskMapWithEndertask.entrySet();
        for(Map.Entry<String, List<AsyncTaskCustom<?,?,?>>> entry : set){
            List< AsyncTaskCustom<?,?,?>> list = entry.getValue();
            for(int i=0;i<list.size();i++){
                if(list.get(i)==item)
                    return true;
            }
        }
        return false;
    } 

    /** add a task to the managerpool
     */
    public void addTask(AsyncTaskCustom<?,?,?> task){
        this.poolTasks.add(task);
    }
    /** add a few tasks to the managerpool
     */
    public void addTasks(ArrayList<AsyncTaskCustom<?,?,?>> task){
        this.poolTasks.addAll(task);
    }

    /** delete a task of the mapOftask
     */
    public void unManageTask(AsyncTaskCustom<?,?,?> item){
        Set<Map.Entry<String, List<AsyncTaskCustom<?,?,?>>>> set
        = this.mActivityTaskMapWithEndertask.entrySet();
        for(Map.Entry<String, List<AsyncTaskCustom<?,?,?>>> entry : set){
            List< AsyncTaskCustom<?,?,?>> list = entry.getValue();
            for(int i=0;i<list.size();i++){
                if(list.get(i)==item){
                    list.remove(i);
                    break;
                }
            }
            // An emptied list is dropped, so stackAsyncTaskMapSize returns 0 through its null
            // check. The loop stops right after removing, because changing the map while iterating
            // its entry set would otherwise throw ConcurrentModificationException.
            if (list.size() == 0){
                this.mActivityTaskMapWithEndertask.remove(entry.getKey());
                break;
            }
        }
    }
    /** add a task to the mapOfTask
     */
    public void manageTask(AsyncTaskCustom<?,?,?> item){
        List<AsyncTaskCustom<?,?,?>> list=this.mActivityTaskMapWithEndertask.get(STACK_KEY);
        if (list==null) {
            list = new ArrayList<AsyncTaskCustom<?,?,?>>();
            this.mActivityTaskMapWithEndertask.put(STACK_KEY, list);
        }
        list.add(item);
    }

    @Override
    public void addObservateur(AsyncTaskManagerListener obs) {
        this.mAsyncTaskManagerListener.add(obs);
    }

    @Override
    public void delObservateur(AsyncTaskManagerListener obs) {
        for (int i=0;i<mAsyncTaskManagerListener.size();i++){
            // Listeners are matched by class name, not by identity. The first listener of the same
            // class as obs is removed, even if it is a different instance.
            if (mAsyncTaskManagerListener.get(i).getClass().getCanonicalName().equals(obs.getClass().getCanonicalName())){
                mAsyncTaskManagerListener.remove(i);
                break;
            }
        }
    }
    public void delAllObservateur() {
        mAsyncTaskManagerListener=new ArrayList<AsyncTaskManagerListener>();
    }

    private void firstStackTaskExectued(){
        for (int i=0;i<mAsyncTaskManagerListener.size();i++){
            mAsyncTaskManagerListener.get(i).firstStackTaskExecute();
        }
    }
    private void aTaskFinished(){
        for (int i=0;i<mAsyncTaskManagerListener.size();i++){
            mAsyncTaskManagerListener.get(i).aTaskFinished();
        }
    }

    protected void imageDownloaderFinished(){
        for (int i=0;i<mAsyncTaskManagerListener.size();i++){
            mAsyncTaskManagerListener.get(i).imageDownloaderFinished();
        }
    }
    protected void allTasksFinished() {
        for (int i=0;i<mAsyncTaskManagerListener.size();i++){
            mAsyncTaskManagerListener.get(i).allTasksFinished();
        }
    }
    public void reloadFragment() {
        for (int i=0;i<mAsyncTaskManagerListener.size();i++){
            mAsyncTaskManagerListener.get(i).reloadFragment();
        }
    }

}
