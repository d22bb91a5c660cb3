/*
 * Starts the app as a person would see it, but checks nothing. It serves the site's data on a
 * local port, opens the dashboard, and prints the title, the tab labels and the drawer entries.
 * Then it renders the whole window to a 480 × 800 image and writes that image as a PNG.
 */
package com.evvorio.hydroalarme.vtest;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.evvorio.hydroalarme.stub.VigiServer;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not a test): serves the site's stand-in on localhost:8787, starts the app in
 * its host, prints the main screen and saves its screenshot to target/screen.png.
 * Run: mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		// The path is relative to the working directory, so the run has to start from the project
		// root.
		VigiServer.start(8787, Paths.get("stubs/server/site.properties"));
		Host.mediaInfo();
		TableauDeBordActivity a = Host.start();
		System.out.println("Title: " + a.getSupportActionBar().getTitle());
		LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) a.findViewById(R.id.tabs)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			System.out.println("Tab: " + ((TextView) tabs.getChildAt(i)).getText());
		}
		ListView drawer = (ListView) a.findViewById(R.id.left_drawer_listview);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			// Each drawer entry is a map, and the first of its values is printed.
			System.out.println("Drawer: " + ((java.util.Map<?, ?>) drawer.getAdapter().getItem(i)).values().iterator().next());
		}
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// The window must be measured and laid out at an exact size before drawing; without this
		// it has no size and the image would be blank.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(b));
		// The file is closed even if compression fails, and the target directory must already
		// exist.
		try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("Screenshot: target/screen.png");
	}
}
