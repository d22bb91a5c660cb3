/*
 * Pairs a section name with the color code read for it from an SPC page.
 */
package com.evvorio.hydroalarme.vtest.parsing;




class Table1 {


	String nomtroncon;
	int couleur;
	
	
	public Table1(String nomtroncon,int couleur) {
		this.nomtroncon = nomtroncon;
		this.couleur = couleur;
	}

	public Table1() {

	}

}
