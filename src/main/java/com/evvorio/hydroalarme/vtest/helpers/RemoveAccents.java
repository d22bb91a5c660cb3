package com.evvorio.hydroalarme.vtest.helpers;

import java.text.Normalizer;

public class RemoveAccents {

	/**
	 * Décompose (NFD) puis retire les signes diacritiques : "Fréjus" donne "Frejus".
	 */
	public static String removeAccents(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}
}
