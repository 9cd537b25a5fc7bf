/* Stand-in for the host workbench's report builder: drives a report's generation (model, parameters, data source, fill, files, finish). */
package com.ez.report.application.reports;

import com.ez.internal.utils.CSVWriter;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.generation.common.ExtraFileType;
import com.ez.report.generation.common.GenerationStatus;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.report.generation.common.datasource.ReportFiller;
import com.ez.report.generation.common.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractReportBuilder extends AbstractBuilder {

	/** Print property naming the report's pre-generated CSV file. */
	public static final String CSV_PROPERTY = "ez.report.csv";

	protected AbstractReport report;
	protected Map<String, Object> inputs;
	protected Map<String, Object> parameters = new HashMap<String, Object>();
	protected File csvFile;
	protected AbstractReportDataSource ds;
	private BuilderFinishAdapter finishListener;
	private final Map<String, ExtraFileType> exportedFiles = new LinkedHashMap<String, ExtraFileType>();

	public void setFinishListener(BuilderFinishAdapter finishListener) {
		this.finishListener = finishListener;
	}

	protected File createTempCSVFile() {
		try {
			File f = File.createTempFile("report", ".csv");
			f.deleteOnExit();
			return f;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public CSVWriter initTempCSVFile() {
		try {
			return new CSVWriter(new OutputStreamWriter(new FileOutputStream(csvFile), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void addExportedFile(ExtraFileType type, String path) {
		exportedFiles.put(path, type);
	}

	public abstract AbstractReport getReportModel();

	/** True when the report runs on resources the user selected. */
	protected boolean getSelectionFlagFromInputs() {
		return inputs.get("selected resources") != null;
	}

	protected void addAppendixProperties(AbstractReport report) {
		report.addProperty("show appendix", inputs.get("show appendix"));
		report.addProperty("showInputDetails", inputs.get("showInputDetails"));
	}

	@SuppressWarnings("rawtypes")
	protected void setOwnerInfos(Map inputs) {
		report.addProperty("owner", System.getProperty("user.name"));
		report.addProperty("project_name", inputs.get("project_name"));
	}

	protected void initialize(IProgressMonitor monitor) {
	}

	@SuppressWarnings("rawtypes")
	protected void putExternalizedParameters(Map params) {
	}

	public Map<String, Object> getReportParameters(IProgressMonitor monitor) {
		return parameters;
	}

	public abstract AbstractReportDataSource getDataSource(IProgressMonitor monitor) throws Exception;

	protected void customizeJasperPrint(JasperPrint print) {
	}

	protected void cleanDataSource() {
	}

	public void cleanMemory() {
	}

	/**
	 * Generates the report: model, externalized parameters, data source, fill, customizeJasperPrint, then writes the
	 * document, the chart and the exported files into the output folder, tells the finish listener and cleans up.
	 */
	@Override
	public AbstractReport build(Map<String, Object> inputs, IProgressMonitor monitor) throws Exception {
		this.inputs = inputs;
		AbstractReport model = getReportModel();
		initialize(monitor);
		putExternalizedParameters(parameters);
		Map<String, Object> params = getReportParameters(monitor);
		ds = getDataSource(monitor);
		File dir = new File(Utils.getOutputDirectory());
		String base = (params.get("report.title") + " " + project + " " + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()))
				.replaceAll("[^A-Za-z0-9._-]+", "_");
		model.files.clear();
		model.print = ReportFiller.fill(model, params, ds, dir, base);
		customizeJasperPrint(model.print);
		model.files.add(ReportFiller.writeText(model.print, new File(dir, base + ".txt")));
		for (Map.Entry<String, ExtraFileType> e : exportedFiles.entrySet()) {
			boolean csv = e.getValue() == ExtraFileType.CSV;
			File src = csv ? new File(e.getKey()) : new File(Utils.getGraphsDirectory(), e.getKey());
			File target = new File(dir, csv ? base + ".csv" : e.getKey());
			model.files.add(Files.copy(src.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING).toFile());
			if (csv)
				model.print.setProperty(CSV_PROPERTY, src.getAbsolutePath());
		}
		if (finishListener != null)
			finishListener.reportFinished(model, model.print, true, GenerationStatus.FINISHED);
		cleanDataSource();
		cleanMemory();
		return model;
	}
}
