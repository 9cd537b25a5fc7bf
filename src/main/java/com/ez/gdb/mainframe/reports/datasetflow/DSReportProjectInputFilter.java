/*
 * Wizard filter used when the analysis input is exactly one project input. processWizardData first
 * lets the parent process the wizard, then stores the selected resources list and the dataset flow
 * settings in the analysis context. It finishes with addParams, which requires the analysis to be
 * a DatasetflowReportAnalysis; because setInputs leaves params to the parent for project inputs,
 * addParams then takes "selected resources" from the context value written here.
 */
package com.ez.gdb.mainframe.reports.datasetflow;

import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.graphs.viewer.odb.datasetflow.DatasetFlowInputsFilter;
import com.ez.report.application.model.BaseMainframeResource4GUI;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.workspace.analysis.AbstractAnalysis;

import java.util.Collection;

public class DSReportProjectInputFilter extends DatasetFlowInputsFilter {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n5737-B16\n© Copyright Northwind Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Software.\n\n";

	public DSReportProjectInputFilter() {
		super(true);
	}

	@Override
	protected void processWizardData(PrepareReportWizard wizard,
			AbstractAnalysis analysis) {
		super.processWizardData(wizard, analysis);
		// These are GUI resource objects; DSFlowReportJob.setParameters later converts them to
		// plain inputs.
		Collection<BaseMainframeResource4GUI> selected = wizard.getList("selected resources");
		analysis.addContextValue("selected resources", selected);
		analysis.addContextValue("excluded datasets", wizard.getValue("excluded datasets"));
		analysis.addContextValue("directed", wizard.getValue("directed"));
		analysis.addContextValue("datesetflow is limited", wizard.getValue("datesetflow is limited"));
		analysis.addContextValue("datasetflow threshold", wizard.getValue("datasetflow threshold"));
		analysis.addContextValue("generate detailed information", wizard.getValue("generate detailed information"));
		// Summary-only output is always switched off for this report.
		analysis.addContextValue("show summary only", Boolean.FALSE);
		analysis.addContextValue("show appendix", wizard.getValue("show appendix"));
		analysis.addContextValue("showInputDetails", wizard.getValue("showInputDetails"));
		
		((DatasetflowReportAnalysis)analysis).addParams();		
	}

	@Override
	protected String getWizardTitle() {
		// The wizard title is read from this class's localized messages.
		return Messages.getString(DSReportProjectInputFilter.class, "wizard.title");
	}
}
