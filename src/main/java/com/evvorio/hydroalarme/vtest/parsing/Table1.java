package com.evvorio.hydroalarme.vtest.parsing;




/**
 * Colour level of one river section, looked up by section name.
 */
class Table1 {


	String nomtroncon;
	int couleur;
	
	
	public Table1(String nomtroncon2,int couleur2) {
		nomtroncon = nomtroncon2;
		couleur = couleur2;
	}

	public Table1() {

	}

}
