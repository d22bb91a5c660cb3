/*
 * Holds the four display strings of one alarm row: title, subtitle, threshold and date. The nested
 * ViewHolder keeps the four matching TextViews of a row view. Nothing here formats or checks the
 * strings, so null stays null.
 */
package com.evvorio.hydroalarme.vtest.suivis;

import android.widget.TextView;

/**
 * Classe stockant les éléments de la liste des alarmes.
 */
public class DataHolderMesAlarmes {

	private String textViewTitle;
	private String textViewSubtitle;
	private String textViewSeuil;
	private String textViewDate;

	/**
	 * Its fields are public and stay null until the code that builds the row fills them.
	 */
	public static class ViewHolder {
		public TextView textViewTitle;
		public TextView textViewSubtitle;
		public TextView textViewDate;
		public TextView textViewSeuil;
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

	public String getTextViewSeuil() {
		return textViewSeuil;
	}

	public void setTextViewSeuil(String textViewSeuil) {
		this.textViewSeuil = textViewSeuil;
	}

	public String getTextViewDate() {
		return textViewDate;
	}

	public void setTextViewDate(String textViewDate) {
		this.textViewDate = textViewDate;
	}
}
