// Stand-in for the ActionBarSherlock navigation-drawer compat toggle (not on Maven Central):
// support-v4's ActionBarDrawerToggle does the work; only the constructor the app calls.
package com.sherlock.navigationdrawer.compat;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

public class SherlockActionBarDrawerToggle extends ActionBarDrawerToggle {

	public SherlockActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
			int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
	}
}
