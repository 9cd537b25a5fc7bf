/* Stand-in for the host's PDF export of the dataset flow report: the PDF export, plus the graph SVGs the report links to, copied beside it. */
package com.ez.mainframe.reports.datasetflow;

import com.ez.report.generation.common.ui.EZExportAsPdfAction;
import com.ez.report.generation.common.utils.Utils;
import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintHyperlink;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperPrint;

public class DatasetFlowExportAsPDF extends EZExportAsPdfAction {

	public DatasetFlowExportAsPDF(ReportViewer viewer) {
		super(viewer);
	}

	@Override
	public void export(File target) {
		super.export(target);
		copyLinkedGraphs(viewer.getDocument(), target);
	}

	/** Copies the graphs the print links to ("./<name> graph.svg") into the folder of the exported file. */
	static void copyLinkedGraphs(JasperPrint print, File target) {
		for (JRPrintPage page : print.getPages()) {
			for (JRPrintElement e : page.getElements()) {
				String ref = e instanceof JRPrintHyperlink ? ((JRPrintHyperlink) e).getHyperlinkReference() : null;
				if (ref != null && ref.startsWith("./")) {
					String name = ref.substring(2).replace("%23", "#");
					try {
						Files.copy(new File(Utils.getGraphsDirectory(), name).toPath(), target.getAbsoluteFile().toPath().resolveSibling(name),
								StandardCopyOption.REPLACE_EXISTING);
					} catch (IOException ex) {
						throw new UncheckedIOException(ex);
					}
				}
			}
		}
	}
}
