package com.evvorio.hydroalarme.vtest.sig;

import java.util.ArrayList;

/**A container class for all polylines of a hydro object.
 * 
 *
 */
public class MultiPolylines extends ArrayList<MyPolyline>
{
	/**
	 * Sublines are tried from 1 to 99, and the first one without points stops the loop, so
	 * sublines must be numbered consecutively from 1.
	 */
	public void iniForIdUnique(int idunique)
	{

		for(int i = 1; i<100;i++)
		{
			MyPolyline myPolyline = new MyPolyline();
			boolean isok= myPolyline.iniPolylineForIdUniqueVigicrues(idunique,i);
			if(isok) 
			{
				this.add(myPolyline);
			}
			else break;
		}
	}

}
