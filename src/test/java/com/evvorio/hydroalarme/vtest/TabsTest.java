package com.evvorio.hydroalarme.vtest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import com.astuetz.PagerSlidingTabStrip;
import com.evvorio.hydroalarme.vtest.carte.ArchiveTiles;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.EtatVigilanceObject;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.sig.MyItemizedOverlay;
import com.evvorio.hydroalarme.vtest.suivis.SuiviStation;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.SpcObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.StationObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.TronconObject;
import com.sun.net.httpserver.HttpServer;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import static com.evvorio.hydroalarme.vtest.SyncTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Alarmes, Graphiques and Carte tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	static void tab(TableauDeBordActivity a, int i) {
		((ViewGroup) ((PagerSlidingTabStrip) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
		Host.idle();
	}

	@Test
	public void alarmEditorSetsDirectionAndThreshold() {
		SuiviStation tours = MesSuivisTest.follow(31);
		TableauDeBordActivity a = Host.start();
		tab(a, 3);
		ListView l = (ListView) a.findViewById(R.id.alarmes_listview);
		Host.waitFor(() -> l.getChildCount() == 1);
		assertEquals("Tours", text(l.getChildAt(0), R.id.textViewTitle));
		assertEquals("Alarme à la hausse et à la baisse", text(l.getChildAt(0), R.id.textViewSubtitle));
		assertEquals("4.0 m", text(l.getChildAt(0), R.id.textViewseuil));

		l.performItemClick(l.getChildAt(0), 0, 0);
		Host.idle();
		DialogFragment editor = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DialogEditeurAlarme");
		Dialog d = editor.getDialog();
		d.findViewById(R.id.linearlayout_alarme_mouvementsuivi).performClick();
		Host.idle();
		AlertDialog mouvement = (AlertDialog) ShadowDialog.getLatestDialog();
		mouvement.getListView().performItemClick(null, 3, 3);
		Host.idle();
		assertEquals("ALARME DESACTIVEE", text(d.getWindow().getDecorView(), R.id.textview_alarme_mouvementsuivi));

		d.findViewById(R.id.linearlayout_alarme_seuil).performClick();
		Host.idle();
		AlertDialog number = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText e = findEditText(number.getWindow().getDecorView());
		e.setText("3.5");
		number.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(text(d.getWindow().getDecorView(), R.id.textview_alarme_seuil).startsWith("3.5 "));
		d.cancel();
		Host.idle();
		Host.waitFor(() -> text(l.getChildAt(0), R.id.textViewSubtitle).equals("Alarme désactivée")
				&& text(l.getChildAt(0), R.id.textViewseuil).equals("3.5 m"));
		SuiviStation stored = (SuiviStation) SuiviAbstract.readFromDB(tours.get_idDataBase(), 1);
		assertEquals(-5, stored.getMouvement());
		assertEquals(3.5f, stored.getSeuil_alerte_m1(), 0f);
	}

	/** The row for title, built in the view of the row for other, as a scrolling list recycles it. */
	static View recycled(ListView l, String other, String title) {
		View row = null;
		for (String t : new String[] {other, title}) {
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				View v = l.getAdapter().getView(i, null, l);
				if (text(v, R.id.textViewTitle).equals(t)) row = l.getAdapter().getView(i, row, l);
			}
		}
		return row;
	}

	@Test
	public void recycledRowsShowTheSubtitleAndThresholdAgain() {
		MesSuivisTest.follow(31);
		SpcObject spc = new SpcObject();
		spc.readFromIdUnique(11);
		spc.createSuiviAbstract().write();
		TableauDeBordActivity a = Host.start();
		ListView suivis = (ListView) a.findViewById(R.id.messuivis_listview);
		Host.waitFor(() -> suivis.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, recycled(suivis, "Loire Cher Indre", "Tours").findViewById(R.id.textViewSubtitle).getVisibility());
		tab(a, 3);
		ListView alarms = (ListView) a.findViewById(R.id.alarmes_listview);
		Host.waitFor(() -> alarms.getAdapter().getCount() == 2);
		View tours = recycled(alarms, "Loire Cher Indre", "Tours");
		assertEquals(View.VISIBLE, tours.findViewById(R.id.textViewseuil).getVisibility());
		assertEquals(View.VISIBLE, tours.findViewById(R.id.seuil).getVisibility());
	}

	@Test
	public void vigilanceChartLeavesOutGreyStates() {
		Host.start();
		SpcObject spc = new SpcObject();
		spc.readFromIdUnique(11);
		SuiviAbstract s = spc.createSuiviAbstract();
		s.write();
		Date start = new Date(System.currentTimeMillis() - 3 * 3600000L), end = new Date();
		for (int colour : new int[] {0, 3}) {
			EtatVigilanceObject e = s.newEtatVigilance();
			e.setEtat_de_vigilance(colour);
			e.setDate_publication_etat_vigilance(new Date(System.currentTimeMillis() - (4 - colour) * 600000L));
			e.write();
		}
		String code = s.generate_chart_code(start, end, HydroAlarmeApplication.getContext());
		assertTrue(code, code.matches("(?s).*data:\\[\\['[^']+',3,'orange'\\]\\].*"));
	}

	@Test
	public void graphiquesShowsTheSyncedStationPoints() throws Exception {
		Date[] t = {new Date(System.currentTimeMillis() - 2 * 3600000L), new Date(System.currentTimeMillis() - 3600000L)};
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		SimpleDateFormat graph = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		HttpServer server = MesSuivisTest.serve("station.101.h=" + f.format(t[0]) + "=2.10; " + f.format(t[1]) + "=2.60\n");
		try {
			TableauDeBordActivity a = Host.start();
			SyncTest.follow(new StationObject(), 31);
			tab(a, 1);
			WebView w = (WebView) a.findViewById(R.id.graphique_webview);
			Host.waitFor(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
			String page = shadowOf(w).getLastLoadDataWithBaseURL().data;
			assertTrue(page, page.contains("['" + graph.format(t[0]) + "',2.1,'blue'],['" + graph.format(t[1]) + "',2.6,'blue']"));
			assertTrue(page.contains("Tours - H (m)"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void carteDrawsTheSuivisInTheirColoursAroundThePosition() throws Exception {
		String now = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(System.currentTimeMillis() - 3600000L));
		HttpServer server = MesSuivisTest.serve("spc.1.nom=Loire Cher Indre\nspc.1.couleur=Orange\nspc.1.updated=" + now
				+ "\nspc.1.troncon.1.nom=Loire tourangelle\nspc.1.troncon.1.couleur=Jaune\nspc.1.troncon.1.texte=Crue.\nstation.101.h=" + now + "=2.60\n");
		try {
			// No tile archive in the assets: not reported installed, and no folder left that would stop the next try
			File tiles = new File((String) ReflectionHelpers.getStaticField(ArchiveTiles.class, "OSMDROID_MAP_FILE_SOURCE_DIRECTORY_PATH"));
			tiles.delete();
			assertFalse(new ArchiveTiles(RuntimeEnvironment.getApplication()).checkArchiveMapAlreadyInSDcard());
			assertFalse(tiles.exists());
			ArrayList<SuiviAbstract> suivis = new ArrayList<SuiviAbstract>();
			suivis.add(MesSuivisTest.follow(31));
			TronconObject troncon = new TronconObject();
			troncon.readFromIdUnique(21);
			suivis.add(troncon.createSuiviAbstract());
			SpcObject spc = new SpcObject();
			spc.readFromIdUnique(11);
			suivis.add(spc.createSuiviAbstract());
			suivis.get(1).write();
			suivis.get(2).write();
			TableauDeBordActivity a = Host.start();
			HydroAlarmeApplication.getAsyncTaskManager().iniSynchro(suivis);
			HydroAlarmeApplication.getAsyncTaskManager().startSynchros();
			Host.idle();
			tab(a, 4);
			MapView map = (MapView) a.findViewById(R.id.mapview);
			Host.waitFor(() -> map.getOverlays().size() == 3);
			List<Integer> colours = new ArrayList<Integer>();
			for (Overlay o : map.getOverlays()) {
				if (o instanceof PathOverlay) colours.add(((PathOverlay) o).getPaint().getColor());
				else assertEquals(1, ((MyItemizedOverlay) o).size());
			}
			assertTrue(colours.contains(a.getResources().getColor(R.color.jaune)));
			assertTrue(colours.contains(a.getResources().getColor(R.color.orange)));
			Host.waitFor(() -> Math.abs(map.getMapCenter().getLatitudeE6() - 47090000) < 10000
					&& Math.abs(map.getMapCenter().getLongitudeE6() - 2250000) < 10000);

			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(47.39);
			here.setLongitude(0.69);
			shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
			tab(a, 0);
			tab(a, 4);
			MapView map2 = (MapView) a.findViewById(R.id.mapview);
			Host.waitFor(() -> Math.abs(map2.getMapCenter().getLatitudeE6() - 47390000) < 10000
					&& Math.abs(map2.getMapCenter().getLongitudeE6() - 690000) < 10000);
		} finally {
			server.stop(0);
		}
	}

	static EditText findEditText(View v) {
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEditText(((ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		}
		return null;
	}
}
