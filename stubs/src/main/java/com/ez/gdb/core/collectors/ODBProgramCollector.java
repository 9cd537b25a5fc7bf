/* Stand-in for the host workbench's program collector: lists programs by its query or, on a children page, by the wizard's "children_query" run with the sids chosen on the first page. */
package com.ez.gdb.core.collectors;

import com.ez.common.ui.BaseResourceInput4GUI;
import com.ez.report.application.model.ProgramInput;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.tinkerpop.blueprints.Element;

import java.util.ArrayList;
import java.util.List;

public class ODBProgramCollector extends ODBAbstractCollector {

	private String query;

	public void setQuery(String query) {
		this.query = query;
	}

	@Override
	protected String getQuery(PrepareReportWizard wizard) {
		return query != null ? query : (String) wizard.getValue("children_query");
	}

	@Override
	protected Object[] getParameters(PrepareReportWizard wizard) {
		if (query != null) {
			return new Object[0];
		}
		List<Integer> sids = new ArrayList<>();
		for (Object o : wizard.getList("selected resources")) {
			sids.add(((ProgramInput) ((BaseResourceInput4GUI<?>) o).getObject()).getProgramID());
		}
		return new Object[] { sids };
	}

	@Override
	protected Object toObject(Element row) {
		return new ProgramInput(row.getProperty("name"), intValue(row, "sid"), intValue(row, "type"), row.getProperty("prgrid"),
				row.getProperty("path"), row.getProperty("ancname"), intValue(row, "ancsid"));
	}
}
