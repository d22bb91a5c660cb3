/*
 * Declares an interface of three no-argument void methods for view and progress updates.
 */
package com.evvorio.hydroalarme.vtest.ui;

public interface UpdatableWithProgress {

	public abstract void updateView();
	public abstract void startProgressBar();
	public abstract void stopProgressBar();

}
