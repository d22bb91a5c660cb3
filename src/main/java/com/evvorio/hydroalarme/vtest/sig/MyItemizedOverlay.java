/*
 * Keeps map markers in its own list and hands them to the osmdroid base class on demand, through
 * size and createItem. Snapping to a marker is switched off, since onSnapToItem always answers
 * false.
 */
package com.evvorio.hydroalarme.vtest.sig;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

import java.util.ArrayList;

/**
 * Marqueurs ponctuels (titre et description) affichés sur la carte.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public MyItemizedOverlay(Drawable pDefaultMarker, ResourceProxy pResourceProxy) {
		super(pDefaultMarker, pResourceProxy);
	}

	public void addItem(GeoPoint geoPoint, String title, String snippet) {
		items.add(new OverlayItem(title, snippet, geoPoint));
		// populate makes the base class read size and createItem again; an add without it leaves
		// the new marker out of the drawn set.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public boolean onSnapToItem(int x, int y, Point snapPoint, IMapView mapView) {
		return false;
	}
}
