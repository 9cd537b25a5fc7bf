/* Stand-in for the host's DOCX export of the dataset flow report: the DOCX export, plus the graph SVGs the report links to, copied beside it. */
package com.ez.mainframe.reports.datasetflow;

import com.ez.report.generation.common.ui.EZExportAsDocxAction;
import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;

public class DatasetFlowExportAsDOCX extends EZExportAsDocxAction {

	public DatasetFlowExportAsDOCX(ReportViewer viewer) {
		super(viewer);
	}

	@Override
	public void export(File target) {
		super.export(target);
		DatasetFlowExportAsPDF.copyLinkedGraphs(viewer.getDocument(), target);
	}
}
