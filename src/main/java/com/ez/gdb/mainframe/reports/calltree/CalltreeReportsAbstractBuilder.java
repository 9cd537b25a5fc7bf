package com.ez.gdb.mainframe.reports.calltree;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.id.EZSegment;
import com.ez.internal.utils.CSVWriter;
import com.ez.report.application.ezreport.reports.calltree.EZXYZDataset;
import com.ez.report.application.ezreport.reports.calltree.ReportBuilder;
import com.ez.report.application.utils.Utils;
import com.ez.report.generation.common.ExtraFileType;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.report.generation.common.datasource.DSFactory;
import com.ez.report.generation.common.datasource.ElementGroupInfo;
import com.ez.report.generation.common.datasource.ObjectForSubreport;
import com.ez.report.generation.common.datasource.SC1DataSource;
import com.ez.report.generation.common.datasource.SC3DataSource;
import com.ez.report.generation.common.utils.ReportsUtils;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceSQLTableIDSg;
import com.ez.workspace.preferences.WorkspacePrefUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;

/**
 * 
 * Superclass for calltree reports 
 * 
 */
public abstract class CalltreeReportsAbstractBuilder extends ReportBuilder {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n" + "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright Northwind Labs 2003, 2018.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n"; //$NON-NLS-1$

	/** this set of names represents all programs/tables directly or indirectly referred by the 'inputs' parameter*/
	private Set<String> usedProgramsSet = null;

	public CalltreeReportsAbstractBuilder(String reportName) {
		report = null;
		runWithLock = false;
		openTransaction = false;
		singleProject = false;
		// The preference is read once, at construction. A later preference change does not affect
		// this builder.
		markOnlyExpandable = WorkspacePrefUtils.getPreferenceStore().getBoolean("graphHighlightedOnlyExpandableAtLimit");
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void initialize(IProgressMonitor pmonitor) {
		// collect the program ids of the inputs
		Collection<EZEntityID> prgList = (Collection) inputs.get("input_list"); //$NON-NLS-1$

		// Entries without a program segment, such as SQL tables, add no id.
		Set<Integer> sids = new HashSet<Integer>();
		for (EZEntityID id : prgList) {
			EZSourceProgramIDSg prgsg = (EZSourceProgramIDSg) id.getSegment(EZSourceProgramIDSg.class);
			if (prgsg != null)
				sids.add(prgsg.getProgramId());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void putExternalizedParameters(Map params) {
		Collection prgList = (Collection) inputs.get("input_list"); //$NON-NLS-1$
		// "report.sum2" holds the number of inputs, so "input_list" must be present here.
		parameters.put("report.sum2", prgList.size()); //$NON-NLS-1$
		// set some basic params for report title
		Utils.setParamsForTitle(parameters, project, false, inputs);
		// between the externalized params, we also need appendix
		Boolean showApp = (Boolean) getReportModel().getProperty("show appendix");
		// "showAppendix" is put only when true. When it is absent, the appendix is off.
		if (showApp != null && showApp) {
			parameters.put("showAppendix", Boolean.TRUE); //$NON-NLS-1$
		}

		// between the externalized params, we also need restrictedProgramNames
		parameters.put("restrictedProgramNames", inputs.get("restrictedProgramNames")); //$NON-NLS-1$ //$NON-NLS-2$

		parameters.put("group.notexpanded.summary.lbl", Messages.getString(CalltreeReportsAbstractBuilder.class,
				"group.notexpanded.summary.lbl"));
	}

	public AbstractReportDataSource getDataSource(IProgressMonitor pmonitor) {

		// set csv file
		csvFile = createTempCSVFile();
		// Each call creates a new temporary CSV file and registers its path as a CSV export.
		addExportedFile(ExtraFileType.CSV, csvFile.getAbsolutePath());

		Integer cgLimitation = null;
		Boolean isCgLimited = (Boolean) inputs.get("is graph limited"); //$NON-NLS-1$
		// A limit is passed on only when the graph is limited. Null means unlimited depth.
		if (isCgLimited != null && isCgLimited) {
			cgLimitation = (Integer) inputs.get("limit number for graph levels"); //$NON-NLS-1$
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		Collection<EZEntityID> inputs = (Collection) this.inputs.get("input_list"); //$NON-NLS-1$

		// instantiateDS must assign ds. ds is returned below, and the appendix built next reads
		// its paths.
		instantiateDS(inputs, cgLimitation, pmonitor);

		// set up 'special' parameters here (from DS for example, appendix)
		Boolean showApp = (Boolean) getReportModel().getProperty("show appendix");
		if (showApp != null && showApp) {
			// Built after instantiateDS because the input details in the appendix use the paths
			// held by ds.
			parameters.put("appendixDS", buildAppendix());
		}

		return ds;
	}

	protected abstract void instantiateDS(Collection inputList, Integer cgLimitation, IProgressMonitor pmonitor);

	/**
	 * Calculate the scatter plot
	 */
	public void noMoreData() {

		// if the dataset has values, we draw the scatterplot
		EZXYZDataset dataset = (EZXYZDataset) ((CalltreeReportsAbstractDS) ds).getDistributionDataset();
		// The chart is drawn only for a non-empty dataset. Otherwise usedProgramsSet keeps its
		// previous value, null at first.
		if (!dataset.isEmpty()) {
			// create char (title, x axis label, y axis label and type of orientation)
			JFreeChart jfreechart = createScatterPlot(summaryChartTitle, xAxisLbl, yAxisLbl, dataset,
					PlotOrientation.VERTICAL, false, false, false);
			jfreechart.setBackgroundPaint(Color.white);
			// width and height for 100%
			BufferedImage img = jfreechart.createBufferedImage(1040, 700, 520.0, 350.0, null);
			h.setImage(img);
			usedProgramsSet = ((CalltreeReportsAbstractDS) ds).getUsedProgramsSet();
			// Once the image is rendered, it holds the result, so the points are dropped.
			dataset.clear();
		}

		Boolean showApp = (Boolean) getReportModel().getProperty("show appendix");

		// set some note lines in appendix DS (if they are true)
		if (showApp != null && showApp) {
			// appendixNote exists only if buildAppendix created it, which happens for a limited
			// graph or a non-empty restriction list.
			if ((addLimitNoteInAppendix || addNameRestrictionNoteInAppendix)) {
				fillAppendixDS4Notes(appendixNote, addLimitNoteInAppendix, markOnlyExpandable,
						addNameRestrictionNoteInAppendix);
			}
		}

	}

	private ElementGroupInfo buildAppendix() {
		DSFactory factory = new DSFactory();
		// check if we have names restrictions
		ElementGroupInfo appendixDS = new ElementGroupInfo("appxDS"); //$NON-NLS-1$
		String[] cgRestrictions = (String[]) inputs.get("restrictedProgramNames"); //$NON-NLS-1$
		Boolean isCgLimited = (Boolean) inputs.get("is graph limited"); //$NON-NLS-1$
		// When present, the note source is added to the group ahead of the main inputs source.
		if ((isCgLimited != null && isCgLimited) || (cgRestrictions != null && cgRestrictions.length > 0)) {
			appendixNote = (SC1DataSource) factory.createDS(3);
			appendixNote.setList(new ArrayList<>());
			appendixDS.addDataSource(appendixNote);
		}

		// create the dataSource
		SC1DataSource dataSource = (SC1DataSource) factory.createDS(3);
		dataSource.setExtraTitle(Messages.getString(CalltreeReportsAbstractBuilder.class, "rep.inputs.descr")); //$NON-NLS-1$
		// set layout
		dataSource.setLayout(6);
		ObjectForSubreport o;
		// the list for the dataSource
		List<ObjectForSubreport> list = new ArrayList<ObjectForSubreport>();

		// limitation filter
		Integer cgLimitation = null;

		if (isCgLimited != null && isCgLimited) {
			cgLimitation = (Integer) inputs.get("limit number for graph levels"); //$NON-NLS-1$
		}

		o = new ObjectForSubreport();
		o.setExp(Messages.getString(CalltreeReportsAbstractBuilder.class, "report.depth.appendix.text")); //$NON-NLS-1$
		// The depth row shows the limit number, or the "unlimited" text when the graph is not
		// limited.
		if (isCgLimited != null && isCgLimited) {
			o.setExpVal(cgLimitation.toString());
		} else {
			o.setExpVal(Messages.getString(CalltreeReportsAbstractBuilder.class, "report.depth.appendix.unlimitedvalue")); //$NON-NLS-1$
		}

		list.add(o);

		/**
		 * Add extra support for names restrictions if they are present<BR/>
		 * Implementation based on subreports (to join 2 parts of the string in 2 cols)
		 */
		if (cgRestrictions != null && cgRestrictions.length > 0) {
			/** list for sub-report inputs list */
			List<ObjectForSubreport> subreportLst = new ArrayList<ObjectForSubreport>();
			for (String restriction : cgRestrictions) {
				// Patterns are trimmed and blank ones are dropped. For example, {" A* ", " "}
				// yields one row, "A*". The first column stays empty and the second holds the
				// pattern, with characters invalid in XML removed.
				restriction = restriction.trim();
				if (!restriction.isEmpty()) {
					String[] results = { "", ReportsUtils.stripNonValidXMLCharacters(restriction, true) }; //$NON-NLS-1$
					ObjectForSubreport restrictionObj = factory.createObj(1, results,
							""); //$NON-NLS-1$
					subreportLst.add(restrictionObj);
				}

			}

			if (!subreportLst.isEmpty()) { // if blank filters provided, no
											// sense to provide subreport here
				o = new ObjectForSubreport();
				o.setExp(Messages.getString(CalltreeReportsAbstractBuilder.class, "report.appendix.patterns")); //$NON-NLS-1$
				SC3DataSource appDS = new SC3DataSource();
				appDS.setLayout(5);
				appDS.setList(subreportLst);
				o.setSubreportDS(appDS);
				o.setSubreportName("reports/subCols3-layout5.jasper"); //$NON-NLS-1$

				list.add(o);
			}
		}

		@SuppressWarnings("unchecked")
		Collection<EZEntityID> inputs = (Collection) this.inputs.get("input_list"); //$NON-NLS-1$
		Boolean showInputs = (Boolean) report.getProperty("showInputDetails");
		o = new ObjectForSubreport();
		// With input details on, every input is listed by name. Otherwise only the number of
		// inputs is shown.
		if (showInputs) {
			o.setExp(getAppendixLabel()); // add the label for the subreport datasource
			SC3DataSource appDS = new SC3DataSource();
			appDS.setLayout(5);
			List<ObjectForSubreport> subreportLst = new ArrayList<ObjectForSubreport>();


			// get the paths map
			Map<Integer, String> paths = ((CalltreeReportsAbstractDS) ds).getPaths();



			for (EZEntityID id : inputs) {

				String toPrint = null;
				// program segment first
				EZSegment prgsg = (EZSourceProgramIDSg) id.getSegment(EZSourceProgramIDSg.class);
				// An input without a program segment is treated as a SQL table. A program gets its
				// path appended when ds knows one, e.g. "PRG1 (src/a)".
				if (prgsg == null) {
					// try table segment
					prgsg = (EZSourceSQLTableIDSg) id.getSegment(EZSourceSQLTableIDSg.class);
					toPrint = ((EZSourceSQLTableIDSg) prgsg).getSQLTableName();
				} else {
					EZSourceProgramIDSg sg = (EZSourceProgramIDSg) prgsg;
					toPrint = sg.getListableName();
					// added path here if it exists
					String path = paths.get(sg.getProgramId());
					if (path != null) {
						toPrint += (" (" + path + ")");
					}
				}

				String[] results = { "", ReportsUtils.stripNonValidXMLCharacters(toPrint, true) }; //$NON-NLS-1$
				ObjectForSubreport os = factory.createObj(1, results, ""); //$NON-NLS-1$
				subreportLst.add(os);
			}
			appDS.setList(subreportLst);
			o.setSubreportDS(appDS);
			o.setSubreportName("reports/subCols3-layout5.jasper"); //$NON-NLS-1$
		} else {
			o.setExp(getShortString4Appendix()); 
			o.setExpVal(inputs.size() + ""); //$NON-NLS-1$
		}

		list.add(o);

		dataSource.setList(list);
		appendixDS.addDataSource(dataSource);
		return appendixDS;
	}

	protected String getShortString4Appendix() {
		return Messages.getString(CalltreeReportsAbstractBuilder.class, "report.inputs.short");
	}

	protected String getAppendixLabel() {
		return Messages.getString(CalltreeReportsAbstractBuilder.class, "report.inputs");
	}

	public void writeCSVHeader(CSVWriter csv) {
		if (csv != null) {
			// Write the header with the date (from super)
			super.writeCSVHeader(csv, Messages.getString(this.getClass(), "report.title")); //$NON-NLS-1$

			// write the limitation part
			// limited / unlimited
			// limit number : XXXX
			Boolean isCgLimited = (Boolean) inputs.get("is graph limited"); //$NON-NLS-1$
			// A missing flag counts as unlimited.
			boolean hasLimit = (isCgLimited != null && isCgLimited);
			if (hasLimit) {
				Integer cgLimitation = (Integer) inputs.get("limit number for graph levels"); //$NON-NLS-1$

				csv.write(new String[] { Messages.getString(CalltreeReportsAbstractBuilder.class, "csv.options.limited",
						new String[] { cgLimitation.toString() }) });
			} else {
				csv.write(new String[] { Messages.getString(CalltreeReportsAbstractBuilder.class, "csv.options.unlimited") });
			}
			csv.writeLine("");

			String[] cgRestrictions = (String[]) inputs.get("restrictedProgramNames"); //$NON-NLS-1$
			boolean hasRestrictions = (cgRestrictions != null && cgRestrictions.length > 0);
			// A single empty restriction counts as none, so {""} gives hasRestrictions false.
			if (cgRestrictions != null && cgRestrictions.length == 1) {
				if (cgRestrictions[0].isEmpty())
					hasRestrictions = false;
			}
			Utils.writeNotePartInCSV(csv, hasLimit, markOnlyExpandable, hasRestrictions);

			// write the generated headers
			csv.write(new String[] {
					Messages.getString(
							this.getClass(), "csv.header.input"), //$NON-NLS-1$
					Messages.getString(this.getClass(), "csv.header.called") }); //$NON-NLS-1$
		}
	}

	/**
	 * The data source is cleared before the reference is dropped. A second call does nothing.
	 */
	protected void cleanDataSource() {
		if (ds != null) {
			((CalltreeReportsAbstractDS) ds).clear();
			ds = null;
		}
	}

	protected String getProcedure() {
		// no procedure for calltree reports
		return null;
	}

	protected String getSelectiveProcedure() {
		// no procedure for calltree reports
		return null;
	}

	protected boolean hasSCL(EZSourceConnection conn) {
		// no in calltree reports
		return false;
	}

	/**
	 * @return the usedProgramsSet
	 */
	public Set<String> getUsedProgramsSet() {
		return usedProgramsSet;
	}

	/**
	 * Empties the set before dropping it. Callers of getUsedProgramsSet then get null.
	 */
	public void cleanMemory() {
		if (usedProgramsSet != null) {
			usedProgramsSet.clear();
			usedProgramsSet = null;
		}
	}

	protected Object getParamValue(String parameterName) {
		return parameters.get(parameterName);
	}

}
