/* Stand-in for the host workbench's DOCX export of a report tab, through JasperReports' DOCX exporter. */
package com.ez.report.generation.common.ui;

import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.ooxml.JRDocxExporter;
import net.sf.jasperreports.export.Exporter;
import net.sf.jasperreports.export.ExporterInput;
import net.sf.jasperreports.export.ExporterOutput;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;

public class EZExportAsDocxAction extends ReportExportAction {

	public EZExportAsDocxAction(ReportViewer viewer) {
		super(viewer, "Export as DOCX", "docx");
	}

	@Override
	public void export(File target) {
		exportWith(new JRDocxExporter(), viewer.getDocument(), new SimpleOutputStreamExporterOutput(target));
	}

	/** Exports the print with a JasperReports exporter (also the RTF export's). */
	static <O extends ExporterOutput> void exportWith(Exporter<ExporterInput, ?, ?, O> exporter, JasperPrint print, O output) {
		exporter.setExporterInput(new SimpleExporterInput(print));
		exporter.setExporterOutput(output);
		try {
			exporter.exportReport();
		} catch (JRException e) {
			throw new IllegalStateException(e);
		}
	}
}
