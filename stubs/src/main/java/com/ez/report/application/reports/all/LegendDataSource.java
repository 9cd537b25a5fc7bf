/* Stand-in for the host workbench's legend subreport: rows of a section title or a style name with its description. */
package com.ez.report.application.reports.all;

import com.ez.report.application.utils.Utils;
import com.ez.report.generation.common.datasource.BaseSubreportDataSource;
import com.ez.report.generation.common.datasource.ObjectForSubreport;

import java.util.ArrayList;
import java.util.List;

public class LegendDataSource extends BaseSubreportDataSource {

	/** Each row: [0] a section title, or the style name in [1] (node/edge) or [5] (note) with its text in [2]. */
	public LegendDataSource(String title, List<String[]> rows) {
		this.title = title;
		List<ObjectForSubreport> list = new ArrayList<ObjectForSubreport>();
		for (String[] row : rows) {
			String style = row[1] != null ? row[1] : row.length > 5 ? row[5] : null;
			Utils.makeGenericEntry(list, null, row[0] != null ? row[0] : "  [" + style + "]", row[2]);
		}
		setList(list);
	}
}
