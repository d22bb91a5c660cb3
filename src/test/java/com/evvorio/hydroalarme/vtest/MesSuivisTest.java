/*
 * Tests the Mes suivis list and its database rows. follow() creates station follow-ups straight
 * from the Vigicrues data, rows() counts database rows that point at a follow-up, titles() reads
 * the visible list, and pick() answers the newest dialog. The long-press test runs a real sync
 * against a temporary server on port 8787 and stops that server in a finally block. The sorting
 * test checks all eight orders on three follow-ups built with different values, and the last two
 * tests check that the list loaders deliver new or reordered data.
 */
package com.evvorio.hydroalarme.vtest;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvorio.hydroalarme.stub.VigiServer;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.HydroDataObject;
import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;
import com.evvorio.hydroalarme.vtest.suivis.SuiviStation;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.StationObject;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Mes suivis: long press (Supprimer, Voir sur le site), Classer and its eight orders, the loaders' reload. */
@RunWith(RobolectricTestRunner.class)
public class MesSuivisTest {

	/**
	 * Builds a station follow-up the way the app does: the StationObject is loaded by its unique
	 * id, turned into a SuiviStation and written. No sync is started.
	 */
	static SuiviStation follow(int idUnique) {
		StationObject st = new StationObject();
		st.readFromIdUnique(idUnique);
		SuiviStation suivi = (SuiviStation) st.createSuiviAbstract();
		suivi.write();
		return suivi;
	}

	/**
	 * Counts the rows of table whose field equals id, using the manager's id query with that one
	 * value; 0 means the rows are gone.
	 */
	static int rows(String table, String field, int id) {
		return HydroAlarmeApplication.getMesSuivisDBManager().request_database_for_ids(field, table, field, new String[] {String.valueOf(id)}).size();
	}

	/**
	 * Reads only the children that are laid out, so callers wait with Host.waitFor until the rows
	 * they expect have appeared.
	 */
	static List<String> titles(ListView l) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < l.getChildCount(); i++) {
			t.add(((TextView) l.getChildAt(i).findViewById(R.id.textViewTitle)).getText().toString());
		}
		return t;
	}

	/**
	 * Clicks the entry at position item in the most recent AlertDialog, then waits for the tasks
	 * it starts.
	 */
	static void pick(int item) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getListView().performItemClick(null, item, item);
		Host.idle();
	}

	/** Serves these site data. */
	static HttpServer serve(String site) throws Exception {
		// Each call writes a new temporary file, and the server on port 8787 serves its contents.
		Path data = Files.createTempFile("site", ".properties");
		Files.write(data, site.getBytes("UTF-8"));
		return VigiServer.start(8787, data);
	}

	static String ago(int h) {
		// Gives the time h hours ago in the site's minute format; for example, h = 2 subtracts
		// 7,200,000 ms. The long literal keeps the product from overflowing int.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(System.currentTimeMillis() - h * 3600000L));
	}

	@Test
	public void longPressOpensTheSiteAndDeletesTheSuiviWithItsRows() throws Exception {
		// Station 101 gets two readings, two hours and one hour ago, and the Tours follow-up
		// (unique id 31) syncs from it, as the station URL below shows.
		HttpServer server = serve("national.couleur=Vert\nstation.101.h=" + ago(2) + "=2.10; " + ago(1) + "=2.60\n");
		try {
			TableauDeBordActivity a = Host.start();
			SuiviStation tours = follow(31);
			HydroAlarmeApplication.getAsyncTaskManager().iniSynchro(tours);
			HydroAlarmeApplication.getAsyncTaskManager().startSynchros();
			Host.idle();
			// One rgraphcode row for the follow-up means the sync has stored its data.
			Host.waitFor(() -> rows("rgraphcode", "idsuiviabstract", tours.get_idDataBase()) == 1);
			ListView l = (ListView) a.findViewById(R.id.messuivis_listview);
			assertEquals(Arrays.asList("Tours"), titles(l));

			// Entries of the long-press dialog are chosen by position: 1 opens the station page
			// and 0 deletes.
			l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(0), 0, 0);
			pick(1);
			Intent view = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://localhost:8787/station.php?idstation=101", view.getDataString());

			l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(0), 0, 0);
			pick(0);
			Host.waitFor(() -> l.getChildCount() == 0);
			assertEquals(0, rows("suivi_table", "_id_suiviabstract", tours.get_idDataBase()));
			// The follow-up's own rows in these three tables are gone at once, while its measures
			// are removed only by the next sync.
			assertEquals(0, rows("suivistation_table", "_id_suiviabstract", tours.get_idDataBase())
					+ rows("etatvigilance_table", "_id_suiviabstractt", tours.get_idDataBase())
					+ rows("rgraphcode", "idsuiviabstract", tours.get_idDataBase()));
			// Its measures go with the next sync, which runs the queued deletion.
			HydroAlarmeApplication.getAsyncTaskManager().synchronizeAll();
			// hydrodata_table is keyed by _idsuivistation, and it empties only after
			// synchronizeAll runs.
			Host.waitFor(() -> rows("hydrodata_table", "_idsuivistation", tours.get_idDataBase()) == 0);
		} finally {
			// Runs even when an assertion fails, so port 8787 is free for the next test.
			server.stop(0);
		}
	}

	@Test
	public void eachOfTheEightOrdersSortsTheSuivis() {
		Host.start();
		// name, last value, vigilance colour, creation date
		Object[][] s = {{34, 1.0f, 1, "01/01/2022 10:00"}, {31, 3.0f, 2, "01/01/2021 10:00"}, {32, 2.0f, 3, "01/01/2020 10:00"}};
		for (Object[] o : s) {
			SuiviStation suivi = follow((Integer) o[0]);
			HydroDataObject h = suivi.newHydrodata();
			h.setValeur_mesure((Float) o[1]);
			h.write();
			// Stores the measure as the follow-up's latest value, which the value orders sort on.
			suivi.update_with_new_hydrodata(h);
			suivi.getEtatvigilance().setEtat_de_vigilance((Integer) o[2]);
			suivi.getEtatvigilance().write();
			suivi.write();
			ContentValues cv = new ContentValues();
			cv.put("date_creation", (String) o[3]);
			// Puts the creation date straight into suivi_table, so the three follow-ups are a year
			// apart.
			HydroAlarmeApplication.getMesSuivisDBManager().updateDataBase("suivi_table", cv, "_id_suiviabstract", suivi.get_idDataBase());
		}
		// Traced from the data, the orders come in ascending/descending pairs: 0/1 sort by name,
		// 2/3 by creation date from newest (Saumur 2022) to oldest, 4/5 by value from 1.0 up, and
		// 6/7 by vigilance state from 3 down, then from 1 up.
		String[][] expected = {
				{"Blois", "Saumur", "Tours"}, {"Tours", "Saumur", "Blois"},
				{"Saumur", "Tours", "Blois"}, {"Blois", "Tours", "Saumur"},
				{"Saumur", "Blois", "Tours"}, {"Tours", "Blois", "Saumur"},
				{"Blois", "Tours", "Saumur"}, {"Saumur", "Tours", "Blois"}};
		for (int order = 0; order < 8; order++) {
			// A new SuiviContainer is built and read after each setting, so every list comes from
			// the database in the order just chosen.
			PreferencesManager.getInstance(HydroAlarmeApplication.getContext()).setSortingType(order);
			SuiviContainer c = new SuiviContainer(HydroAlarmeApplication.getContext());
			c.readDB();
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < c.size(); i++) {
				names.add(c.get(i).getNom());
			}
			assertEquals("order " + order, Arrays.asList(expected[order]), names);
		}
	}

	@Test
	public void classerFromTheDrawerReordersMesSuivis() {
		TableauDeBordActivity a = Host.start();
		follow(31);
		follow(32);
		a.reloadFragments();
		ListView l = (ListView) a.findViewById(R.id.messuivis_listview);
		// The list starts as Blois then Tours, the same as order 0, by name.
		Host.waitFor(() -> titles(l).equals(Arrays.asList("Blois", "Tours")));
		ListView drawer = (ListView) a.findViewById(R.id.left_drawer_listview);
		// Drawer entry 0 opens Classer. pick(1) then chooses order 1, which reverses the names.
		drawer.performItemClick(drawer.getChildAt(0), 0, 0);
		Host.idle();
		pick(1);
		Host.waitFor(() -> titles(l).equals(Arrays.asList("Tours", "Blois")));
	}

	@Test
	public void reloadFragmentsDeliversANewSuiviToTheList() {
		TableauDeBordActivity a = Host.start();
		ListView l = (ListView) a.findViewById(R.id.messuivis_listview);
		assertEquals(0, l.getAdapter().getCount());
		follow(34);
		// The follow-up written above appears only after reloadFragments makes the loaders read
		// the database again.
		a.reloadFragments();
		Host.waitFor(() -> titles(l).equals(Arrays.asList("Saumur")));
	}
}
