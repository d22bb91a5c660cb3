/*
 * Collects path overlays that all share one color and adds them together to a map view.
 */
package com.evvorio.hydroalarme.vtest.sig;

import android.content.Context;

import java.util.ArrayList;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.PathOverlay;

public class MyPathOverlay extends OSMShape
{

ArrayList<PathOverlay> pathOverlays;
int color;
Context context;
	
	public MyPathOverlay(int color,Context context) 
	{
		super();
		pathOverlays = new ArrayList<PathOverlay>();
		this.color = color;
		this.context = context;
		
	}
	
	public void addPathOverlay(PathOverlay pathOverlay){
		// Any color the path had before is replaced by this shape's color.
		pathOverlay.setColor(this.color);
		pathOverlays.add(pathOverlay);
	}
	public void addPathOverlay(ArrayList<PathOverlay> pathOverlays){
		
		// Every path in the given list is recolored before the list is appended.
		for(int i = 0; i<pathOverlays.size();i++)pathOverlays.get(i).setColor(this.color);
		this.pathOverlays.addAll(pathOverlays);
	}
	
	@Override
	public void setShapeToMap(MapView mapview) {
		
		mapview.getOverlays().addAll(pathOverlays);
		
	}

}
