/* Stand-in for the host workbench's SQL table collector: lists the SQL tables of the project. */
package com.ez.gdb.core.collectors;

import com.ez.gdb.core.analysis.inputs.SQLTable;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.tinkerpop.blueprints.Element;

public class ODBTableCollector extends ODBAbstractCollector {

	@Override
	protected String getQuery(PrepareReportWizard wizard) {
		return "select name from SqlTable limit " + LIMIT;
	}

	@Override
	protected Object toObject(Element row) {
		return new SQLTable(row.getProperty("name"));
	}
}
