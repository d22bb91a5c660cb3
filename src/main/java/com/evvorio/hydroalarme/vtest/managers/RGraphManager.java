package com.evvorio.hydroalarme.vtest.managers;

import android.content.Context;

import com.evvorio.hydroalarme.vtest.messuivisdatabase.RGraphData;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Builds the graph HTML page by filling the AREMPLACER_ placeholders of asset templates with chart
 * code stored for each suivi.
 */
public class RGraphManager
{

	String rgraph_maincode = "";
	String rgraph_chartcode = "";
	String rgraph_canvascode = "";
	private static final String CHARTCODEFILENAME = "CHART";
	private static final String CANVASCODEFILENAME = "CANVAS";
	private static final String TAG = "RGraphManager";
	private static final String AREMPLACER_CANVAS = "AREMPLACER_CANVAS";
	private static final String AREMPLACER_CODEGRAPH = "AREMPLACER_CODEGRAPH";
	private static final String AREMPLACER_XMIN = "AREMPLACER_XMIN";
	private static final String AREMPLACER_VALUEX = "AREMPLACER_VALUEX";
	private static final String AREMPLACER_XMAX = "AREMPLACER_XMAX";
	private static final String AREMPLACER_LINENUMBER = "AREMPLACER_LINENUMBER";

	Context context;
	Date dateStart;
	Date dateEnd;
	DateManager dateshelper;

	public RGraphManager(Context context)
	{
		this.context = context;
		this.dateshelper = new DateManager();

		// recuperation du code html de fond
		InputStream is;
		try
		{
			is = context.getAssets().open("rgraphview.html");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			rgraph_maincode = new String(buffer);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Without the template, the page stays empty and rGraphCode returns "".
			rgraph_maincode = "";
		}

	}

	/**
	 * Cette fonction défini les deux dates qui serviront aux graph (liées aux préférences de l'utilisateur quant à la profondeur de jours à afficher)
	 * 
	 */
	private void iniGraphDates()
	{
		// end date: aujourd'hui

		dateEnd = dateshelper.getNowDate();

		// date de départ: j jours avant la date de fin, j venant des préférences
		int jstockage = PreferencesManager.getInstance(context).getmaxday();
		// Start is maxday days before now. With the default of 2, the graph covers the last two
		// days.
		dateStart = dateshelper.getDatePlusDays(dateEnd, -jstockage);

	}

	public String rGraphCode()
	{
		SuiviContainer suivicontainer = new SuiviContainer(context);
		suivicontainer.readDB();

		iniGraphDates();

		buildRGraphCode(suivicontainer);

		return rgraph_maincode;
	}

	private String generate_canvas_code(int idrgraph)
	{
		// recuperation du code html des canvas
		InputStream is;
		String aretourner = "";
		try
		{
			is = context.getAssets().open("rgraph_canvas.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String template = new String(buffer);
			aretourner = template.replace(AREMPLACER_LINENUMBER, getLineName(idrgraph));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			aretourner = "";
		}

		return aretourner;
	}

	private CharSequence getLineName(int numLine)
	{
		return "line" + String.valueOf(numLine);
	}

	public void buildCodeForSuivi(SuiviAbstract mAbstract)
	{
		iniGraphDates();
		RGraphData rGraphData = new RGraphData();
		// Null when no row is stored for this suivi, in which case a new one is created.
		rGraphData = rGraphData.getWithIdSuiviAbstract(mAbstract.get_idDataBase());

		if (rGraphData == null)
		{
			rGraphData = new RGraphData();
		}
		// Chart code is generated for the current date window and stored. buildRGraphCode fills
		// the x labels and bounds when the page is built.
		rGraphData.setrGraphContentCode(mAbstract.generate_chart_code(dateStart, dateEnd, context));
		rGraphData.setIdsuiviabstract(mAbstract.get_idDataBase());
		rGraphData.write();

	}

	/**
	 * Cette fonction créé le code RGraph (en String) qui sera injecté dans la page html. Pour chaque suivi, elle lit en base le code de graph enregistré
	 * et l'ajoute, avec son canvas, au code principal
	 * 
	 * @param suiviContainer
	 */
	private void buildRGraphCode(SuiviContainer suiviContainer)
	{
		rgraph_canvascode = "";
		rgraph_chartcode = "";
		// Counts only suivis with non-empty chart code, so canvas names run line1, line2 and so on
		// without gaps. Each chart's line name matches the canvas made with the same number.
		int numLine = 1;
		String xLabel = generateXLabel();
		String xmin = generateXmin();
		String xmax = generateXmax();

		boolean isAtLeastOneGraph = false;
		
		for (int i = 0; i < suiviContainer.size(); i++)
		{

			RGraphData rGraphData = new RGraphData();
			rGraphData = rGraphData.getWithIdSuiviAbstract(suiviContainer.get(i).get_idDataBase());
			if (rGraphData != null)
			{

				String content = rGraphData.getrGraphContentCode();
				if (content.length() != 0)
				{
					isAtLeastOneGraph = true;
					
					// remplacement pour le label et les bornes des x
					content = content.replace(AREMPLACER_VALUEX, xLabel);
					content = content.replace(AREMPLACER_XMIN, xmin);
					content = content.replace(AREMPLACER_XMAX, xmax);
					content = content.replace(AREMPLACER_LINENUMBER, getLineName(numLine));

					rgraph_canvascode = rgraph_canvascode + generate_canvas_code(numLine) + "\n";

					rgraph_chartcode = rgraph_chartcode + content + "\n";
					numLine++;
				}
			}
		}
		// remplacement dans le code principal
		rgraph_maincode = rgraph_maincode.replace(AREMPLACER_CANVAS, rgraph_canvascode);
		// Placeholders are replaced in rgraph_maincode itself, so a second rGraphCode call on this
		// instance finds none left to fill.
		rgraph_maincode = rgraph_maincode.replace(AREMPLACER_CODEGRAPH, rgraph_chartcode);
		if (!isAtLeastOneGraph)
		{
			// No suivi had chart code, so the caller gets "" rather than a page with empty slots.
			rgraph_maincode = "";
		}

	}

	private String generateXLabel()
	{

		String xvalues = "'Du " + dateshelper.getStringFromDate(dateStart) + "',' Au " + dateshelper.getStringFromDate(dateEnd) + "'";
		return xvalues;
	}

	private String generateXmin()
	{
		return dateshelper.getStringFromDate_en(dateStart);

	}

	private String generateXmax()
	{
		return dateshelper.getStringFromDate_en(dateEnd);
	}

}
