/*
 * Checks that the main screen starts with five tabs, the fifth titled Carte, and a five-entry
 * drawer.
 */
package com.evvorio.hydroalarme.vtest;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void mainScreenShowsFiveTabsAndDrawer() {
		TableauDeBordActivity a = Host.start();
		// The strip's first child holds one view per tab, so its child count is the number of
		// tabs.
		LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) a.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(5, tabs.getChildCount());
		assertEquals("Carte", ((TextView) tabs.getChildAt(4)).getText().toString());
		ListView drawer = (ListView) a.findViewById(R.id.left_drawer_listview);
		assertEquals(5, drawer.getAdapter().getCount());
	}
}
