/* Stand-in for the host workbench's SQL table backward call chains report model: the fields its template reads. */
package com.ez.report.application.ezreport.reports.calltree.sqlbackwardchains;

import com.ez.report.application.model.AbstractReport;

public class Report extends AbstractReport {

	public Report(String project, boolean selection) {
		super(project, selection, "prg_name", "usedResources", "chain", "count");
	}
}
