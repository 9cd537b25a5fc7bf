/* Stand-in for the host workbench's dataset flow report model: the fields its generic template reads. */
package com.ez.report.application.reports.datasetflow;

import com.ez.report.application.model.AbstractReport;

public class ReportModel extends AbstractReport {

	public ReportModel(String project, boolean selection) {
		super(project, selection, "detailName", "detailTOC", "tocTooltip", "detailsDataSource", "legendDataSource", "summaryDataSource");
	}
}
