package com.evvorio.hydroalarme.vtest.parsing;


/**
 * Bulletin text and PDF link of one section, looked up by nomtroncon.
 */
class Table2 {


	String nomtroncon;
	String bulletin;
	String linkPDF1;
	
		
	public Table2(String nomtroncon2, String bulletin2) {
		nomtroncon = nomtroncon2;
		bulletin = bulletin2;
	}

	public Table2() {

	}
}
