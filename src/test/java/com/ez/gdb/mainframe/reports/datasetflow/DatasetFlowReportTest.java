/*
 * Checks the dataset flow report on a sample project whose generated flow is big enough to change
 * the chain store. One test starts the report through the launcher with a WizardDriver. Most tests
 * call build, which fills the parameter map the analysis would hand the job and runs
 * DSFlowReportBuilder directly. build keeps the text, the CSV and the datasource in fields that
 * the assertions and rows() read afterwards, so each call replaces the previous run's results.
 */
package com.ez.gdb.mainframe.reports.datasetflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.gdb.core.utils.ConnectionUtils;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.host.Launcher;
import com.ez.host.WizardDriver;
import com.ez.mainframe.model.Direction;
import com.ez.mainframe.model.dataset.VSAMInput;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.viewer.execution.EZReportJob;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.workspace.preferences.WorkspacePrefUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dataset flow report on the sample project: its start on datasets as the host runs it, then its rules, built by the
 * plug-in's builder on the parameters its analysis hands the job.
 */
public class DatasetFlowReportTest {

	/**
	 * Set by each build: the report's text and CSV, and the datasource the builder created.
	 */
	private String text;
	private String csv;
	private DSFlowReportDatasource ds;

	/** The sample with the generated flow of 2070 edges. */
	@BeforeClass
	public static void loadSample() throws Exception {
		File script = new File(System.getProperty("java.io.tmpdir"), "bigflow.osql");
		// The sample script is produced by running the shell script with its output redirected to
		// a temporary .osql file. Exit code 0 is required before that file is loaded as "dsflow".
		assertEquals(0, new ProcessBuilder("bash", "stubs/sample/bigflow.sh").redirectOutput(script).start().waitFor());
		ConnectionUtils.loadProject("dsflow", script);
	}

	private static String msg(String key, Object... args) {
		// Passes null rather than an empty array when there are no arguments.
		return Messages.getString(DSFlowReportDatasource.class, key, args.length == 0 ? null : args);
	}

	private static List<VSAMInput> datasets(String... names) {
		List<VSAMInput> l = new ArrayList<VSAMInput>();
		for (String n : names) {
			l.add(new VSAMInput(n, null));
		}
		return l;
	}

	/**
	 * Returns the first file with the extension, or null when there is none.
	 */
	private static String read(List<File> files, String ext) throws Exception {
		for (File f : files) {
			if (f.getName().endsWith(ext)) {
				return new String(Files.readAllBytes(f.toPath()), "UTF-8");
			}
		}
		return null;
	}

	private void build(Direction direction, Integer limit, boolean detailed, List<VSAMInput> excluded, String... names)
			throws Exception {
		// The keys are those the analysis hands the job. The limit may be null for no limit, and
		// excluded may be null for no exclusions.
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("project_name", "dsflow");
		in.put("selected resources", datasets(names));
		in.put("directed", direction);
		in.put("datasetflow threshold", limit);
		in.put("generate detailed information", detailed);
		in.put("excluded datasets", excluded);
		in.put("show appendix", true);
		in.put("showInputDetails", true);
		// The subclass only records the datasource the builder made, so tests can see which store
		// it chose.
		DSFlowReportBuilder builder = new DSFlowReportBuilder(null, null) {
			@Override
			public AbstractReportDataSource getDataSource(IProgressMonitor monitor) throws Exception {
				return DatasetFlowReportTest.this.ds = (DSFlowReportDatasource) super.getDataSource(monitor);
			}
		};
		builder.setProject("dsflow");
		AbstractReport report = builder.build(in, SubMonitor.convert(new NullProgressMonitor()));
		text = read(report.files, ".txt");
		csv = read(report.files, ".csv");
	}

	/** The CSV rows of the chains (those starting with a dataset), as cells. */
	private List<String[]> rows() {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : csv.split("\r?\n")) {
			// Keeps the lines whose first cell is a PAY. or BIG. dataset. The -1 limit keeps
			// trailing empty cells, so the 12 versus 11 column counts are exact.
			if (line.matches("(PAY|BIG)\\.[A-Z]+,.*")) {
				rows.add(line.split(",", -1));
			}
		}
		return rows;
	}

	@Test
	public void startsOnDatasets() throws Throwable {
		WizardDriver driver = new WizardDriver(w -> {
			w.press("Backward");
			w.press("&Finish");
		});
		// The datasets are named, so the wizard only asks for the direction.
		EZReportJob job = Launcher.analysis("datasetflow").run(Launcher.inputs("datasetflow", "dsflow", Arrays.asList("PAY.EXTRACT", "PAY.RESULT")));
		driver.check();
		assertTrue(job.getReportInfo().getTooltip().endsWith("; Backward"));
		String report = read(job.getReport().files, ".txt");
		assertTrue(report.contains("Dataset PAY.EXTRACT") && report.contains("Dataset PAY.RESULT"));
		// A backward step reads " <- dataset: program[job/step(line)]". With Backward chosen, no
		// forward arrow may appear.
		assertTrue(report.contains(" <- PAY.INPUT: PAYEXTR[PAYDAY/EXTR010(5)]"));
		assertFalse(report.contains(" -> "));
		// The graph file is named dataset_generationdate-BACKWARD graph.svg, with the date taken
		// from the report's properties.
		assertTrue(job.getReport().files.stream().anyMatch(f -> f.getName().equals(
				"PAY.RESULT_" + job.getReport().properties.get("generation date") + "-BACKWARD graph.svg")));
	}

	@Test
	public void followsTheChosenDirections() throws Exception {
		build(Direction.FORWARD, null, false, null, "PAY.SORTED", "PAY.ARCHIVE");
		assertTrue(text.contains(msg("forward.chains.report.label")));
		assertFalse(text.contains(msg("backward.chains.report.label")));
		// the cycle back to the input ends its chain
		assertTrue(text.contains(" -> PAY.SORTED: SORT[PAYDAY/SORT020(10)]"));
		// The CSV's second column holds the direction of each chain.
		assertTrue(rows().stream().allMatch(r -> r[1].equals("Forward")));
		// a dataset without flow gets its section, with neither graph nor chains
		String archive = text.substring(text.lastIndexOf("Dataset PAY.ARCHIVE"), text.lastIndexOf("Dataset PAY.SORTED"));
		assertFalse(archive.contains(msg("graph.lbl")) || archive.contains(" -> "));

		build(Direction.BACKWARD, null, false, null, "PAY.SORTED");
		assertTrue(rows().stream().allMatch(r -> r[1].equals("Backward")));
		assertTrue(text.contains(" <- PAY.RATES: PAYCALC[PAYDAY/CALC030(13)]"));

		build(Direction.BOTH, null, false, null, "PAY.SORTED");
		assertTrue(text.contains(" -> PAY.LOG: ") && text.contains(" <- PAY.RATES: "));
	}

	@Test
	public void stopsAtTheLimitAndMarksWhatGoesOn() throws Exception {
		// At depth 2, PAY.RESULT can go on and is marked " *". PAY.LOG ends there and is not
		// marked. PAY.REPORT lies beyond the limit.
		build(Direction.FORWARD, 2, false, null, "PAY.EXTRACT");
		assertTrue(text.contains("PAY.RESULT *"));
		assertFalse(text.contains("PAY.LOG *") || text.contains("PAY.REPORT"));
		assertTrue(text.contains(msg("appendix.legend.notes.limitReached.onlyexpandables")));
		// In the CSV, the third column holds the dataset and the fourth holds its mark.
		assertTrue(rows().stream().anyMatch(r -> r[2].equals("PAY.RESULT") && r[3].equals("*")));

		// With this preference off, every dataset at the limit is marked, PAY.LOG included. It is
		// reset in finally so later tests see the default.
		WorkspacePrefUtils.getPreferenceStore().setValue("graphHighlightedOnlyExpandableAtLimit", false);
		try {
			build(Direction.FORWARD, 2, false, null, "PAY.EXTRACT");
		} finally {
			WorkspacePrefUtils.getPreferenceStore().setToDefault("graphHighlightedOnlyExpandableAtLimit");
		}
		assertTrue(text.contains("PAY.RESULT *") && text.contains("PAY.LOG *"));
		assertTrue(text.contains(msg("appendix.legend.notes.limitReached.all")));
	}

	@Test
	public void doesNotFollowExcludedDatasets() throws Exception {
		// The excluded PAY.SORTED is shown marked " !" and not followed, which leaves exactly one
		// chain row whose mark is "!".
		build(Direction.FORWARD, null, false, datasets("PAY.SORTED"), "PAY.EXTRACT");
		assertTrue(text.contains("PAY.SORTED !"));
		assertFalse(text.contains("PAY.RESULT"));
		assertEquals(1, rows().size());
		assertEquals("!", rows().get(0)[3]);
		assertTrue(text.contains(msg("excluded.inputs")));
	}

	@Test
	public void summarizesOrDetailsTheConnections() throws Exception {
		build(Direction.FORWARD, null, false, null, "PAY.EXTRACT");
		// In summary mode a step with two connections shows one of them plus a "1 of many" note
		// with the count 2. The CSV gains a filtered column, which gives 12 cells instead of 11.
		assertTrue(text.contains("SORT[PAYDAY/SORT020(10)]" + msg("report.content.1ofMany", 2)));
		assertFalse(text.contains("SORT[PAYRERUN/SORT010(5)]"));
		assertTrue(csv.contains(msg("csv.header.lineInJob_Proc") + "," + msg("csv.header.filtered")));
		assertTrue(rows().stream().allMatch(r -> r.length == 12));
		assertTrue(rows().stream().anyMatch(r -> r[11].equals(msg("csv.content.1ofMany", 2))));

		build(Direction.FORWARD, null, true, null, "PAY.EXTRACT");
		assertTrue(text.contains("SORT[PAYDAY/SORT020(10)]") && text.contains("SORT[PAYRERUN/SORT010(5)]"));
		assertFalse(text.contains(msg("report.content.1ofMany", 2)));
		assertTrue(rows().stream().allMatch(r -> r.length == 11));
	}

	@Test
	public void keepsChainsInOrientDBFrom2000Edges() throws Exception {
		build(Direction.FORWARD, null, false, null, "PAY.EXTRACT");
		// The small PAY flow keeps its chains in MapDB.
		assertTrue(ds.useMapDB);

		build(Direction.FORWARD, null, false, null, "BIG.IN");
		assertFalse(ds.useMapDB);
		// BIG.IN -> 45 BIG.Bnn -> 45 BIG.Cnn: 2025 chains of two rows
		assertEquals(2 * 45 * 45, rows().size());
		assertTrue(text.contains(" -> BIG.C45: BIGMERGE[BIGJOB/BIG020("));
	}

	@Test
	public void comparesParametersForReuse() {
		DatasetflowReportAnalysis a = new DatasetflowReportAnalysis();
		Map<String, Object> p1 = new HashMap<String, Object>();
		p1.put("project_name", "dsflow");
		p1.put("directed", Direction.FORWARD);
		p1.put("datesetflow is limited", true);
		p1.put("datasetflow threshold", 10);
		p1.put("excluded datasets", datasets("PAY.LOG"));
		Map<String, Object> p2 = new HashMap<String, Object>(p1);
		p2.put("excluded datasets", datasets("PAY.LOG"));
		// The two exclusion lists are separate objects, yet they compare equal by content.
		assertTrue(a.parametersEquals(p1, p2));
		p2.put("datasetflow threshold", 20);
		assertFalse(a.parametersEquals(p1, p2));
		p1.put("datesetflow is limited", null);
		p2.put("datesetflow is limited", false);
		// Thresholds 10 and 20 still count as equal once neither run is limited. A null flag and a
		// false flag are treated alike.
		assertTrue(a.parametersEquals(p1, p2));
		p2.put("directed", Direction.BOTH);
		assertFalse(a.parametersEquals(p1, p2));
		p2.put("directed", Direction.FORWARD);
		// A detailed flag present on one side only makes the parameters differ.
		p2.put("generate detailed information", false);
		assertFalse(a.parametersEquals(p1, p2));
		p2.remove("generate detailed information");
		p2.put("excluded datasets", datasets("PAY.SORTED"));
		assertFalse(a.parametersEquals(p1, p2));
		p2.put("excluded datasets", datasets("PAY.LOG"));
		// A different project alone also makes the parameters differ.
		p2.put("project_name", "other");
		assertFalse(a.parametersEquals(p1, p2));
	}
}
