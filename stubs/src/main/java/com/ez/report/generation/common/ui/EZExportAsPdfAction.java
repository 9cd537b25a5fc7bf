/* Stand-in for the host workbench's PDF export of a report tab, through JasperReports' PDF exporter. */
package com.ez.report.generation.common.ui;

import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;

import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;

public class EZExportAsPdfAction extends ReportExportAction {

	public EZExportAsPdfAction(ReportViewer viewer) {
		super(viewer, "Export as PDF", "pdf");
	}

	@Override
	public void export(File target) {
		exportWith(new JRPdfExporter(), new SimpleOutputStreamExporterOutput(target));
	}
}
