/*
 * Callbacks that AsyncTaskManager and SynchronizationManager invoke on each registered observer as
 * synchronisation tasks start and finish.
 */
package com.evvorio.hydroalarme.vtest.synchronisation;

public interface AsyncTaskManagerListener {
    public void runRGraph();
    public void rGraphFinished() ;
    public void allTasksFinished() ;
    public void imageDownloaderFinished() ;
    public void aTaskFinished();
    public void firstStackTaskExecute() ;
    public void reloadFragment() ;
}
