/*
 * Tests a full alarm from data to screen, then the rules that decide when an alarm is due. The
 * end-to-end test serves a baseline, follows the national state and the Tours station, then serves
 * a colour change and a rise past the threshold and broadcasts a new sync. That sync must leave
 * two pending alarms, one ongoing notification and a start of the fire service. Running that
 * service starts the ringing screen and the sound and vibration service, and Valider ends all
 * three. The rule tests feed states to one follow-up in order and ask whether that last change has
 * to raise an alarm.
 */
package com.evvorio.hydroalarme.vtest;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.evvorio.hydroalarme.vtest.alarmes.AlarmeScreenOnActivity;
import com.evvorio.hydroalarme.vtest.alarmes.AlarmeSonVibration;
import com.evvorio.hydroalarme.vtest.alarmes.Alarms;
import com.evvorio.hydroalarme.vtest.alarmes.FireAlarmService;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.AlarmeEmise;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.EtatVigilanceObject;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.HydroDataObject;
import com.evvorio.hydroalarme.vtest.suivis.SuiviNationale;
import com.evvorio.hydroalarme.vtest.suivis.SuiviStation;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.StationObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static com.evvorio.hydroalarme.vtest.SyncTest.DMY;
import static com.evvorio.hydroalarme.vtest.SyncTest.NOW;
import static com.evvorio.hydroalarme.vtest.SyncTest.site;
import static com.evvorio.hydroalarme.vtest.SyncTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A rise seen by a second sync raises an alarm, its notification and the ringing screen; the alarm rules. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	@After
	public void stop() {
		// Reuses SyncTest's teardown, so both test classes end in the same state.
		new SyncTest().stop();
	}

	@Test
	public void secondSyncAfterRiseRaisesAlarmNotificationAndRingingScreen() throws Exception {
		site();
		Host.mediaInfo();
		TableauDeBordActivity a = Host.start();
		SyncTest.addNational(a);
		// Station 31 is Tours, the station whose rise is served below.
		SyncTest.follow(new StationObject(), 31);
		Application app = RuntimeEnvironment.getApplication();
		// The first sync sees no change and so leaves no pending alarm.
		assertTrue(AlarmeEmise.getAllAlarmeEmiseEnCours().isEmpty());

		// National Jaune -> Orange, Tours 2.58 m -> 4.20 m (threshold 4.0 m)
		site("national.couleur=Orange", "national.updated=" + DMY.format(NOW.minusMinutes(30)),
				"station.101.h=" + DMY.format(NOW.minusHours(1)) + "=2.58; " + DMY.format(NOW.minusMinutes(20)) + "=4.20");
		a.sendBroadcast(new Intent(Alarms.RUN_SYNCHRO));
		Host.idle();
		// One alarm for the colour change of the national follow-up and one for Tours passing 4.0
		// m.
		assertEquals(2, AlarmeEmise.getAllAlarmeEmiseEnCours().size());
		List<Notification> notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, notes.size());
		// One notification covers both alarms and is flagged ongoing, so the user cannot swipe it
		// away.
		assertTrue((notes.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Intent fire = shadowOf(app).getNextStartedService();
		assertEquals(FireAlarmService.class.getName(), fire.getComponent().getClassName());

		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(3);
		Host.idle();
		ListView alarms = (ListView) a.findViewById(R.id.alarmes_listview);
		// Tab 3 holds the alarm list, which loads in the background, hence the wait.
		Host.waitFor(() -> alarms.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			assertTrue(text(alarms.getAdapter().getView(i, null, alarms), R.id.date_derniere_alarme_emise).startsWith("Dernier déclenchement"));
		}

		// The ringing path: the screen comes up and rings, "Valider" marks the alarms seen and stops the ringing.
		ServiceController<FireAlarmService> fireService = Robolectric.buildService(FireAlarmService.class, fire).create().startCommand(0, 1);
		// The service does its work off the main thread, so this polls until it has started the
		// screen.
		Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// once done, the service is destroyed and its worker thread ends
		Looper worker = ReflectionHelpers.getField(fireService.get(), "mServiceLooper");
		fireService.destroy();
		// Waiting for the worker thread to end keeps it from running on into the next test.
		Host.waitFor(() -> !worker.getThread().isAlive());
		Intent screenIntent = shadowOf(app).getNextStartedActivity();
		// The variant for an unlocked screen is chosen, because the test device is not locked.
		assertEquals(AlarmeScreenOnActivity.class.getName(), screenIntent.getComponent().getClassName());
		Intent ring = shadowOf(app).getNextStartedService();
		assertEquals(AlarmeSonVibration.class.getName(), ring.getComponent().getClassName());
		Robolectric.buildService(AlarmeSonVibration.class, ring).create().startCommand(0, 1);
		// Starting the ring service must set the vibrator going.
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		Activity screen = Robolectric.buildActivity(AlarmeScreenOnActivity.class, screenIntent).setup().get();
		// Valider must finish the screen, stop the ring service, mark the alarms as seen and
		// cancel the notification.
		screen.findViewById(R.id.dismiss).performClick();
		Host.idle();
		assertTrue(screen.isFinishing());
		assertEquals(AlarmeSonVibration.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(AlarmeEmise.getAllAlarmeEmiseEnCours().isEmpty());
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	/**
	 * Feeds the two colours in order to a new national follow-up with the given movement, and
	 * reports whether the second update makes an alarm due.
	 */
	static boolean vigilanceAlarm(int before, int after, int mouvement) {
		SuiviNationale s = new SuiviNationale();
		s.setMouvement(mouvement);
		for (int colour : new int[] {before, after}) {
			EtatVigilanceObject e = new EtatVigilanceObject();
			e.setEtat_de_vigilance(colour);
			s.updateWithNewEtatVigilance(e);
		}
		return s.isAlarmeToEmit();
	}

	@Test
	public void vigilanceChangeRaisesAlarmByDirection() {
		// Movement -4 alarms on any real change, -2 only on a rise and -3 only on a fall; a
		// previous state of -1 or 0 never alarms.
		assertFalse(vigilanceAlarm(-1, 3, -4)); // no previous state
		assertFalse(vigilanceAlarm(0, 3, -4));  // previous grey
		assertFalse(vigilanceAlarm(2, 2, -4));
		assertTrue(vigilanceAlarm(2, 3, -4));
		assertTrue(vigilanceAlarm(3, 1, -4));
		assertTrue(vigilanceAlarm(2, 3, -2));
		assertFalse(vigilanceAlarm(3, 2, -2));
		assertTrue(vigilanceAlarm(3, 2, -3));
		assertFalse(vigilanceAlarm(2, 3, -3));
		assertFalse(vigilanceAlarm(2, 4, -11)); // alarm off (DialogMouvement)
	}

	@Test
	public void stationAlarmWhenNewestValuePassesThreshold() {
		StationObject tours = new StationObject();
		tours.readFromIdUnique(31);
		SuiviStation s = (SuiviStation) tours.createSuiviAbstract();
		s.write();
		assertEquals(4.0f, s.getSeuil_alerte_m1(), 0);
		// Each value is compared with the 4.0 m threshold: only a value above it gives colour 4,
		// so 4.0 itself stays at 1.
		float[] values = {3.9f, 4.0f, 4.2f, 4.5f, 3.0f};
		// An alarm is due only when the colour changes: 4.2 goes from 1 to 4, 4.5 stays at 4 and
		// 3.0 falls back to 1.
		boolean[] alarm = {false, false, true, false, true};
		for (int i = 0; i < values.length; i++) {
			HydroDataObject h = s.newHydrodata();
			h.setValeur_mesure(values[i]);
			// Dates are 5, 4, 3, 2 and 1 minutes old, so each new value is the newest one.
			h.setDate_mesure(new java.util.Date(System.currentTimeMillis() - (5 - i) * 60000L));
			h.write();
			s.update_with_new_hydrodata(h);
			assertEquals("value " + values[i], values[i] > 4.0f ? 4 : 1, s.getEtatvigilance().getCouleurVigilance());
			assertEquals("value " + values[i], alarm[i], s.isAlarmeToEmit());
		}
		// The last alarm records the fall, as type -3.
		assertEquals(-3, s.createAlarme().getTypemd()); // the fall below
		s.setMouvement(-2); // rises only
		// With movement -2, rises only, the same fall no longer raises an alarm.
		assertFalse(s.isAlarmeToEmit());
	}
}
