/* Stand-in for the host workbench's call chains report builder: chart, summary bean, appendix notes and CSV header. */
package com.ez.report.application.ezreport.reports.calltree;

import com.ez.internal.utils.CSVWriter;
import com.ez.report.application.reports.AbstractReportBuilder;
import com.ez.report.application.reports.all.EZXYDataset;
import com.ez.report.application.utils.Utils;
import com.ez.report.generation.common.datasource.BaseSubreportDataSource;
import com.ez.report.generation.common.datasource.DSFactory;
import com.ez.report.generation.common.datasource.ObjectForSubreport;
import com.ez.report.generation.common.datasource.SC1DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYZDataset;
import org.jfree.ui.TextAnchor;

public abstract class ReportBuilder extends AbstractReportBuilder {

	/** The summary bean the data source fills at its end. */
	public final ChainsSummary h = new ChainsSummary();
	protected String chainDirection;
	protected String summaryChartTitle;
	protected String xAxisLbl;
	protected String yAxisLbl;
	protected boolean markOnlyExpandable;
	protected boolean addLimitNoteInAppendix;
	protected boolean addNameRestrictionNoteInAppendix;
	protected boolean runWithLock;
	protected boolean openTransaction;
	protected boolean singleProject;
	protected SC1DataSource appendixNote;

	public boolean isMarkOnlyExpandable() {
		return markOnlyExpandable;
	}

	public void addLimitNoteInAppendix(boolean add) {
		addLimitNoteInAppendix = add;
	}

	public void addNameRestrictionNoteInAppendix(boolean add) {
		addNameRestrictionNoteInAppendix = add;
	}

	/** Adds the summary bean to the parameters, starting with the number of inputs. */
	@Override
	public Map<String, Object> getReportParameters(IProgressMonitor monitor) {
		h.put("report.sum2", parameters.get("report.sum2"));
		parameters.put("summary", h);
		return parameters;
	}

	/** A scatter plot of the dataset with integer axes, each point labelled with its program. */
	protected JFreeChart createScatterPlot(String title, String xLabel, String yLabel, XYZDataset dataset, PlotOrientation orientation,
			boolean legend, boolean tooltips, boolean urls) {
		JFreeChart chart = ChartFactory.createScatterPlot(title, xLabel, yLabel, dataset, orientation, legend, tooltips, urls);
		XYPlot plot = chart.getXYPlot();
		for (NumberAxis axis : new NumberAxis[] { (NumberAxis) plot.getDomainAxis(), (NumberAxis) plot.getRangeAxis() }) {
			axis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			axis.setAutoRangeIncludesZero(true);
			axis.setUpperMargin(0.15);
		}
		for (int i = 0; i < dataset.getItemCount(0); i++) {
			XYTextAnnotation label = new XYTextAnnotation(((EZXYDataset) dataset).getName(i), dataset.getXValue(0, i), dataset.getYValue(0, i));
			label.setTextAnchor(TextAnchor.BOTTOM_LEFT);
			plot.addAnnotation(label);
		}
		return chart;
	}

	/**
	 * Fills the appendix's notes on the marks (" *" at the depth limit, " !" for restricted or excluded names), when the
	 * appendix has them (a limited graph or name restrictions).
	 */
	protected static void fillAppendixDS4Notes(SC1DataSource notesDS, boolean limitNote, boolean markOnlyExpandable,
			boolean restrictionNote) {
		if (notesDS == null)
			return;
		List<ObjectForSubreport> notes = new ArrayList<ObjectForSubreport>();
		if (limitNote)
			Utils.makeGenericEntry(notes, null, "\" *\"", markOnlyExpandable ? "at the depth limit and goes on further" : "at the depth limit");
		if (restrictionNote)
			Utils.makeGenericEntry(notes, null, "\" !\"", "matches a name restriction or is excluded; it is not expanded");
		notesDS.setExtraTitle("Notes");
		notesDS.setList(notes);
	}

	/** A new data source of the appendix notes on the marks. */
	public static BaseSubreportDataSource buildAppendixDS4Notes(DSFactory factory, boolean limitNote, boolean markOnlyExpandable,
			boolean excludedNote) {
		SC1DataSource notesDS = (SC1DataSource) factory.createDS(3);
		fillAppendixDS4Notes(notesDS, limitNote, markOnlyExpandable, excludedNote);
		return notesDS;
	}

	/** The CSV's first lines: the title, the project and the generation date. */
	protected void writeCSVHeader(CSVWriter csv, String title) {
		csv.write(new String[] { title });
		csv.write(new String[] { "Project", project });
		csv.write(new String[] { "Generated", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()) });
		csv.writeLine("");
	}
}
