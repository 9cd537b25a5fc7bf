/* Stand-in for the host workbench's legend subreport: rows of a section title or a style name with its description. */
package com.ez.report.application.reports.all;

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
			ObjectForSubreport obj = new ObjectForSubreport();
			String style = row[1] != null ? row[1] : row.length > 5 ? row[5] : null;
			obj.setExp(row[0] != null ? row[0] : "  [" + style + "]");
			obj.setExpVal(row[2]);
			list.add(obj);
		}
		setList(list);
	}
}
