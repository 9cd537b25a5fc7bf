/* Stand-in for the host workbench's CSV export of a report whose builder wrote the CSV while generating it. */
package com.ez.report.generation.common.ui;

import com.ez.report.application.reports.AbstractReportBuilder;
import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class PreGeneratedCSVExportAction extends AbstractExportCSVAction {

	public PreGeneratedCSVExportAction(ReportViewer viewer) {
		super(viewer);
	}

	/** Copies the report's pre-generated CSV file. */
	@Override
	public void export(File target) {
		try {
			Files.copy(Paths.get(viewer.getDocument().getProperty(AbstractReportBuilder.CSV_PROPERTY)), target.toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
