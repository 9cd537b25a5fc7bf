/*
 * Runs the forward call chains report on programs of the sample project and checks its trimmed
 * text lines, its CSV rows, its tooltip and the message it printed. ChainsReportBase resets the
 * preferences before each test, so a test that calls ChainsRun.prefs only affects its own runs.
 * Chains read "A -> B -> C". A trailing " *" marks a chain cut at the depth limit, and a trailing
 * " !" marks a program whose name matches a restriction.
 */
package com.ez.gdb.mainframe.reports.calltree.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ez.gdb.mainframe.reports.calltree.ChainsReportBase;
import com.ez.gdb.mainframe.reports.calltree.ChainsRun;

import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

/** The forward call chains report on programs of the sample project, as the launcher runs it. */
public class ForwardCallsReportTest extends ChainsReportBase {

	@Test
	public void chainsSummaryAndCsv() throws Exception {
		// LONELY calls no program, so it gets no section of its own, yet it counts among the
		// inputs and among those that call no program.
		ChainsRun r = new ChainsRun("forward", "PAYROLL", "LONELY");
		List<String> lines = r.lines();
		assertTrue(lines.contains("Calling program: PAYROLL"));
		assertTrue(lines.contains("PAYROLL -> EMPREAD -> DBACCESS"));
		// the cycle closes the chain on the repeated program
		assertTrue(lines.contains("PAYROLL -> PAYCALC -> TAXCALC -> RATES -> TAXCALC"));
		assertFalse(r.text.contains("Calling program: LONELY"));
		assertTrue(lines.contains("Number of input programs: 2"));
		// Four levels matches the cycle chain PAYROLL -> PAYCALC -> TAXCALC -> RATES -> TAXCALC,
		// which has five names and four calls.
		assertTrue(lines.contains("Longest call chain (levels): 4"));
		assertTrue(lines.contains("Input programs with the longest call chain: 1"));
		assertTrue(lines.contains("Input programs that call no program: 1"));
		assertTrue(r.text.contains("Call chain depth limit: Unlimited"));
		// CSV rows end in CRLF and hold one program per cell, so the row is searched with the line
		// breaks on both sides.
		assertTrue(r.csv.contains("\r\nPAYROLL,EMPREAD,DBACCESS\r\n"));
		assertEquals("Forward Call Chains - " + ChainsRun.PROJECT + " (unlimited depth)", r.job.getReportInfo().getTooltip());
		// The message is what the run printed to System.out, captured by ChainsRun. Its program
		// list appears in name order with a trailing comma.
		assertTrue(r.message.contains("Inputs: PAYROLL,LONELY"));
		assertTrue(r.message.contains("Programs in the call chains: EMPREAD,PAYCALC,PAYROLL,"));
	}

	@Test
	public void depthLimitMarksWhatGoesOn() throws Exception {
		// With a limit of 2, the TAXCALC chain stops after two calls and gets " *" because it goes
		// on. EMPREAD -> DBACCESS ends within the limit and stays unmarked. RATES, three calls
		// deep, is gone.
		ChainsRun.prefs(2, null, false);
		ChainsRun r = new ChainsRun("forward", "PAYROLL");
		assertTrue(r.lines().contains("PAYROLL -> PAYCALC -> TAXCALC *"));
		assertTrue(r.lines().contains("PAYROLL -> EMPREAD -> DBACCESS"));
		assertFalse(r.text.contains("RATES"));
		assertTrue(r.text.contains("Call chain depth limit: 2"));
		assertTrue(r.csv.contains("Call chain depth limit: 2"));
		assertTrue(r.csv.contains("PAYROLL,PAYCALC,TAXCALC *"));
		// The note's quotes appear doubled because the CSV escapes them.
		assertTrue(r.csv.contains("Note: \"\" *\"\""));
	}

	@Test
	public void restrictedNamesAreMarkedOrHidden() throws Exception {
		// "DB*" marks DBACCESS, and showRestricted true keeps it visible with " !". The pattern
		// itself is also listed in the report.
		ChainsRun.prefs(null, "DB*", true);
		ChainsRun r = new ChainsRun("forward", "PAYROLL");
		assertTrue(r.lines().contains("PAYROLL -> EMPREAD -> DBACCESS !"));
		assertTrue(r.lines().contains("DB*"));
		assertTrue(r.csv.contains("Note: \"\" !\"\""));
		// unlimited: no chain ends at the limit, so no note on " *"
		assertFalse(r.text.contains("\" *\""));
		// hidden: the visibility preference is not a parameter, so other inputs make a new report
		ChainsRun.prefs(null, "DB*", false);
		// LONELY is added so that the parameters differ. Equal parameters would reuse the earlier
		// report, as the last test shows.
		r = new ChainsRun("forward", "PAYROLL", "LONELY");
		assertTrue(r.lines().contains("PAYROLL -> EMPREAD"));
		assertFalse(r.text.contains("DBACCESS"));
	}

	@Test
	public void restrictedInputWithHiddenCalleesIsShownMarked() throws Exception {
		// EMPREAD matches a restriction and so does its only callee. The input still gets its
		// section marked " !", and it counts as one program not expanded.
		ChainsRun.prefs(null, "EMP*;DB*", false);
		ChainsRun r = new ChainsRun("forward", "EMPREAD");
		assertTrue(r.lines().contains("Calling program: EMPREAD"));
		assertTrue(r.lines().contains("EMPREAD !"));
		assertTrue(r.lines().contains("Programs not expanded: 1"));
	}

	@Test
	public void containersReportTheirChildren() throws Exception {
		// A container's chains start at its children ("BILLPKG:BILLCALC"), and a child called by a
		// sibling also gets its own chain.
		ChainsRun r = new ChainsRun("forward", "BILLPKG", "NIGHTLY");
		List<String> lines = r.lines();
		assertTrue(lines.contains("Calling program: BILLPKG"));
		assertTrue(lines.contains("BILLPKG:BILLCALC -> BILLPKG:BILLPRT -> DBACCESS"));
		assertTrue(lines.contains("BILLPKG:BILLPRT -> DBACCESS"));
		assertTrue(lines.contains("NIGHTLY:NSTART -> NIGHTLY:NCLEAN -> EMPREAD -> DBACCESS"));
		// the SCL standard procedures NSTART calls are left out
		assertFalse(r.text.contains("ASSIGN_FILE"));
	}

	@Test
	public void rerunWithEqualParametersReusesTheReport() throws Exception {
		// Two runs with the same inputs and preferences get the very same JasperPrint instance.
		// Changing the depth limit to 3 gives a new print that shows the new limit.
		JasperPrint first = new ChainsRun("forward", "EMPREAD").job.getReport().print;
		assertSame(first, new ChainsRun("forward", "EMPREAD").job.getReport().print);
		ChainsRun.prefs(3, null, false);
		ChainsRun limited = new ChainsRun("forward", "EMPREAD");
		assertNotSame(first, limited.job.getReport().print);
		assertTrue(limited.text.contains("Call chain depth limit: 3"));
	}
}
