/*
 * Adapts the shared call-tree report builder to backward chains. The constructor loads localized
 * chart labels and the " <- " chain direction. instantiateDS passes that direction to a
 * BackwardCallsReportDS. getReportModel lazily builds a CalledVsCallingReport from the inputs map.
 * putExternalizedParameters adds localized title and summary labels to the parent's parameters.
 */
package com.ez.gdb.mainframe.reports.calltree.backward;

import com.ez.gdb.mainframe.reports.calltree.CalltreeReportsAbstractBuilder;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.report.application.ezreport.reports.calltree.calledVsCalling.CalledVsCallingReport;
import com.ez.report.application.model.AbstractReport;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class BackwardCallsReportBuilder extends CalltreeReportsAbstractBuilder {

	public static final String COPYRIGHT="\n\nLicensed Materials - Property of IBM\n5737-B16\n© Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public BackwardCallsReportBuilder(String reportName) {
		super(reportName);
		// The report starts null, so getReportModel builds the model on its first call.
		report=null;
		yAxisLbl=Messages.getString(BackwardCallsReportBuilder.class,"chart.yAxis");
		xAxisLbl=Messages.getString(BackwardCallsReportBuilder.class,"chart.xAxis");
		summaryChartTitle=Messages.getString(BackwardCallsReportBuilder.class,"report.chartTitle");
		// This arrow string is handed to BackwardCallsReportDS when the data source is created.
		chainDirection=" <- ";
	}

	@Override
	protected void instantiateDS(Collection inputs, Integer depthLimit, IProgressMonitor pmonitor) {
		ds=new BackwardCallsReportDS(inputs, depthLimit, chainDirection, this, pmonitor);
		
	}

	@Override
	public AbstractReport getReportModel() {
		// Later calls return the same model, and the inputs map is read only on the first call, so
		// later changes to it are not picked up.
		if(report==null){
			instantiateModel();

			/*** this is done mandatory to enable report generation: properties necessary for reporting ***/
			List prgList=(List)inputs.get("selected resources");
			report.setInput(prgList);

			Object selectedApps=inputs.get("selected applications");
			// "filtered by app" is true exactly when the inputs map holds a non-null "selected
			// applications" entry.
			report.addProperty("filtered by app", selectedApps!=null);
			report.addProperty("selected app names", inputs.get("selected applications names"));
			report.addProperty("selected app", selectedApps);
			addAppendixProperties(report);
			setOwnerInfos(inputs);
		}
			
		return report;
	}

	protected void instantiateModel() {
		report=new CalledVsCallingReport(project, getSelectionFlagFromInputs());
	}

	@Override
	protected void putExternalizedParameters(Map params) {
		super.putExternalizedParameters(params);
		// The title is looked up with the runtime class, so a subclass can supply its own. The
		// other labels always come from this class's messages.
		String externalized=Messages.getString(this.getClass(), "report.title");
		params.put("report.title", externalized);

		externalized=Messages.getString(BackwardCallsReportBuilder.class, "report.sum1");
		// Each summary key is stored with a ".lbl" suffix, for example report.sum1 becomes
		// report.sum1.lbl. The two group labels use different parameter names.
		params.put("report.sum1.lbl", externalized);

		externalized=Messages.getString(BackwardCallsReportBuilder.class, "report.sum2");
		params.put("report.sum2.lbl", externalized);

		externalized=Messages.getString(BackwardCallsReportBuilder.class, "report.sum3");
		params.put("report.sum3.lbl", externalized);
		
		externalized=Messages.getString(BackwardCallsReportBuilder.class, "report.sum3.1");
		params.put("report.sum3.1.lbl", externalized);
		
		externalized=Messages.getString(BackwardCallsReportBuilder.class, "report.sum3.2");
		params.put("report.sum3.2.lbl", externalized);

		externalized=Messages.getString(BackwardCallsReportBuilder.class, "program.groupLbl"); 
		params.put("group.name", externalized);

		externalized=Messages.getString(BackwardCallsReportBuilder.class, "program.groupSummaryLbl"); 
		params.put("group.summary.lbl", externalized);

	}

}
