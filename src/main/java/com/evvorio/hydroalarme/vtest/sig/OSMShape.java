/*
 * Base for map shapes that know how to add themselves to a map view.
 */
package com.evvorio.hydroalarme.vtest.sig;

import org.osmdroid.views.MapView;

public abstract class OSMShape {
	
	public abstract void setShapeToMap(MapView mapView);
	

}
