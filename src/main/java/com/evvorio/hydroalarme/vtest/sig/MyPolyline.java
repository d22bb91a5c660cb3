/*
 * Holds the ordered points of one sub-line of a hydro object and tests whether a point falls
 * inside the ring they form.
 */
package com.evvorio.hydroalarme.vtest.sig;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

// un tronçon de rivière
public class MyPolyline 
{
	ArrayList<GeoPoint> allPoints;
	
	public MyPolyline()
	{
		allPoints = new  ArrayList<GeoPoint>();
	}
	
	public boolean iniPolylineForIdUniqueVigicrues(int idUnique, int sousligne)
	{
		allPoints = PositionObject.getAllForIDUnique(idUnique,sousligne);
		
		// A null list from the lookup gives false, and allPoints is then null rather than empty.
		if(allPoints==null)return false;
		else return true;
	}
	

	
	public boolean pnpoly(GeoPoint point)
	{
	  boolean c = false;
	  double testx = point.getLongitude();
	  double testy = point.getLatitude();

	  // Even-odd ray test with longitude as x and latitude as y: j trails i so every edge,
	  // last-to-first included, is checked, and c flips when an edge straddles the point's
	  // latitude and crosses east of it; the division runs only after the straddle test, so the
	  // two latitudes differ. For the unit square and point (0.5, 0.5) only the edge at longitude
	  // 1 counts, giving true.
	  for (int i = 0, j = allPoints.size()-1; i < allPoints.size(); j = i++) {
	    double vertyi = allPoints.get(i).getLatitude();
	    double vertxi = allPoints.get(i).getLongitude();
	    double vertyj = allPoints.get(j).getLatitude();
	    double vertxj = allPoints.get(j).getLongitude();

	    if ( ((vertyi>testy) != (vertyj>testy)) &&
	     (testx < (vertxj-vertxi) * (testy-vertyi) / (vertyj-vertyi) + vertxi) ){
	       if(c == true)c = false;
	       else c = true;
	   }
	  
	  }
	  return c;
	}
	public boolean PointInPolygon(GeoPoint point)
	{
	  int   i, j, nvert = allPoints.size();
	  boolean  c = false;

	  for(i = 0, j = nvert-1; i < nvert; j = i++) {
	    if( ( (allPoints.get(i).getLatitude() >= point.getLatitude() ) != (allPoints.get(j).getLatitude() >= point.getLatitude()) ) &&
	        (point.getLongitude() <= (allPoints.get(j).getLongitude() - allPoints.get(i).getLongitude()) * (point.getLatitude() - allPoints.get(i).getLatitude()) / (allPoints.get(j).getLatitude() - allPoints.get(i).getLatitude()) + allPoints.get(i).getLongitude())
	       ) 
	    {
	      if( c == true ) c = false;
	      else c = true;
	    }
	  }
	  return c;
	}

	/**Return the list of GeoPoint to draw a part of the line.
	 * @return the list of GeoPoint to draw a part of the line
	 */
	public ArrayList<GeoPoint> getPoints()
	{
		return this.allPoints;
	}
}
