/*
 * Checks the SPC map download from end to end. The local server serves each SPC's PNG, a broadcast
 * sync writes the chosen SPC's map into the app's files directory, the Image tab's WebView loads
 * HTML that points at that file, and picking another SPC in the choice dialog replaces the file's
 * contents. holds() compares the file byte for byte with what the server returns, so the test
 * waits for the right content and not just for the file to exist.
 */
package com.evvorio.hydroalarme.vtest;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.evvorio.hydroalarme.vtest.alarmes.Alarms;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.evvorio.hydroalarme.vtest.SyncTest.site;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sync downloads the chosen SPC's map, the Image tab shows it, DialogChoiximage changes the SPC. */
@RunWith(RobolectricTestRunner.class)
public class ImageTabTest {
	@After
	public void stop() {
		// Stops the shared server started by site(), so the next test can bind port 8787 again.
		new SyncTest().stop();
	}

	/** The file holds SPC spc's map as the site serves it. */
	static boolean holds(File file, int spc) throws Exception {
		// The expected bytes are fetched over HTTP on every call, so the comparison follows what
		// the server serves now. The SPC number appears twice in the path: spc 2 gives
		// /images/2/carte_spc2.png.
		try (InputStream in = new URL("http://localhost:8787/images/" + spc + "/carte_spc" + spc + ".png").openStream()) {
			// A missing file makes the result false, so waitFor keeps polling instead of failing.
			return file.exists() && Arrays.equals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
		}
	}

	@Test
	public void syncDownloadsChosenSpcImageShownInImageTab() throws Exception {
		site("spc.2.nom=Maine Loire aval", "spc.2.couleur=Vert");
		TableauDeBordActivity a = Host.start();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
		Host.idle();
		// The map is stored under a single file name whatever the SPC, which is why choosing SPC 2
		// later overwrites this same file.
		File file = new File(a.getFilesDir(), a.getString(R.string.name_imagefile_spc));
		a.sendBroadcast(new Intent(Alarms.RUN_SYNCHRO));
		// The first sync downloads SPC 1's map.
		Host.waitFor(() -> holds(file, 1));
		WebView web = (WebView) a.findViewById(R.id.image_webview);
		// The WebView gets its HTML only after the download, so the test waits for it before
		// checking the path.
		Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(file.getAbsolutePath()));
		assertTrue(SyncTest.text(a.findViewById(R.id.pager), R.id.text_bas_image).startsWith("Téléchargée : auj. "));

		a.findViewById(R.id.button_choiximage).performClick();
		Host.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // "Maine Loire aval"
		// Item 1 of the dialog is SPC 2, added by site(). Picking it downloads SPC 2's map into
		// the same file.
		Host.waitFor(() -> holds(file, 2));
	}
}
