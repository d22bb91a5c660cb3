package com.evvorio.hydroalarme.vtest;

import android.os.Looper;

import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the launcher and the tests: start the app, run its looper and tasks. */
public class Host {
	public static TableauDeBordActivity start() {
		try {
			// PreferencesManager's singleton would outlive Robolectric's application of the previous test.
			java.lang.reflect.Field f = PreferencesManager.class.getDeclaredField("INSTANCE");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		TableauDeBordActivity a = Robolectric.buildActivity(TableauDeBordActivity.class).setup().get();
		idle();
		return a;
	}

	/** The alarm sound's player needs to know its media under Robolectric. */
	public static void mediaInfo() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Runs the main looper until the app's background tasks are done. */
	public static void idle() {
		waitFor(() -> HydroAlarmeApplication.getAsyncTaskManager().stackAsyncTaskMapSize() == 0);
	}

	/** Runs the main looper until done holds: tasks and loaders deliver from background threads. */
	public static void waitFor(Callable<Boolean> done) {
		try {
			for (int i = 0; i < 200; i++) {
				// a little time too, so that list rows lay out
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				if (done.call()) {
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		throw new AssertionError("timed out");
	}
}
