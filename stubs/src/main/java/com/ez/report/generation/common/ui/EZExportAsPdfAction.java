/* Stand-in for the host workbench's PDF export of a report tab, through JasperReports' PDF exporter. */
package com.ez.report.generation.common.ui;

import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;

public class EZExportAsPdfAction extends ReportExportAction {

	public EZExportAsPdfAction(ReportViewer viewer) {
		super(viewer, "Export as PDF", "pdf");
	}

	@Override
	public void export(File target) {
		try {
			JasperExportManager.exportReportToPdfFile(viewer.getDocument(), target.getPath());
		} catch (JRException e) {
			throw new IllegalStateException(e);
		}
	}
}
