/*
 * Provides the site data, the server and the helpers for reading rows that AutoSyncTest and
 * ImageTabTest also import, and uses them to test the sync itself. site() writes the properties
 * file that the server on port 8787 serves, starting the server only on its first call in a test;
 * later calls rewrite the same file while the server keeps running. stop() runs after each test
 * and clears both static fields. follow() and addNational() create follow-ups and wait for their
 * syncs; row(), text() and colour() read the Mes suivis list back through its adapter. parsed()
 * runs the SPC page parser directly on a page that is fetched and then edited.
 */
package com.evvorio.hydroalarme.vtest;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvorio.hydroalarme.stub.VigiServer;
import com.evvorio.hydroalarme.vtest.alarmes.Alarms;
import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.parsing.EtatSynchro;
import com.evvorio.hydroalarme.vtest.parsing.SynchroPageSPC;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.SpcObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.StationObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.TronconObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesObject;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A sync fills the follow-ups' states, shown in Mes suivis and in a row's detail. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * Truncated to the minute because the site's dates carry only minutes, so times built from NOW
	 * match the app's display exactly.
	 */
	static final LocalDateTime NOW = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
	static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
	/**
	 * Shared by every call to site() in one test, and reset by stop().
	 */
	static Path data;
	static HttpServer server;

	/** Writes the site's data (national Jaune, SPC 1 Orange with "Loire tourangelle" Orange) plus extra lines, and serves it. */
	static void site(String... lines) throws Exception {
		if (data == null) {
			data = Files.createTempFile("site", ".properties");
		}
		// Both updated dates are one hour before NOW. Station 101 reads 2.41 two hours ago and
		// 2.58 one hour ago, so its latest value is 2.58.
		String t = DMY.format(NOW.minusHours(1));
		// The caller's extra lines are appended after the base data, on their own line.
		Files.write(data, (String.join("\n", "national.couleur=Jaune", "national.updated=" + t, "national.texte=Crue modeste en Touraine.",
				"spc.1.nom=Loire Cher Indre", "spc.1.couleur=Orange", "spc.1.updated=" + t, "spc.1.troncon.1.nom=Loire tourangelle",
				"spc.1.troncon.1.couleur=Orange", "spc.1.troncon.1.texte=Montee rapide.", "spc.1.troncon.2.nom=Cher aval", "spc.1.troncon.2.couleur=Vert",
				"station.101.h=" + DMY.format(NOW.minusHours(2)) + "=2.41; " + DMY.format(NOW.minusHours(1)) + "=2.58") + "\n" + String.join("\n", lines))
				.getBytes(StandardCharsets.UTF_8));
		// The server gets the file's path only once; later calls just rewrite that file.
		if (server == null) {
			server = VigiServer.start(8787, data);
		}
	}

	@After
	public void stop() {
		// Null when the test never called site().
		if (server != null) {
			server.stop(0);
		}
		// Both fields are cleared, so the next test writes a new file and starts a new server on
		// port 8787.
		server = null;
		data = null;
	}

	/** "+" -> "Saisie manuelle" -> "Information nationale": written and synced by the app. */
	static void addNational(TableauDeBordActivity a) {
		a.findViewById(R.id.imagebutton).performClick();
		// A second of looper time lets the add dialog show before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
		// Each click is followed by idle, so the next dialog exists before getLatestDialog reads
		// it.
		Host.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
		Host.idle();
	}

	/** Follows a station or tronçon as the add dialogs do: create, write, sync. */
	static void follow(VigicruesObject o, int idUnique) {
		// Loads the object by unique id; for example, 31 is the Tours station and 21 the tronçon
		// Loire tourangelle in the tests below.
		o.readFromIdUnique(idUnique);
		SuiviAbstract s = o.createSuiviAbstract();
		s.write();
		// The follow-up is queued, then all queued syncs start. idle returns once the async task
		// map is empty.
		HydroAlarmeApplication.getAsyncTaskManager().iniSynchro(s);
		HydroAlarmeApplication.getAsyncTaskManager().startSynchros();
		Host.idle();
	}

	/** The Mes suivis row titled so, or null. */
	static View row(TableauDeBordActivity a, String title) {
		ListView list = (ListView) a.findViewById(R.id.messuivis_listview);
		// Rows are built through the adapter's getView and not read from the list's children, so a
		// row is found even if it is not laid out. Each call builds a new view.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.textViewTitle).equals(title)) {
				// Keeps the row's position in a tag, so a test can click the list at that row.
				row.setTag(R.id.textViewTitle, i);
				return row;
			}
		}
		return null;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int colour(View row) {
		// The colour is identified by the drawable resource the background was made from, so it
		// can be compared with R.drawable gradients.
		return shadowOf(row.findViewById(R.id.textinsideetatvigilance).getBackground()).getCreatedFromResId();
	}

	static String shown(LocalDateTime t) {
		// Uses the app's own date formatting, so expected dates match the row text exactly.
		return new DateManager().getGmailLikeStringFromDate(Date.from(t.atZone(ZoneId.systemDefault()).toInstant()));
	}

	@Test
	public void syncFillsStationTronconAndNationalRows() throws Exception {
		site();
		TableauDeBordActivity a = Host.start();
		addNational(a);
		follow(new StationObject(), 31);
		follow(new TronconObject(), 21);
		// The tronçon row's date leaves the " - " placeholder only after its sync. It is the last
		// of the three to be waited on.
		Host.waitFor(() -> row(a, "Loire tourangelle") != null && !text(row(a, "Loire tourangelle"), R.id.textViewDate).equals(" - "));

		View tours = row(a, "Tours");
		// 2.58 is the latest reading served for station 101.
		assertEquals("2.58\n m", text(tours, R.id.textinsideetatvigilance));
		assertEquals(shown(NOW.minusHours(1)), text(tours, R.id.textViewDate));
		View troncon = row(a, "Loire tourangelle");
		assertEquals(R.drawable.color_gradient_orange, colour(troncon));
		assertEquals(shown(NOW.minusHours(1)), text(troncon, R.id.textViewDate));
		View national = row(a, "Information Nationale");
		assertEquals(R.drawable.color_gradient_jaune, colour(national));
		// The sync-state marker is empty after a successful sync; a failed one shows "! ", as the
		// next test checks.
		assertEquals("", text(national, R.id.textsynchrostate));

		ListView list = (ListView) a.findViewById(R.id.messuivis_listview);
		int pos = (Integer) national.getTag(R.id.textViewTitle);
		// Clicks at the position stored by row(), which opens the detail dialog.
		list.performItemClick(national, pos, pos);
		Host.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(text(d.getWindow().getDecorView(), R.id.textdetail2).contains("Crue modeste en Touraine."));
	}

	@Test
	public void failedSyncsAreCountedLimitReachedServerDownOrOffline() throws Exception {
		site();
		TableauDeBordActivity a = Host.start();
		addNational(a);
		AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
		// the day's download limit is on and reached: nothing is fetched
		PreferencesManager prefs = PreferencesManager.getInstance(a);
		prefs.setIsLimitation(true);
		// The download counter is set one above the limit converted with a factor of 1000, so the
		// limit counts as reached; a 50.0 limit gives 50,001.
		prefs.setDownloadTodayKo((int) prefs.getLimitationMo() * 1000 + 1);
		a.sendBroadcast(new Intent(Alarms.RUN_SYNCHRO));
		Host.waitFor(() -> text(row(a, "Information Nationale"), R.id.textsynchrostate).equals("! "));
		// The national follow-up is the only one in this test. Its state 1 goes with the "! "
		// marker.
		assertEquals(1, SuiviAbstract.readFromDB(1, 3).getSynchroState());
		// last written on the same weekday a week ago: the counter restarts and the sync downloads
		DateManager dm = new DateManager();
		// The date is built and formatted with the app's DateManager, so the stored string is in
		// the format the app reads back.
		prefs.setDateLastDownload(dm.getStringFromDate(dm.getDatePlusDays(dm.getNowDate(), -7)));
		a.sendBroadcast(new Intent(Alarms.RUN_SYNCHRO));
		Host.idle();
		assertEquals(0, SuiviAbstract.readFromDB(1, 3).getSynchroState());
		// The counter is now below the limit, so it was reset before this download was counted.
		assertTrue(prefs.getDownloadTodayKo() < prefs.getLimitationMo() * 1000);
		prefs.setIsLimitation(false);
		server.stop(0);
		a.sendBroadcast(new Intent(Alarms.RUN_SYNCHRO));
		Host.idle();
		assertEquals(1, SuiviAbstract.readFromDB(1, 3).getSynchroState());
		// every follow-up failed: a sync is rescheduled in 10 minutes
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());

		// The retry alarm is cancelled, so the next count includes only alarms from the offline
		// sync.
		am.cancel(shadowOf(am).getScheduledAlarms().get(0).operation);
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the sync ends with state 2 rather than the 1 seen with the
		// server down, and it still schedules one alarm.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.sendBroadcast(new Intent(Alarms.RUN_SYNCHRO));
		Host.idle();
		assertEquals(2, SuiviAbstract.readFromDB(1, 3).getSynchroState());
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
	}

	/** Parses SPC 1's page, as the stand-in serves it with these regex replacements, for this suivi as a sync does. */
	static SuiviAbstract parsed(SuiviAbstract s, String... replace) throws Exception {
		// The page is fetched as a sync would fetch it, then edited in memory, so the served data
		// never changes.
		String page = new String(new URL("http://localhost:8787/bulletin.php?idspc=1").openStream().readAllBytes(), StandardCharsets.UTF_8);
		// replace holds pairs, each a regex followed by its replacement, so it must have an even
		// length.
		for (int i = 0; i < replace.length; i += 2) {
			page = page.replaceAll(replace[i], replace[i + 1]);
		}
		// The EtatSynchro wraps the one follow-up the parser should update; SPC 1 matches the page
		// fetched above.
		SynchroPageSPC p = new SynchroPageSPC("", 1, page, new EtatSynchro(s));
		p.parsePage();
		p.updateSuivis();
		// Reads the follow-up back from the database, so the assertions see what updateSuivis
		// stored.
		return SuiviAbstract.readFromDB(s.get_idDataBase(), s.getType_suivi());
	}

	@Test
	public void unreadableSpcPageDatesFailTheSyncAndEachSectionKeepsItsOwnPdf() throws Exception {
		// Cher aval gets colour Jaune and a text, so the page carries a bulletin for it.
		site("spc.1.troncon.2.couleur=Jaune", "spc.1.troncon.2.texte=Hausse.");
		Host.start();
		SpcObject spc = new SpcObject();
		spc.readFromIdUnique(11);
		SuiviAbstract s = spc.createSuiviAbstract();
		s.write();
		// An unreadable actualisation date gives state 1.
		assertEquals(1, parsed(s, "actualisée le [^<]*", "actualisée le inconnue").getSynchroState());
		// Day digits broken in the bulletin's date give state 2 and no vigilance state, id -1.
		SuiviAbstract failed = parsed(s, "<p><span>\\d\\d/", "<p><span>xx/");
		assertEquals(2, failed.getSynchroState());
		assertEquals(-1, failed.getId_etatvigilance());

		// Cher aval's bulletin has no PDF link; Loire tourangelle's, before it, has one
		TronconObject cher = new TronconObject();
		cher.readFromIdUnique(22);
		SuiviAbstract t = cher.createSuiviAbstract();
		t.write();
		// Only Cher aval's PDF link is removed. Its colour is still read, while ispdf is false and
		// the filename empty, so Loire tourangelle's earlier PDF is not carried over.
		SuiviAbstract synced = parsed(t, "<p>Voir <a href=\"\\./bulletins/spc1_troncon2\\.pdf\">PDF</a></p>\n", "");
		assertEquals(2, synced.getEtatvigilance().getCouleurVigilance());
		assertFalse(synced.getEtatvigilance().isIspdf());
		assertEquals("", synced.getEtatvigilance().getPdffilename());
	}
}
