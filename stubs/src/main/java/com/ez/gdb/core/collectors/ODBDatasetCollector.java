/* Stand-in for the host workbench's dataset collector: lists the datasets of the project's graph for the dataset flow wizards. */
package com.ez.gdb.core.collectors;

import com.ez.mainframe.model.dataset.VSAMInput;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.tinkerpop.blueprints.Element;

public class ODBDatasetCollector extends ODBAbstractCollector {

	@Override
	protected String getQuery(PrepareReportWizard wizard) {
		return "select name, member from Dataset limit " + LIMIT;
	}

	@Override
	protected Object toObject(Element row) {
		return new VSAMInput(row.getProperty("name"), row.getProperty("member"));
	}
}
