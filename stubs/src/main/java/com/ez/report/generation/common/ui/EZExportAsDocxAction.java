/* Stand-in for the host workbench's DOCX export of a report tab, through JasperReports' DOCX exporter. */
package com.ez.report.generation.common.ui;

import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;

import net.sf.jasperreports.engine.export.ooxml.JRDocxExporter;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;

public class EZExportAsDocxAction extends ReportExportAction {

	public EZExportAsDocxAction(ReportViewer viewer) {
		super(viewer, "Export as DOCX", "docx");
	}

	@Override
	public void export(File target) {
		exportWith(new JRDocxExporter(), new SimpleOutputStreamExporterOutput(target));
	}
}
