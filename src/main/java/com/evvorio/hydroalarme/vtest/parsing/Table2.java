/*
 * Holds one section's name, bulletin HTML and PDF link, read from an SPC page and matched by name.
 */
package com.evvorio.hydroalarme.vtest.parsing;


class Table2 {


	String nomtroncon;
	String bulletin;
	String linkPDF1;
	
		
	public Table2(String nomtroncon, String bulletin) {
		this.nomtroncon = nomtroncon;
		this.bulletin = bulletin;
	}

	public Table2() {

	}
}
