/* Stand-in for the host workbench's report generation helpers: output folders and subreport templates. */
package com.ez.report.generation.common.utils;

import java.io.File;
import java.util.Map;

import com.ez.workspace.preferences.WorkspacePrefUtils;

public class Utils {

	/** The folder of the report files: system property ez.output, else <workspace>/output (created). */
	public static String getOutputDirectory() {
		File dir = new File(System.getProperty("ez.output", new File(WorkspacePrefUtils.getWorkspaceFolder(), "output").getPath()));
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** The folder of the exported graphs: <output>/graphs (created when a graph is written). */
	public static String getGraphsDirectory() {
		return new File(getOutputDirectory(), "graphs").getPath();
	}

	/** Puts the stream of a template on the class path into the report parameters (null when there is none). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void putSubreportStream(String templatePath, String paramName, Map parameters) {
		parameters.put(paramName, Utils.class.getClassLoader().getResourceAsStream(templatePath));
	}
}
