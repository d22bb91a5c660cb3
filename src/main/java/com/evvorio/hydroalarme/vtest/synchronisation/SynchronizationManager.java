/*
 * Runs a full synchronisation. When offline, it calls allSynchroFailed on the stored suivis,
 * writes them back and retries later. Otherwise it turns each suivi into a SynchroPage, wraps the
 * pages in pool-mode tasks, starts the image download alongside them and starts the pool. When the
 * last pool-mode task finishes, the inherited stackTaskFinished calls allTasksFinished. That runs
 * the poolTaskEmpty steps, builds graph code for every suivi and then cleans the database, and
 * notifies alarms in progress. setContext must be called before any of this.
 */
package com.evvorio.hydroalarme.vtest.synchronisation;

import android.content.Context;
import android.content.Intent;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.alarmes.FireAlarmService;
import com.evvorio.hydroalarme.vtest.database.CleanerDatabase;
import com.evvorio.hydroalarme.vtest.managers.MyNotificationManager;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.managers.RGraphManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.AlarmeEmise;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.EtatVigilanceObject;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.HydroDataObject;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.RGraphData;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.parsing.SynchroPage;
import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;

import java.util.ArrayList;

public class SynchronizationManager extends AsyncTaskManager {

    /**
     * Holds pages waiting to be wrapped into tasks. It is emptied after each build, so no page is
     * queued twice.
     */
    ArrayList<SynchroPage> synchroPages = new ArrayList<SynchroPage>();
    
    public void synchronizeAll(){
        SmartSynchro sm = new SmartSynchro();
        SuiviContainer mySuiviContainer = new SuiviContainer(mContext);
        mySuiviContainer.readDB();
        boolean isonline = sm.isOnline(mContext);
        // When offline, a retry is scheduled in SmartSynchro.DELAY minutes, the failure is
        // persisted and listeners reload their fragment. No task is started.
        if (!isonline) {
            sm.reschedule(SmartSynchro.DELAY);
            mySuiviContainer.allSynchroFailed();
            mySuiviContainer.write();
            reloadFragment();
        } else {
            iniSynchro(mySuiviContainer);
            // The image task starts at once in independent mode, so its end does not count toward
            // allTasksFinished.
            syncImage();
            startSynchros();
        }
    }
    
    @Override
    protected void poolTaskEmpty(){
        SuiviContainer sc = new SuiviContainer(mContext);
        sc.readDB();
        sc.updateMaxCouleurVigilance();
        SmartSynchro ss = new SmartSynchro();
        int numberFailed = sc.numberFailedSynchro();
        // A retry is scheduled only when every suivi failed. A partial failure leaves the regular
        // schedule alone.
        if (numberFailed == sc.size()) ss.reschedule(SmartSynchro.DELAY);
        MyNotificationManager mnm =  new MyNotificationManager(mContext);
        mnm.updateNotificationSynchroAuto();
    }
    
    @Override
    public void allTasksFinished() {
        // Listeners hear allTasksFinished first, then the steps below run in order. runEnderTask
        // only starts its task, so graph building continues in the background while emettreAlarmes
        // runs.
        super.allTasksFinished();
        poolTaskEmpty();
        runEnderTask();
        emettreAlarmes();
        
    }
    private void runEnderTask(){
        // Independent mode keeps this task out of the pool count, so its own end never triggers
        // allTasksFinished again.
        AsyncTaskCustom<Object, Object, Object> mRGraphTask= new AsyncTaskCustom<Object, Object, Object>(mActivity, AsyncTaskCustom.MODE_INDEPENDANTTASK ){
            @Override
            protected void onPostExecute(Object result) {
                // super unregisters the task, and the cleaner starts only after graph code exists
                // for every suivi.
                super.onPostExecute(result);
                if (mAsyncTaskManagerListener != null) rGraphFinished();
                runCleanerTask();
            }

            @Override
            protected Object doInBackground(Object... params) {
                SuiviContainer mySuiviContainer = new SuiviContainer(mContext);
                mySuiviContainer.readDB();
                RGraphManager rgraphmanager = new RGraphManager(HydroAlarmeApplication.getContext());
                for (int i=0;i<mySuiviContainer.size();i++){
                    rgraphmanager.buildCodeForSuivi(mySuiviContainer.get(i));
                }
                return null;
            }
        };
        // A size of 1 puts the task on the thread pool on Honeycomb and later.
        startMyTask(mRGraphTask, 1);
    }
    private void runCleanerTask(){
        AsyncTaskCustom<Object, Object, Object> mCleanerTask= new AsyncTaskCustom<Object, Object, Object>(mActivity, AsyncTaskCustom.MODE_INDEPENDANTTASK ){
            @Override
            protected Object doInBackground(Object... params) {
                CleanerDatabase myCleanerDatabase = new CleanerDatabase(mContext);
                myCleanerDatabase.cleanall();
                return null;
            }
        };
        startMyTask(mCleanerTask, 1);
    }

    private void rGraphFinished() {
        for (int i=0;i<mAsyncTaskManagerListener.size();i++){
            if (mAsyncTaskManagerListener.get(i)!= null) mAsyncTaskManagerListener.get(i).rGraphFinished();
        }
    }


    public void deleteObjetsAssociesASuivi(final int idsuivi) {
        // The task is queued in the pool rather than started, so it runs on the next
        // startSynchros. Being independent, it is not counted for allTasksFinished.
        AsyncTaskCustom<Object, Object, Object> myDeleteTask= new AsyncTaskCustom<Object, Object, Object>(mActivity, AsyncTaskCustom.MODE_INDEPENDANTTASK ){
            @Override
            protected Object doInBackground(Object... params) {
                EtatVigilanceObject myEtatVigilanceObject= new EtatVigilanceObject();
                // Removes, from each of three tables, the rows whose given column holds this suivi
                // id.
                myEtatVigilanceObject.deleteAll("_id_suiviabstractt", idsuivi);
                RGraphData myRGraphData= new RGraphData();
                myRGraphData.deleteAll("idsuiviabstract", idsuivi);
                HydroDataObject myHydroDataObject= new HydroDataObject();
                myHydroDataObject.deleteAll("_idsuivistation", idsuivi);
                return null;
            }

        };
        addTask(myDeleteTask);
    }

    private void buildSynchroTask(SynchroPage newSynchroPage) {
        synchroPages.add(newSynchroPage);
        synchroPages = SynchroPage.concatener(synchroPages);
    }

    /** construit les synchros et les ajoute au pool de taches.
     */
    private void buildSynchroTasks(ArrayList<SynchroPage> newSynchroPages){
        // New pages join any still pending, and the list returned by SynchroPage.concatener
        // replaces them before tasks are built.
        this.synchroPages.addAll(newSynchroPages);
        this.synchroPages = SynchroPage.concatener(this.synchroPages);
        ArrayList<AsyncTaskCustom<?,?,?>> taskCustoms= new ArrayList<AsyncTaskCustom<?,?,?>>();
        for (int i=0;i<synchroPages.size();i++){
            // A final local is created on each iteration, so each task keeps its own page.
            final SynchroPage page = synchroPages.get(i);
            AsyncTaskCustom<Object, Object, Object> task= new AsyncTaskCustom<Object, Object, Object>(mActivity, AsyncTaskCustom.MODE_POOLTASK ){
                @Override
                protected void onPostExecute(Object result) {
                    // super.onPostExecute must come first because it unregisters this task.
                    // stackTaskFinished then counts only the tasks still running, and the last one
                    // sees zero.
                    super.onPostExecute(result);
                    stackTaskFinished();
                }
                @Override
                protected Object doInBackground(Object... params) {
                    page.run();
                    return null;
                }
            };
            taskCustoms.add(task);
        }
        this.addTasks(taskCustoms);
        synchroPages = new ArrayList<SynchroPage>();
    }

    public void iniSynchro(ArrayList<SuiviAbstract> suivis){
        ArrayList<SynchroPage> synchroPages = new ArrayList<SynchroPage>();
        for (int i=0;i<suivis.size();i++){
            synchroPages.add(suivis.get(i).buildSynchroPage(mContext));
        }
        buildSynchroTasks(synchroPages);
    }

    public void iniSynchro(SuiviAbstract suivi){
        ArrayList<SynchroPage> synchroPages = new ArrayList<SynchroPage>();
        synchroPages.add(suivi.buildSynchroPage(mContext));
        buildSynchroTasks(synchroPages);
    }
    public void syncImage(){
        AsyncTaskCustom<Object, Object, Object> mSyncImageTask= new AsyncTaskSyncImage(mContext, AsyncTaskCustom.MODE_INDEPENDANTTASK ){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Download success is not passed on, because doInBackground always returns null.
                imageDownloaderFinished();
            }
        };
        startMyTask(mSyncImageTask, 1);
        
    }

    public void emettreAlarmes() {
        AlarmeEmise mAlarmeEmise = new AlarmeEmise();
        ArrayList<AlarmeEmise> arrAllAlertes = mAlarmeEmise.getAllAlarmeEmiseEnCours();
        if(arrAllAlertes.size() > 0){
            PreferencesManager myprefs= PreferencesManager.getInstance(mContext);
            int typealarm = myprefs.getTypeAlarme();
            MyNotificationManager mnm = new MyNotificationManager(mContext);
            mnm.notifyAlarmeEnCours(arrAllAlertes);
            // Every alarm type gets the notification, and only type 0 also starts
            // FireAlarmService.
            switch (typealarm) {
            case 0:
                fireAlarme(mContext);
                break;
            }
        }

    }

    private void fireAlarme(Context mContext){
        Intent msgIntent = new Intent(mContext, FireAlarmService.class);
        mContext.startService(msgIntent);
    }
}
