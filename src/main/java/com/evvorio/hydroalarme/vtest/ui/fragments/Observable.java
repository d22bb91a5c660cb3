/*
 * Declares how AsyncTaskManagerListener observers are added to and removed from an implementing
 * class.
 */
package com.evvorio.hydroalarme.vtest.ui.fragments;

import com.evvorio.hydroalarme.vtest.synchronisation.AsyncTaskManagerListener;

/**
 * An abstraction of any observable
 */
public interface Observable {

	public void addObservateur(AsyncTaskManagerListener obs);

	public void delObservateur(AsyncTaskManagerListener obs);

}
