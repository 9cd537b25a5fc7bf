/* Stand-in for the host workbench's export action of a report tab: asks for a file, then exports the viewer's report into it. */
package com.ez.report.generation.common.ui;

import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.export.Exporter;
import net.sf.jasperreports.export.ExporterInput;
import net.sf.jasperreports.export.ExporterOutput;
import net.sf.jasperreports.export.SimpleExporterInput;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public abstract class ReportExportAction extends Action {

	protected final ReportViewer viewer;
	private final String extension;

	protected ReportExportAction(ReportViewer viewer, String text, String extension) {
		super(text);
		this.viewer = viewer;
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}

	@Override
	public void run() {
		Shell shell = new Shell(Display.getDefault());
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setText(getText());
		dialog.setFilterExtensions(new String[] { "*." + extension });
		String path = dialog.open();
		shell.dispose();
		if (path != null)
			export(new File(path));
	}

	/** Writes the viewer's report into the file. */
	public abstract void export(File target);

	/** Exports the viewer's report with a JasperReports exporter. */
	protected <O extends ExporterOutput> void exportWith(Exporter<ExporterInput, ?, ?, O> exporter, O output) {
		exporter.setExporterInput(new SimpleExporterInput(viewer.getDocument()));
		exporter.setExporterOutput(output);
		try {
			exporter.exportReport();
		} catch (JRException e) {
			throw new IllegalStateException(e);
		}
	}
}
