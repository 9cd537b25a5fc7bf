/* Stand-in for the host workbench's forward call chains report model: the fields its template reads. */
package com.ez.report.application.ezreport.reports.calltree.callingVsCalled;

import com.ez.report.application.model.AbstractReport;

public class CallingVsCalledReport extends AbstractReport {

	public CallingVsCalledReport(String project, boolean selection) {
		super(project, selection, "prg_name", "chain", "count");
	}
}
