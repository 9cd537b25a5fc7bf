/* Stand-in for the host workbench's backward call chains report model: the fields its template reads. */
package com.ez.report.application.ezreport.reports.calltree.calledVsCalling;

import com.ez.report.application.model.AbstractReport;

public class CalledVsCallingReport extends AbstractReport {

	public CalledVsCallingReport(String project, boolean selection) {
		super(project, selection, "prg_name", "chain", "count");
	}
}
