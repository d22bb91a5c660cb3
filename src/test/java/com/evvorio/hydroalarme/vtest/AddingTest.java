/*
 * Robolectric tests that drive the dashboard's add dialog through its four entries and then check
 * the names that end up in the follow-up database. The helpers plus, pick and town tap dialogs and
 * drop-downs, and each runs the main looper afterwards so that posted work is done before anything
 * is asserted. Background work is awaited with Host.waitFor polling a condition, or with
 * Host.idle. The last test uses no screen and checks the point-in-area and distance rules that the
 * automatic and nearby searches depend on.
 */
package com.evvorio.hydroalarme.vtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvorio.hydroalarme.vtest.managers.WizardSuivi;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.sig.MyPolyline;
import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;
import com.evvorio.hydroalarme.vtest.suivis.SuiviStation;
import com.evvorio.hydroalarme.vtest.ui.SearchActivity;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;
import com.evvorio.hydroalarme.vtest.ui.WizardActivity;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Adding follow-ups: by keyword, by hand, around a place. */
@RunWith(RobolectricTestRunner.class)
public class AddingTest {
	/** Taps "+" and, once its rotation is over, an entry of the add dialog (0 auto set-up, 1 keyword, 2 nearby, 3 by hand). */
	static TableauDeBordActivity plus(TableauDeBordActivity a, int which) {
		a.findViewById(R.id.imagebutton).performClick();
		// idleFor moves the looper clock forward, so work posted with a delay also runs; a plain
		// idle would leave the dialog not yet shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ListView l = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Position and id are both the entry index, for example 3 for by hand, and no row view is
		// needed.
		l.performItemClick(null, which, which);
		// Lets the item's handler finish, whether it starts an activity or opens the next dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Taps the row showing this label in the latest list dialog. */
	static void pick(String label) {
		ListView l = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		ListAdapter ad = l.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			// Compares each item's toString with the label and taps the first match; when nothing
			// matches, the test fails and names the label.
			if (ad.getItem(i).toString().equals(label)) {
				l.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail(label + " not offered");
	}

	/**
	 * Reads the database afresh into a new container; sorting makes the assertions independent of
	 * the order readDB gives.
	 */
	static List<String> stored() {
		SuiviContainer c = new SuiviContainer(HydroAlarmeApplication.getContext());
		c.readDB();
		List<String> names = new ArrayList<>();
		for (SuiviAbstract s : c) names.add(s.getNom());
		Collections.sort(names);
		return names;
	}

	@Test
	public void keywordSearchAddsTheTappedRowOnce() {
		TableauDeBordActivity a = plus(Host.start(), 1);
		// The intent that the dashboard started is the one fed to the search activity, so it
		// receives the same extras.
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) s.findViewById(R.id.list_view);
		EditText input = (EditText) s.findViewById(R.id.inputSearch);
		// 13 is the whole unfiltered list; filtering before it has loaded would test an empty
		// adapter.
		Host.waitFor(() -> list.getAdapter().getCount() == 13);
		input.setText("loire");
		shadowOf(Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(((VigicruesObject) list.getItemAtPosition(i)).getNom());
		// A match may sit anywhere in the name and ignores case, so "Maine Loire aval" counts for
		// "loire".
		assertEquals(Arrays.asList("Loire Cher Indre", "Loire saumuroise", "Loire tourangelle", "Maine Loire aval"), rows);
		// Row 2 of the filtered list is "Loire tourangelle"; tapping it twice must store it only
		// once.
		list.performItemClick(null, 2, 2);
		assertEquals(s.getString(R.string.dialog_suivicree), ShadowToast.getTextOfLatestToast());
		// The first write must be done before the second tap, or that tap could not see the row as
		// already existing.
		Host.idle();
		list.performItemClick(null, 2, 2);
		assertEquals(s.getString(R.string.dialog_suiviexistant), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Loire tourangelle"), stored());
		// A query with a circumflex still finds the names written without accents.
		input.setText("ma\u00eene");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount()); // Maine, Maine Loire aval
		// A query with no match leaves zero rows rather than the previous result.
		input.setText("garonne");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void byHandStationAsFlowAndTroncon() {
		TableauDeBordActivity a = plus(Host.start(), 3);
		// By hand asks for the kind, then the place, then for a station the quantity to follow.
		pick("Station");
		pick("Tours");
		pick("En D\u00e9bit (m\u00b3/s)");
		Host.idle();
		List<SuiviStation> stations = new SuiviStation().getAll();
		assertEquals(1, stations.size());
		// Choosing flow is stored as quantity -3 on the station.
		assertEquals(-3, stations.get(0).getQuantitesuivie());
		plus(a, 3);
		// A tronçon takes two picks only, and its toast is read before idling because it shows at
		// the tap.
		pick("Tron\u00e7on");
		pick("Cher aval");
		assertEquals(a.getString(R.string.dialog_suivicree), ShadowToast.getTextOfLatestToast());
		Host.idle();
		assertEquals(Arrays.asList("Cher aval", "Tours"), stored());
	}

	/** Types the start of a town's name and taps the first town offered. */
	static void town(WizardActivity w, String start) {
		AutoCompleteTextView town = (AutoCompleteTextView) w.findViewById(R.id.autocompleteCountry);
		town.setText(start);
		shadowOf(Looper.getMainLooper()).idle();
		town.showDropDown(); // the host's window never has focus, which the list waits for
		ListView drop = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		// Unlike the dialog taps, this passes a real row view for position 0, the first town
		// offered.
		drop.performItemClick(drop.getAdapter().getView(0, null, drop), 0, 0);
	}

	@Test
	public void automaticSetUpFromATown() {
		TableauDeBordActivity a = plus(Host.start(), 0);
		WizardActivity w = Robolectric.buildActivity(WizardActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		town(w, "Tou");
		// The wizard finishes by itself once the set-up is written, and it sets RESULT_OK before
		// that.
		Host.waitFor(w::isFinishing);
		Host.idle();
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		// Tours lies in SPC 1: the SPC, its two nearest tronçons and its nearest station.
		assertEquals(Arrays.asList("Indre aval", "Loire Cher Indre", "Loire tourangelle", "Tours"), stored());
	}

	@Test
	public void automaticSetUpEndsWhenTheScreenIsLeftAsTheSearchEnds() throws Exception {
		TableauDeBordActivity a = plus(Host.start(), 0);
		ActivityController<WizardActivity> c = Robolectric.buildActivity(WizardActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		town(c.get(), "Tou");
		shadowOf(Looper.getMainLooper()).idle();
		// the search is over and its last step waits for the main thread; the user leaves
		for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(5);
		// The screen is torn down while that last step is still waiting.
		c.pause().stop().destroy();
		Host.idle();
		// The same four follow-ups are written, so the last step does not need the activity to be
		// alive.
		assertEquals(Arrays.asList("Indre aval", "Loire Cher Indre", "Loire tourangelle", "Tours"), stored());
	}

	@Test
	public void nearbyListFromATownWhoseLastSpcHasNoTroncon() {
		TableauDeBordActivity a = plus(Host.start(), 2);
		// Removed before the wizard opens, so the search has to build its list from an SPC that
		// has no tronçon left.
		HydroAlarmeApplication.getVigiDBManager().deleteEntry("troncons_table", "idvigicrues_spc = 1");
		WizardActivity w = Robolectric.buildActivity(WizardActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		town(w, "Tou");
		// SPC 1, read last, and the stations of both SPCs, with SPC 2 and its tronçons
		Host.waitFor(() -> {
			ListView l = (ListView) w.findViewById(R.id.aprox_listview);
			// The list may be absent until the search ends, hence the null check before counting.
			return l != null && l.getAdapter().getCount() == 9;
		});
	}

	@Test
	public void nearbyListFromGpsAddsTheTappedRow() {
		TableauDeBordActivity a = plus(Host.start(), 2);
		LocationManager lm = (LocationManager) a.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS off makes the GPS button ask first; its positive answer must open the system
		// location settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ActivityController<WizardActivity> c = Robolectric.buildActivity(WizardActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		WizardActivity w = c.get();
		w.findViewById(R.id.buttongps).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(w).getNextStartedActivity().getAction());
		// back from the settings with GPS on and a fix near Tours
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(47.39);
		here.setLongitude(0.70);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Pause and resume stand for the return from the settings screen, now with GPS on and a
		// fix near Tours.
		c.pause().resume();
		w.findViewById(R.id.buttongps).performClick();
		Host.waitFor(() -> {
			ListView l = (ListView) w.findViewById(R.id.aprox_listview);
			return l != null && l.getAdapter().getCount() == 12;
		});
		ListView list = (ListView) w.findViewById(R.id.aprox_listview);
		int km = 0, blois = -1;
		for (int i = 0; i < 12; i++) {
			View row = list.getAdapter().getView(i, null, list);
			String text = ((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.distance)).getText();
			if (i == 0) assertEquals("Loire Cher Indre > 0 km", text);
			if (text.equals("Blois > 50 km")) blois = i;
			// Keeps only the digits of the row text: "Blois > 50 km" gives 50 and "Loire Cher
			// Indre > 0 km" gives 0, so the loop checks that distances never decrease.
			int d = Integer.parseInt(text.replaceAll("\\D", ""));
			assertTrue(text, d >= km);
			km = d;
		}
		// Taps the row found above as "Blois > 50 km"; a tap adds the follow-up and sets
		// RESULT_OK.
		list.performItemClick(null, blois, blois);
		assertEquals(w.getString(R.string.dialog_suivicree), ShadowToast.getTextOfLatestToast());
		Host.idle();
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		assertEquals(Arrays.asList("Blois"), stored());
	}

	@Test
	public void pointInSpcAndDistanceRules() {
		MyPolyline spc1 = new MyPolyline();
		// Both areas must load, or the containment checks below would test empty shapes.
		assertTrue(spc1.iniPolylineForIdUniqueVigicrues(11, 1));
		MyPolyline spc2 = new MyPolyline();
		assertTrue(spc2.iniPolylineForIdUniqueVigicrues(12, 1));
		GeoPoint tours = new GeoPoint(47.394, 0.689), amboise = new GeoPoint(47.412, 0.982);
		GeoPoint blois = new GeoPoint(47.586, 1.335), saumur = new GeoPoint(47.260, -0.077);
		GeoPoint paris = new GeoPoint(48.857, 2.352);
		// Amboise lies only in the first area, Saumur only in the second, and Paris in neither.
		assertTrue(spc1.pnpoly(amboise));
		assertFalse(spc2.pnpoly(amboise));
		assertTrue(spc2.pnpoly(saumur));
		assertFalse(spc1.pnpoly(saumur));
		assertFalse(spc1.pnpoly(paris) || spc2.pnpoly(paris));
		WizardSuivi wizard = new WizardSuivi(tours);
		double toAmboise = wizard.distanceEntre(tours, amboise);
		// distanceEntre is in metres: Tours to Amboise, about 0.293° of longitude and 0.018° of
		// latitude, comes to about 22 km, checked as 22300 ± 1000.
		assertEquals(22300, toAmboise, 1000);
		assertTrue(toAmboise < wizard.distanceEntre(tours, blois));
		// Blois (about 53 km) is nearer than Saumur (about 60 km), though both are farther than
		// Amboise.
		assertTrue(wizard.distanceEntre(tours, blois) < wizard.distanceEntre(tours, saumur));
	}
}
