/* Stand-in for the host workbench's CSV export action of a report tab. */
package com.ez.report.generation.common.ui;

import com.jasperassistant.designer.viewer.ReportViewer;

public abstract class AbstractExportCSVAction extends ReportExportAction {

	protected AbstractExportCSVAction(ReportViewer viewer) {
		super(viewer, "Export as CSV", "csv");
	}
}
