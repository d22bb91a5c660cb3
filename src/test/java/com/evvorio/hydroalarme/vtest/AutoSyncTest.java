/*
 * Runs one automatic-sync cycle on the dashboard under Robolectric. It borrows SyncTest's helpers
 * to write the site data and serve it on port 8787, uses Host to start the activity and wait for
 * background tasks, and reads the shadow AlarmManager to see which alarms are scheduled. The steps
 * must run in this order: the national follow-up has to exist before a sync has anything to fill,
 * and the server is stopped before the connectivity broadcast so that a failed follow-up exists to
 * be rescheduled.
 */
package com.evvorio.hydroalarme.vtest;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evvorio.hydroalarme.vtest.alarmes.Alarms;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static com.evvorio.hydroalarme.vtest.SyncTest.DMY;
import static com.evvorio.hydroalarme.vtest.SyncTest.NOW;
import static com.evvorio.hydroalarme.vtest.SyncTest.colour;
import static com.evvorio.hydroalarme.vtest.SyncTest.row;
import static com.evvorio.hydroalarme.vtest.SyncTest.site;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The action-bar item toggles the automatic sync, whose alarm runs a sync; a network coming back reschedules a failed one. */
@RunWith(RobolectricTestRunner.class)
public class AutoSyncTest {
	@After
	public void stop() {
		// SyncTest's server and data file are static and shared with this class, so its stop()
		// frees port 8787 and makes the next site() call start from a new file.
		new SyncTest().stop();
	}

	@Test
	public void actionBarItemTogglesAutoSyncWhoseAlarmRunsASync() throws Exception {
		site();
		TableauDeBordActivity a = Host.start();
		SyncTest.addNational(a);
		ShadowAlarmManager am = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		// Before any sync, the drawer footer shows the " - " placeholder.
		assertEquals(" - ", SyncTest.text(a.findViewById(R.id.drawer_layout), R.id.text_bas_drawer));

		// The first click turns the automatic sync on and schedules exactly one alarm; the same
		// item clicked at the end turns it off again.
		shadowOf(a).clickMenuItem(R.id.action_contact);
		Host.idle();
		assertEquals(1, am.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = am.getScheduledAlarms().get(0);
		// The alarm's PendingIntent carries the sync action, so firing it below stands for the
		// alarm going off.
		assertEquals("com.evvorio.hydroalarme.vtest.alarmes.runsynchro", shadowOf(alarm.operation).getSavedIntent().getAction());

		// Rewrites the served data so the national colour is Orange, dated 30 minutes ago. An
		// orange row then proves that the fired alarm fetched new data, rather than showing the
		// Jaune of the earlier sync.
		site("national.couleur=Orange", "national.updated=" + DMY.format(NOW.minusMinutes(30)));
		am.fireAlarm(alarm);
		Host.idle();
		Host.waitFor(() -> colour(row(a, "Information Nationale")) == R.drawable.color_gradient_orange);
		assertTrue(SyncTest.text(a.findViewById(R.id.drawer_layout), R.id.text_bas_drawer).startsWith("auj. "));

		// the site goes down: the follow-up fails; when the network comes back, a sync is rescheduled
		SyncTest.server.stop(0);
		// With the server stopped, the download in this sync fails.
		a.sendBroadcast(new Intent(Alarms.RUN_SYNCHRO));
		Host.idle();
		// State 1 is the value SyncTest also asserts when the server is down.
		assertEquals(1, SuiviAbstract.readFromDB(1, 3).getSynchroState());
		// All alarms are cancelled first, so the single alarm asserted after the connectivity
		// broadcast can only come from that broadcast.
		for (ShadowAlarmManager.ScheduledAlarm s : am.getScheduledAlarms()) {
			((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).cancel(s.operation);
		}
		assertEquals(0, am.getScheduledAlarms().size());
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		assertEquals(1, am.getScheduledAlarms().size());

		shadowOf(a).clickMenuItem(R.id.action_contact);
		Host.idle();
		// The second click on the same item removes the automatic sync's alarm.
		assertEquals(0, am.getScheduledAlarms().size());
	}
}
