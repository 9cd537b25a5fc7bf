/* Stand-in for the host's RTF export of the dataset flow report: the RTF export, plus the graph SVGs the report links to, copied beside it. */
package com.ez.mainframe.reports.datasetflow;

import com.ez.report.generation.common.ui.ExportAsRtfAction;
import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;

public class DatasetFlowExportAsRTF extends ExportAsRtfAction {

	public DatasetFlowExportAsRTF(ReportViewer viewer) {
		super(viewer);
	}

	@Override
	public void export(File target) {
		super.export(target);
		DatasetFlowExportAsPDF.copyLinkedGraphs(viewer.getDocument(), target);
	}
}
