/* Stand-in for the host's dataset flow inputs filter: on a project, the settings wizard opens on a page choosing the datasets to start from. */
package com.ez.graphs.viewer.odb.datasetflow;

import com.ez.common.ui.listselection.Listable;
import com.ez.gdb.core.collectors.ODBDatasetCollector;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.report.application.ui.wizard.SelectProgramsPage;

public abstract class DatasetFlowInputsFilter extends DatasetFlowSettingsFilter {

	protected DatasetFlowInputsFilter(boolean withAppendixOptions) {
		super(withAppendixOptions);
	}

	@Override
	protected void addInputPages(PrepareReportWizard wizard) {
		SelectProgramsPage<Listable> page = new SelectProgramsPage<>("datasets page", true, true);
		page.setAvailablePropName("not selected datasets");
		page.setTitle("Datasets");
		page.setDescription("Choose the datasets the flow starts from.");
		page.setResourcesCollector(new ODBDatasetCollector());
		wizard.addPage(page);
	}
}
