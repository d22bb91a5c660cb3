/*
 * Checked exception thrown by CouleursVigilance.idColorFromString when a colour name is not one of
 * the four it knows.
 */
package com.evvorio.hydroalarme.vtest.helpers;

public class ParseColorException extends Exception {

	public ParseColorException() {
	}

	public ParseColorException(String message) {
		super(message);
	}

	public ParseColorException(Throwable cause) {
		super(cause);
	}

	public ParseColorException(String message, Throwable cause) {
		super(message, cause);
	}

	

}
