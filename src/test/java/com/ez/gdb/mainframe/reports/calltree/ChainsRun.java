package com.ez.gdb.mainframe.reports.calltree;

import com.ez.host.Launcher;
import com.ez.mainframe.gui.preferences.PreferenceUtils;
import com.ez.report.application.viewer.execution.EZReportJob;
import com.ez.workspace.preferences.WorkspacePrefUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.preference.IPreferenceStore;

/** A call chains report run as the launcher joins it, on the sample project, with its document and CSV. */
public class ChainsRun {

	public static final String PROJECT = "calltree";

	public final EZReportJob job;
	public String text;
	public String csv;
	/** What the run printed (the finish message). */
	public String message;

	/** Sets the depth limit (null: unlimited) and the name restrictions ("A*;B*", null: none) of the preferences. */
	public static void prefs(Integer limit, String restrictions, boolean showRestricted) {
		IPreferenceStore store = WorkspacePrefUtils.getPreferenceStore();
		store.setValue("callgraphLevelsLimitedPreference", limit != null);
		store.setValue("callgraphLimitExceed", limit != null ? limit : 5);
		store.setValue(PreferenceUtils.CALLGRAPH_NAMES_RESTRICTIONS, restrictions != null ? restrictions : "");
		store.setValue("callgraphRestrictedNodesVisibility", !showRestricted);
	}

	public ChainsRun(String report, String... names) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			job = Launcher.analysis(report).run(Launcher.inputs(report, PROJECT, Arrays.asList(names)));
		} finally {
			System.setOut(out);
		}
		message = printed.toString("UTF-8");
		for (File f : job.getReport().files)
			if (f.getName().endsWith(".txt"))
				text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			else if (f.getName().endsWith(".csv"))
				csv = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** The report's lines, trimmed. */
	public List<String> lines() {
		return Arrays.stream(text.split("\n")).map(String::trim).collect(Collectors.toList());
	}
}
