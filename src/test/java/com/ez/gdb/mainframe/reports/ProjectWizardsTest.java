/*
 * Runs each report kind on the whole "wizards" project, so that the report's own wizard picks the
 * inputs and settings. Each test passes run a lambda of steps that a WizardDriver uses to choose
 * entries, press buttons and type into fields. The test then checks what the run left behind: the
 * analysis's context values, the job's report properties, its tooltip and the text file the report
 * wrote. run stores the analysis in a field that inputNames reads, so inputNames only reflects the
 * run made earlier in the same test.
 */
package com.ez.gdb.mainframe.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.gdb.core.utils.ConnectionUtils;
import com.ez.gdb.mainframe.reports.calltree.ChainsRun;
import com.ez.gdb.mainframe.reports.calltree.ui.CallchainsReportsWizardPage;
import com.ez.gdb.mainframe.reports.datasetflow.DSFlowReportJob;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.host.Launcher;
import com.ez.host.WizardDriver;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.model.Direction;
import com.ez.mainframe.model.dataset.VSAMInput;
import com.ez.report.application.viewer.execution.EZReportAnalysis;
import com.ez.report.application.viewer.execution.EZReportJob;
import com.ez.report.generation.common.ui.AbstractExportCSVAction;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceSQLTableIDSg;
import com.jasperassistant.designer.viewer.ReportViewer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reports started on a whole project, as the host runs them: the analysis, its filter's wizard answered
 * through its widgets, then the job.
 */
public class ProjectWizardsTest {

	/**
	 * The project is loaded under this name once per class, and every run names it as the scope of
	 * its report.
	 */
	private static final String PROJECT = "wizards";

	@BeforeClass
	public static void loadProject() throws Exception {
		ConnectionUtils.loadProject(PROJECT, new File("stubs/sample/sample.osql"));
		// Puts the call chain preferences at the values ChainsReportBase sets before each test: no
		// depth limit and no name restrictions. Here they are set only once for the whole class.
		ChainsRun.prefs(null, null, false);
	}

	/**
	 * Set by run and read by inputNames and by the tests' context checks, so it always belongs to
	 * the latest run.
	 */
	private EZReportAnalysis analysis;

	/**
	 * The driver is built before the analysis starts, so its steps are ready when the wizard
	 * opens. Its check is made only after the run returns. The empty input list starts the report
	 * on the project itself rather than on named programs or tables. This is what makes the wizard
	 * ask for the inputs.
	 */
	private EZReportJob run(String report, Consumer<WizardDriver> steps) throws Throwable {
		WizardDriver driver = new WizardDriver(steps);
		analysis = Launcher.analysis(report);
		EZReportJob job = analysis.run(Launcher.inputs(report, PROJECT, Collections.<String> emptyList()));
		driver.check();
		return job;
	}

	/** The names of the inputs the wizard gave the analysis, in their order. */
	@SuppressWarnings("unchecked")
	private List<String> inputNames() {
		List<String> names = new ArrayList<String>();
		// The "input_list" context value holds the entity ids the wizard handed the analysis, in
		// the order the analysis keeps them.
		for (EZEntityID id : (List<EZEntityID>) analysis.getContextValue("input_list")) {
			EZSourceProgramIDSg prg = id.getSegment(EZSourceProgramIDSg.class);
			// Program inputs are named by their listable name, which for a child is
			// "CONTAINER:CHILD". Table inputs carry no program segment and fall back to the SQL
			// table name.
			names.add(prg != null ? prg.getListableName() : id.getSegment(EZSourceSQLTableIDSg.class).getSQLTableName());
		}
		return names;
	}

	private static void assertReportMentions(EZReportJob job, String... names) throws Exception {
		assertNotNull(job);
		// get() throws when the report wrote no .txt file, which fails the test with that
		// exception rather than with an assertion.
		File report = job.getReport().files.stream().filter(f -> f.getName().endsWith(".txt")).findFirst().get();
		String text = new String(Files.readAllBytes(report.toPath()));
		for (String name : names)
			assertTrue(name + " missing in the report", text.contains(name));
	}

	@Test
	public void forwardOnProjectTakesProgramsAndChosenChildrenInNameOrder() throws Throwable {
		EZReportJob job = run("forward", w -> {
			w.choose("PAYROLL", "BILLPKG", "NIGHTLY");
			w.press("&Next >");
			w.choose("BILLPKG:BILLPRT", "NIGHTLY:NCLEAN");
			w.press("&Finish");
		});
		// Entries are chosen out of order (PAYROLL first) but come back sorted by name. Each child
		// follows its container, because "BILLPKG" sorts before "BILLPKG:BILLPRT".
		assertEquals(Arrays.asList("BILLPKG", "BILLPKG:BILLPRT", "NIGHTLY", "NIGHTLY:NCLEAN", "PAYROLL"), inputNames());
		// TAXCALC was never chosen. It appears because the chains are followed from PAYROLL
		// through PAYCALC.
		assertReportMentions(job, "PAYROLL", "BILLPRT", "TAXCALC");
		// the tab: the plug-in's icon, and its CSV export writes the pre-generated CSV where asked
		assertNotNull(job.getReportInfo().getImage());
		// The viewer only needs the report's print set as its document so that the export actions
		// can be asked for.
		ReportViewer viewer = new ReportViewer();
		viewer.setDocument(job.getReport().print);
		File target = File.createTempFile("chains", ".csv");
		// The CSV action writes to the temporary file. The next lines compare that file byte for
		// byte with the CSV the report had already generated.
		job.getReportInfo().getExportActions(viewer).stream().filter(a -> a instanceof AbstractExportCSVAction).findFirst().get().export(target);
		File csv = job.getReport().files.stream().filter(f -> f.getName().endsWith(".csv")).findFirst().get();
		assertEquals(new String(Files.readAllBytes(csv.toPath())), new String(Files.readAllBytes(target.toPath())));
	}

	@Test
	public void backwardOnProjectValidatesTheDepthLimit() throws Throwable {
		EZReportJob job = run("backward", w -> {
			w.choose("DBACCESS", "EXTRTN");
			// The limit checkbox is found by its label from the page's messages, so the test
			// follows changes to that text.
			String limit = Messages.getString(CallchainsReportsWizardPage.class, "showFiltered.lbl");
			// Each press toggles the checkbox, with this sequence: on with "two" shows an error
			// and disables Finish. Off enables Finish again. On again disables it while the field
			// is still invalid. "-1" keeps Finish disabled, and only "2" clears the error.
			w.press(limit);
			w.type("two");
			assertNotNull(w.page().getErrorMessage());
			assertFalse(w.button("&Finish").isEnabled());
			w.press(limit);
			assertTrue(w.button("&Finish").isEnabled());
			w.press(limit);
			assertFalse(w.button("&Finish").isEnabled());
			w.type("-1");
			assertFalse(w.button("&Finish").isEnabled());
			w.type("2");
			assertNull(w.page().getErrorMessage());
			w.press("&Finish");
		});
		assertEquals(Arrays.asList("DBACCESS", "EXTRTN"), inputNames());
		// The limit chosen in the wizard reaches the analysis's context as a flag and a number,
		// under the keys spelled as here.
		assertEquals(Boolean.TRUE, analysis.getContextValue("is graph limited"));
		assertEquals(2, analysis.getContextValue("limit number for graph levels"));
		assertReportMentions(job, "DBACCESS", "EMPREAD", "EXTRTN");
	}

	@Test
	public void sqlBackwardOnProjectTakesTables() throws Throwable {
		EZReportJob job = run("sqlbackward", w -> {
			w.choose("PAYRATE", "AUDITLOG");
			w.press("&Finish");
		});
		// Tables come back in name order, so AUDITLOG precedes PAYRATE although it was chosen
		// second.
		assertEquals(Arrays.asList("AUDITLOG", "PAYRATE"), inputNames());
		// PAYCALC and RATES are expected in the report because of how they relate to PAYRATE,
		// which is the only chosen table the text must mention.
		assertReportMentions(job, "PAYRATE", "PAYCALC", "RATES");
	}

	@Test
	public void datasetflowOnProjectTakesDatasetsAndSettings() throws Throwable {
		EZReportJob job = run("datasetflow", w -> {
			// Finish stays disabled until at least one dataset is chosen.
			assertFalse(w.button("&Finish").isEnabled());
			w.choose("PAY.EXTRACT");
			w.press("&Next >");
			w.press("Both");
			w.press("Limit the depth of the flow to");
			// A depth of 0 is rejected like a negative one, and only 2 lets Finish back on.
			w.type("0");
			assertFalse(w.button("&Finish").isEnabled());
			w.type("2");
			w.press("Generate detailed information");
			w.press("&Next >");
			// The third page picks the datasets to exclude, which reach the job's properties as
			// "excluded datasets".
			w.choose("PAY.RATES");
			w.press("&Finish");
		});
		// The flag's key is spelled "datesetflow", unlike the threshold's.
		assertEquals(Boolean.TRUE, analysis.getContextValue("datesetflow is limited"));
		assertTrue(job.getReportInfo().getTooltip().endsWith("; Both" + Messages.getString(DSFlowReportJob.class, "info.txt")));
		Map<String, Object> props = job.getReport().properties;
		assertEquals(Direction.BOTH, props.get("directed"));
		assertEquals(2, props.get("datasetflow threshold"));
		assertEquals(Boolean.TRUE, props.get("generate detailed information"));
		// Inputs and exclusions are compared as VSAMInput lists with a null second argument, as
		// the wizard builds them.
		assertEquals(Arrays.asList(new VSAMInput("PAY.EXTRACT", null)), props.get("inputs"));
		assertEquals(Arrays.asList(new VSAMInput("PAY.RATES", null)), props.get("excluded datasets"));
		assertReportMentions(job, "PAY.EXTRACT", "PAY.INPUT", "PAY.SORTED");
	}

	@Test
	public void cancelGivesNoReport() throws Throwable {
		// Cancelling the wizard makes the analysis return no job at all.
		assertNull(run("forward", w -> {
			w.choose("PAYROLL");
			w.press("Cancel");
		}));
	}
}
