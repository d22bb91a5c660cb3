/*
 * Tests the Options screen, the cleaning of old rows, and the drawer's links. prefs() gives the
 * preferences singleton for the current test's application, and drawer() clicks a drawer entry by
 * position and waits. The first test walks the ParametersActivity rows and hands its result back
 * to the dashboard. The second writes rows on either side of the storage limit and runs
 * CleanerDatabase directly. The third checks the intents started by drawer entries 2 to 4.
 */
package com.evvorio.hydroalarme.vtest;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evvorio.hydroalarme.vtest.alarmes.FireAlarmService;
import com.evvorio.hydroalarme.vtest.database.CleanerDatabase;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.AlarmeEmise;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.EtatVigilanceObject;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.HydroDataObject;
import com.evvorio.hydroalarme.vtest.ui.AProposActivity;
import com.evvorio.hydroalarme.vtest.ui.AideActivity;
import com.evvorio.hydroalarme.vtest.ui.ParametersActivity;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Options (ParametersActivity), the storage-days cleaning, and the drawer's Visiter Vigicrues, Aide, A propos. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	/**
	 * Host.start resets the singleton by reflection, so tests call this only after starting the
	 * activity.
	 */
	static PreferencesManager prefs() {
		return PreferencesManager.getInstance(HydroAlarmeApplication.getContext());
	}

	static void drawer(TableauDeBordActivity a, int entry) {
		ListView drawer = (ListView) a.findViewById(R.id.left_drawer_listview);
		// Entries are used by position: 1 Options, 2 the site, 3 Aide, 4 A propos. MesSuivisTest
		// uses 0, Classer.
		drawer.performItemClick(drawer.getChildAt(entry), entry, entry);
		Host.idle();
	}

	@Test
	public void optionsKeepAndShowTheChoicesAndReinstallEmptiesTheDashboard() {
		// Written before the activity starts, so the list shows it on the first load.
		MesSuivisTest.follow(31);
		TableauDeBordActivity a = Host.start();
		ListView list = (ListView) a.findViewById(R.id.messuivis_listview);
		Host.waitFor(() -> list.getChildCount() == 1);
		drawer(a, 1);
		// Options is started for a result. Its result is passed back by hand below with
		// receiveResult.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ParametersActivity.class.getName(), started.intent.getComponent().getClassName());
		// Builds the ParametersActivity from the intent it was started with, as the system would.
		Activity p = Robolectric.buildActivity(ParametersActivity.class, started.intent).setup().get();
		Host.idle();

		p.findViewById(R.id.item01).performClick();
		Host.idle();
		// Entry 1 of the period dialog sets a 30-minute sync period, which is also shown in the
		// row's second line.
		MesSuivisTest.pick(1);
		assertEquals(30, prefs().getPeriodeSynchro());
		assertEquals("30 minutes", ((TextView) p.findViewById(R.id.secondLine01)).getText().toString());

		p.findViewById(R.id.item02).performClick();
		Host.idle();
		// Entry 2 of the limit dialog turns the limit on at 50.0 Mo, and the row's checkbox
		// becomes checked.
		MesSuivisTest.pick(2);
		assertTrue(prefs().isLimitation());
		assertTrue(((CheckBox) p.findViewById(R.id.checkBox02)).isChecked());
		assertEquals("Limiter le téléchargement à 50.0 Mo", ((TextView) p.findViewById(R.id.firstLine02)).getText().toString());

		p.findViewById(R.id.item14).performClick();
		Host.idle();
		// The service is read from the application's started services.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FireAlarmService.class.getName(), service.getComponent().getClassName());

		p.findViewById(R.id.item21).performClick();
		Host.idle();
		// Confirming item21 with entry 1 sets RESULT_OK. Once the dashboard receives it, its list
		// and its type-1 rows in suivi_table are emptied.
		MesSuivisTest.pick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		shadowOf(a).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		Host.waitFor(() -> list.getChildCount() == 0);
		assertEquals(0, MesSuivisTest.rows("suivi_table", "type_de_suivi", 1));
	}

	@Test
	public void cleanerRemovesRowsOlderThanTheStorageDays() {
		Host.start();
		// With 7 storage days, rows dated 8 days ago are removed and rows dated 6 days ago stay.
		prefs().setMaxday(7);
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		// One day in milliseconds (86,400,000) as a long, so that 8 * day cannot overflow.
		long day = 24 * 3600000L;
		for (long age : new long[] {8 * day, 6 * day}) {
			Date date = new Date(System.currentTimeMillis() - age);
			// Each age gets one row in each of the three tables, so every table should keep
			// exactly one.
			new AlarmeEmise(date, -2, 0, 1, 1).write();
			EtatVigilanceObject etat = new EtatVigilanceObject(1, 1);
			etat.setDate_publication_etat_vigilance(date);
			etat.setEtat_de_vigilance(2);
			etat.write();
			new HydroDataObject(1, 1, -2, f.format(date), 2.5f).write();
		}
		new CleanerDatabase(HydroAlarmeApplication.getContext()).cleanall();
		assertEquals(1, new AlarmeEmise().getAllAlarmeEmise(-1).size());
		// The remaining row is the 6-day-old one. A 60,000 ms tolerance covers the time the test
		// takes and the minute-precision date format.
		assertEquals(6 * day, System.currentTimeMillis() - new AlarmeEmise().getAllAlarmeEmise(-1).get(0).getDateAlarme().getTime(), 60000);
		assertEquals(1, new EtatVigilanceObject().getAll(null, -1).size());
		assertEquals(6 * day, System.currentTimeMillis() - new EtatVigilanceObject().getAll(null, -1).get(0).getDate_publication_etat_vigilance().getTime(), 60000);
		assertEquals(1, new HydroDataObject().getAll(null, -1).size());
		assertEquals(6 * day, System.currentTimeMillis() - new HydroDataObject().getAll(null, -1).get(0).getDate_mesure().getTime(), 60000);
	}

	@Test
	public void drawerOpensTheSiteAideAndAPropos() {
		TableauDeBordActivity a = Host.start();
		drawer(a, 2);
		Intent site = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// Entry 2 opens the site's root URL through an ACTION_VIEW intent.
		assertEquals("http://localhost:8787/", site.getDataString());

		drawer(a, 3);
		Intent aide = shadowOf(a).getNextStartedActivity();
		assertEquals(AideActivity.class.getName(), aide.getComponent().getClassName());
		// Each screen's title is checked by building the activity from its started intent.
		assertEquals("Aide", Robolectric.buildActivity(AideActivity.class, aide).setup().get().getTitle().toString());

		drawer(a, 4);
		Intent apropos = shadowOf(a).getNextStartedActivity();
		assertEquals(AProposActivity.class.getName(), apropos.getComponent().getClassName());
		assertEquals("A Propos", Robolectric.buildActivity(AProposActivity.class, apropos).setup().get().getTitle().toString());
	}
}
