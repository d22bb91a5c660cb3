/*
 * Wraps one osmdroid itemized overlay built from a default marker: points are added one by one
 * with a title and snippet, and setShapeToMap attaches the whole overlay to a map view.
 */
package com.evvorio.hydroalarme.vtest.sig;

import android.graphics.drawable.Drawable;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MyItemOverlay extends OSMShape{
	
	MyItemizedOverlay myItemizedOverlay;

	public MyItemOverlay(Drawable pDefaultMarker,
			ResourceProxy pResourceProxy) {
		super();
		
		myItemizedOverlay = new MyItemizedOverlay(pDefaultMarker, pResourceProxy);
		
	}
	
	public void addGeoPoint(GeoPoint geoPoint,String title,String snippet){
		myItemizedOverlay.addItem(geoPoint, title, snippet);
	}
	


	@Override
	public void setShapeToMap(MapView mapview) {
		
		mapview.getOverlays().add(myItemizedOverlay);
		
	}


}
