/*
 * Maps vigilance colours between three forms: the French colour name read from text, the
 * MesConstantes colour id, and display forms of that id (an upper-case label, a small drawable and
 * a resolved colour value). Parsing is strict and throws on unknown names. Each id-to-display
 * mapping instead falls back to a neutral value, " - " or grey, for ids outside VERT to ROUGE,
 * such as GRIS or PASCOULEUR.
 */
package com.evvorio.hydroalarme.vtest.helpers;

import android.content.Context;
import android.content.res.Resources;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.R;

public class CouleursVigilance {

	/**
	 * Convertit le nom d'une couleur de vigilance en son identifiant.
	 * @throws ParseColorException si la couleur est inconnue
	 */
	public static int idColorFromString(String couleur) throws ParseColorException {
		int idcolor;
		// Matching is exact and case-sensitive, so "vert" or "Vert " throws, and a null couleur
		// raises a NullPointerException instead.
		if (couleur.equals("Vert")) {
			idcolor = MesConstantes.VERT;
		} else if (couleur.equals("Jaune")) {
			idcolor = MesConstantes.JAUNE;
		} else if (couleur.equals("Orange")) {
			idcolor = MesConstantes.ORANGE;
		} else if (couleur.equals("Rouge")) {
			idcolor = MesConstantes.ROUGE ;
		} else {
			throw new ParseColorException("Erreur de parsing couleur");
		}

		return idcolor;
	}

	public static String textCoulourFromId(int idcolor) {
		switch (idcolor) {
		case MesConstantes.VERT:
			return "VERT";

		case MesConstantes.JAUNE:
			return "JAUNE";

		case MesConstantes.ORANGE:
			return "ORANGE";

		case MesConstantes.ROUGE:
			return "ROUGE";

		default:
			return " - ";
		}

	}

	public static int smallIconForColor(int idcolor) {

		switch (idcolor) {

		case MesConstantes.VERT:
			return R.drawable.ic_small_vert;

		case MesConstantes.JAUNE:
			return R.drawable.ic_small_jaune;

		case MesConstantes.ORANGE:
			return R.drawable.ic_small_orange;

		case MesConstantes.ROUGE:
			return R.drawable.ic_small_rouge;

		default:
			return R.drawable.ic_small_gris;
		}

	}
	
	public static int ressourceColorForIdColor(Context context, int color) {
		// A null context is accepted and replaced by the application context, so callers without
		// one can still resolve colours.
		if (context == null) {
			context = HydroAlarmeApplication.getContext();
		}
		Resources ressource = context.getResources();
		switch (color) {
		case MesConstantes.VERT:
			return ressource.getColor(R.color.vert);

		case MesConstantes.JAUNE:
			return ressource.getColor(R.color.jaune);

		case MesConstantes.ORANGE:
			return ressource.getColor(R.color.orange);

		case MesConstantes.ROUGE:
			return ressource.getColor(R.color.rouge);

		default:
			return ressource.getColor(R.color.gris);
		}

	}	
}
