/* Stand-in for the host workbench's DOCX export of a report tab, through JasperReports' DOCX exporter. */
package com.ez.report.generation.common.ui;

import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.export.ooxml.JRDocxExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;

public class EZExportAsDocxAction extends ReportExportAction {

	public EZExportAsDocxAction(ReportViewer viewer) {
		super(viewer, "Export as DOCX", "docx");
	}

	@Override
	public void export(File target) {
		JRDocxExporter exporter = new JRDocxExporter();
		exporter.setExporterInput(new SimpleExporterInput(viewer.getDocument()));
		exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(target));
		try {
			exporter.exportReport();
		} catch (JRException e) {
			throw new IllegalStateException(e);
		}
	}
}
