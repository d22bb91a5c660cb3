/*
 * Holds one hydro object's unique id with a distance, a color, a name and a type, along with a
 * comparator that sorts such entries by distance.
 */
package com.evvorio.hydroalarme.vtest.sig;

import java.util.Comparator;

public class SimpleDistance 
{
	private int idUnique;
	private int distance;
	private int color;
	private String nom;
	private String type;
	
	public SimpleDistance(int idUnique, int distance, int color, String nom,String type)
	{
		this.idUnique = idUnique;
		this.distance = distance;
		this.color = color;
		this.nom = nom;
		this.type= type;
	}
	
	/**
	 * The distance is stored as an int and returned widened to float, so any fraction was already
	 * lost when it was set.
	 */
	public float getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getIdUnique() {
		return idUnique;
	}
	public void setIdUnique(int idUnique) {
		this.idUnique = idUnique;
	}
	
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public String getNom() {
		return nom;
	}
	public void setNom(String nom) {
		this.nom = nom;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Sorts by ascending distance; for 300, 120 and 45 the order becomes 45, 120, 300.
	 */
	public static class ComparatorDistance implements Comparator<SimpleDistance>
	{
		    @Override
		    public int compare(SimpleDistance arg0, SimpleDistance arg1) {
		       int resultat = 0;
		       if(arg0.getDistance()<arg1.getDistance())resultat=-1;
		       if(arg0.getDistance()>arg1.getDistance())resultat=1;
		       if(arg0.getDistance()==arg1.getDistance())resultat=0;

		       return resultat;
		    }
	  }
}
