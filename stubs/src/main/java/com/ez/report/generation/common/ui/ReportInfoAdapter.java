/* Stand-in for the host workbench's report tab info: image, text, tooltip and the tab's export actions. */
package com.ez.report.generation.common.ui;

import com.ez.internal.id.EZEntityID;
import com.ez.report.application.viewer.execution.EZReportJob;
import com.jasperassistant.designer.viewer.ReportViewer;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public abstract class ReportInfoAdapter {

	protected Image image;
	protected ReportViewer reportViewer;
	protected final EZEntityID id;
	private EZReportJob closeHook;

	protected ReportInfoAdapter(EZEntityID id) {
		this.id = id;
	}

	public Image getImage() {
		return image;
	}

	public abstract String getText();

	public String getTooltip() {
		return getText();
	}

	/** The job told when the tab closes. */
	public void setCloseHook(EZReportJob job) {
		closeHook = job;
	}

	/** The tab's export actions on the viewer's report: CSV, PDF, RTF, DOCX. */
	public List<ReportExportAction> getExportActions(ReportViewer viewer) {
		reportViewer = viewer;
		return Arrays.asList(instantiateCSVExportAction(viewer), instantiateExportPDFAction(), instantiateExportRtfAction(),
				instantiateExportDocxAction());
	}

	protected AbstractExportCSVAction instantiateCSVExportAction(ReportViewer viewer) {
		return new PreGeneratedCSVExportAction(viewer);
	}

	protected EZExportAsPdfAction instantiateExportPDFAction() {
		return new EZExportAsPdfAction(reportViewer);
	}

	protected ExportAsRtfAction instantiateExportRtfAction() {
		return new ExportAsRtfAction(reportViewer);
	}

	protected EZExportAsDocxAction instantiateExportDocxAction() {
		return new EZExportAsDocxAction(reportViewer);
	}
}
