/*
 * Base for background tasks that register themselves with the application's shared
 * AsyncTaskManager. onPreExecute adds the task to the manager's tracked list, and onPostExecute or
 * onCancelled removes it, so subclasses that override these must call super. The mode decides
 * whether the task counts toward the end of a synchronisation.
 */
package com.evvorio.hydroalarme.vtest.synchronisation;

import android.content.Context;
import android.os.AsyncTask;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;

/** Tache async suivie par l'AsyncTaskManager de l'application
 * */
public abstract class AsyncTaskCustom<TParams,TProgress,TResult> extends AsyncTask<TParams, TProgress, TResult> {
    protected static final String TAG = "AsyncTaskCustom";
    /**
     * Only tasks in this mode are counted by AsyncTaskManager.stackAsyncTaskMapSize. Tasks in the
     * other mode are tracked but never counted.
     */
    public static final int MODE_POOLTASK = 0;
    public static final int MODE_INDEPENDANTTASK = 1;
    final int mode;
    
    protected AsyncTaskManager mApp;

    public AsyncTaskCustom(Context activity, int mode) {
        this.mode = mode;
        mApp = HydroAlarmeApplication.getAsyncTaskManager();
    }

    protected void onActivityAttached() {

    }
    @Override
    protected void onPreExecute() {
        mApp.manageTask(this);
    }

    @Override
    protected void onPostExecute(TResult result) {
        mApp.unManageTask(this);
    }

    @Override
    protected void onCancelled() {
        mApp.unManageTask(this);
    }

    protected void onActivityDetached() {

    }

}
