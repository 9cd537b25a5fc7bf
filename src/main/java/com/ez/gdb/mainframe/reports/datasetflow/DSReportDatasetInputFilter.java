/*
 * Picked by DatasetflowReportAnalysis.getInputsFilter whenever the inputs are not a single project
 * input. processWizardData copies the wizard settings into the analysis context under the same
 * keys and then calls addParams, so the analysis it receives must be a DatasetflowReportAnalysis.
 * Unlike the project filter it neither calls the parent processing nor copies "selected
 * resources"; those come from DatasetflowReportAnalysis.setInputs.
 */
package com.ez.gdb.mainframe.reports.datasetflow;

import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.graphs.viewer.odb.datasetflow.DatasetFlowSettingsFilter;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.workspace.analysis.AbstractAnalysis;

/**
* Settings filter used when the dataset flow report is started on datasets;
* copies the wizard values into the analysis context
*/
public class DSReportDatasetInputFilter extends DatasetFlowSettingsFilter {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n5737-B16\n© Copyright Northwind Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Software.\n\n";

	public DSReportDatasetInputFilter() {
		super(true);
	}
	
	@Override
	protected void processWizardData(PrepareReportWizard wizard,
			AbstractAnalysis analysis) {
		analysis.addContextValue("excluded datasets", wizard.getValue("excluded datasets"));
		analysis.addContextValue("directed", wizard.getValue("directed"));
		analysis.addContextValue("datesetflow is limited", wizard.getValue("datesetflow is limited"));
		analysis.addContextValue("datasetflow threshold", wizard.getValue("datasetflow threshold"));
		analysis.addContextValue("generate detailed information", wizard.getValue("generate detailed information"));
		// Summary-only output is always switched off here, whatever the wizard holds.
		analysis.addContextValue("show summary only", Boolean.FALSE);
		analysis.addContextValue("show appendix", wizard.getValue("show appendix"));
		analysis.addContextValue("showInputDetails", wizard.getValue("showInputDetails"));
		((DatasetflowReportAnalysis)analysis).addParams();
	}

	@Override
	protected String getWizardTitle() {
		// The wizard title is read from this class's localized messages.
		return Messages.getString(DSReportDatasetInputFilter.class, "wizard.title");
	}
}
