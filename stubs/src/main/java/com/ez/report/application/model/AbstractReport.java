/* Stand-in for the host workbench's report model: the report's properties, its template's fields, and the filled print with its files. */
package com.ez.report.application.model;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

public abstract class AbstractReport {

	public Map<String, Object> properties = new HashMap<String, Object>();
	public JasperPrint print;
	public String projectName;
	/** The files written for the last fill (document, chart, exported files). */
	public final List<File> files = new ArrayList<File>();
	@SuppressWarnings("rawtypes")
	protected List input;
	private final String[] fields;

	/** A report of the project on the user's selection (or not), whose template reads the given fields, in order. */
	protected AbstractReport(String project, boolean selection, String... fields) {
		this.projectName = project;
		this.fields = fields;
		properties.put("selection", selection);
	}

	@SuppressWarnings("rawtypes")
	public void setInput(List input) {
		this.input = input;
	}

	public void addProperty(String key, Object value) {
		properties.put(key, value);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	/** The template's fields, the first one grouping the detail rows. */
	public String[] getFields() {
		return fields;
	}
}
