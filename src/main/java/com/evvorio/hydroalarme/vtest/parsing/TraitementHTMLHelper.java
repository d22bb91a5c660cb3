/*
 * Swaps chosen HTML tags for plain-text markers so that they survive jsoup's text(), then turns
 * the markers into HTML tags afterwards. Callers pass SAUTDELIGNE for line breaks or TEXTGRAS for
 * bold spans, and any other code returns an empty string.
 */
package com.evvorio.hydroalarme.vtest.parsing;

public class TraitementHTMLHelper {



	static final String ENGRASDEBUT_ORI = "<span class=\"titre_clair\">";
	static final String ENGRASDEBUT_ORI2 = "<span class=\"txt_gras\">";
	static final String ENGRASDEBUT_HTML = "<small>";
	static final String ENGRASDEBUT_TEMP = "ENGRASDEBUT";
	/**
	 * Every </span> becomes the end marker, not only those closing the two bold span classes.
	 */
	static final String ENGRASFIN_ORI = "</span>";
	static final String ENGRASFIN_HTML = "</small>";
	static final String ENGRASFIN_TEMP = "ENGRASFIN";

	static final String SAUT_ORI = "(?i)<br[^>]*>";
	static final String SAUT_TEMP = "br2n";
	static final String SAUT_HTML = "<br>";

	static final int TEXTGRAS = 2;
	static final int SAUTDELIGNE = 1;


	public static String substitueHTML(int balise, String text) {
		String codehtml = "";
		switch (balise) {
		case SAUTDELIGNE:
			// SAUT_ORI is a regular expression
			codehtml = text.replaceAll(SAUT_ORI, SAUT_TEMP);
			break;
		case TEXTGRAS:
			// These are plain replaces, not regular expressions, so an opening span matches only
			// if its class attribute is written exactly as in the constants.
			codehtml = text.replace(ENGRASDEBUT_ORI, ENGRASDEBUT_TEMP)
					.replace(ENGRASDEBUT_ORI2, ENGRASDEBUT_TEMP)
					.replace(ENGRASFIN_ORI, ENGRASFIN_TEMP);
			break;
		default:
			codehtml = "";
		}
		return codehtml;
	}

	public static String restitueHTML(int balise, String text) {
		String codehtml = "";
		switch (balise) {
		case SAUTDELIGNE:
			// Every br2n in the text becomes <br>, whichever call inserted it.
			codehtml = text.replace(SAUT_TEMP, SAUT_HTML);
			break;
		case TEXTGRAS:
			codehtml = text.replace(ENGRASDEBUT_TEMP, ENGRASDEBUT_HTML).replace(
					ENGRASFIN_TEMP, ENGRASFIN_HTML);
			break;
		default:
			codehtml = "";
		}

		return codehtml;
	}

}
