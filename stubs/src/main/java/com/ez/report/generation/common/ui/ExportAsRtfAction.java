/* Stand-in for the host workbench's RTF export of a report tab, through JasperReports' RTF exporter. */
package com.ez.report.generation.common.ui;

import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;

import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;

public class ExportAsRtfAction extends ReportExportAction {

	public ExportAsRtfAction(ReportViewer viewer) {
		super(viewer, "Export as RTF", "rtf");
	}

	@Override
	public void export(File target) {
		exportWith(new JRRtfExporter(), new SimpleWriterExporterOutput(target));
	}
}
