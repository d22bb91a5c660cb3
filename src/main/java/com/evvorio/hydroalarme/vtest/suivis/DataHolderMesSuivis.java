/*
 * Plain holder of the display values for one row of the tracked-items list, with no logic of its
 * own. It stores strings for the title, subtitle, date, type, vigilance and sync text, and ints
 * for the type image, the colors, the progress bar and the sync state. Callers set these values
 * and read them back through the getters. The nested ViewHolder keeps the row's widgets, which
 * callers fill in.
 */
package com.evvorio.hydroalarme.vtest.suivis;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Classe stockant les éléments des listes des suivis.
 */
public class DataHolderMesSuivis {
	public String getTextype() {
		return textype;
	}
	public void setTextype(String textype) {
		this.textype = textype;
	}
	public String getTextinsideetatvigilance() {
		return textinsideetatvigilance;
	}
	public void setTextinsideetatvigilance(String textinsideetatvigilance) {
		this.textinsideetatvigilance = textinsideetatvigilance;
	}

	private String textype;
	/**
	 * Stored as an int, not a view; the matching widget is ViewHolder.imageViewTypeSuivi.
	 */
	private int imageViewTypeSuivi;
	public int getImageViewTypeSuivi() {
		return imageViewTypeSuivi;
	}
	public void setImageViewTypeSuivi(int imageViewTypeSuivi) {
		this.imageViewTypeSuivi = imageViewTypeSuivi;
	}
	public String getTextsynchro() {
		return textsynchro;
	}
	public void setTextsynchro(String textsynchro) {
		this.textsynchro = textsynchro;
	}

	private String textsynchro;
	private String textViewTitle;
	private String textViewSubtitle;
	private String textViewDate;
	
	private String textinsideetatvigilance;

	/**
	 * Public widget references for one list row. Nothing in this class links them to the data
	 * fields, so the code that builds the row must copy the values across.
	 */
	public static class ViewHolder {
	    public ImageView imageViewTypeSuivi;
	    public TextView textViewTitle;
	    public TextView textViewSubtitle;
	    public TextView textViewDate;
	    public TextView textinsideetatvigilance;
		public TextView textsynchro;
		public TextView textViewTypeSuivi;
		public TextView textViewType;
	  }

	public String getTextViewTitle() {
		return textViewTitle;
	}

	public void setTextViewTitle(String textViewTitle) {
		this.textViewTitle = textViewTitle;
	}

	public String getTextViewSubtitle() {
		return textViewSubtitle;
	}

	public void setTextViewSubtitle(String textViewSubtitle) {
		this.textViewSubtitle = textViewSubtitle;
	}

	public String getTextViewDate() {
		return textViewDate;
	}

	public void setTextViewDate(String textViewDate) {
		this.textViewDate = textViewDate;
	}

	/**
	 * Like vigilanceColor and progressbar, this is an int kept as given, with no range check.
	 */
	private int typeColor;

	public int getTypeColor() {
		return typeColor;
	}

	public void setTypeColor(int typeColor) {
		this.typeColor = typeColor;
	}

	private int progressbar;

	public int getProgressbar() {
		return progressbar;
	}

	public void setProgressbar(int progressbar) {
		this.progressbar = progressbar;
	}

	private int vigilanceColor;


	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Copied in by callers. It is separate from the counter of the same name on the tracked items,
	 * and setting it here has no effect on them.
	 */
	private int synchroState;

	public int getSynchroState() {
		return synchroState;
	}

	public void setSynchroState(int synchroState) {
		this.synchroState = synchroState;
	}

	public int getVigilanceColor() {
        return vigilanceColor;
    }

    public void setVigilanceColor(int mColor) {
        this.vigilanceColor = mColor;
    }

}
