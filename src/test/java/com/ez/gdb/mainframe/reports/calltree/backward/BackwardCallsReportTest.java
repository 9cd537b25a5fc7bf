package com.ez.gdb.mainframe.reports.calltree.backward;

import static org.junit.Assert.assertTrue;

import com.ez.gdb.mainframe.reports.calltree.ChainsReportBase;
import com.ez.gdb.mainframe.reports.calltree.ChainsRun;

import java.util.List;

import org.junit.Test;

/** The backward call chains report on programs of the sample project, as the launcher runs it. */
public class BackwardCallsReportTest extends ChainsReportBase {

	@Test
	public void callersOfSameNamePrograms() throws Exception {
		ChainsRun r = new ChainsRun("backward", "ROUNDIT", "LONELY");
		List<String> lines = r.lines();
		// the two ROUNDIT programs are told apart by their source paths
		assertTrue(lines.contains("Called program: ROUNDIT (prod/cobol)"));
		assertTrue(lines.contains("ROUNDIT <- PAYCALC <- PAYROLL"));
		assertTrue(lines.contains("ROUNDIT <- INVOICE:INVFMT <- INVOICE"));
		assertTrue(lines.contains("Called program: ROUNDIT (test/cobol)"));
		assertTrue(lines.contains("ROUNDIT <- TESTDRV"));
		assertTrue(lines.contains("Number of input programs: 3"));
		assertTrue(lines.contains("Input programs not called by any program: 1"));
		assertTrue(r.csv.contains("\r\nROUNDIT,PAYCALC,PAYROLL\r\n"));
		// and so are they in the appendix's inputs
		assertTrue(lines.contains("ROUNDIT (test/cobol)"));
	}

	@Test
	public void programKnownByNameAndTypeOnly() throws Exception {
		ChainsRun.prefs(1, null, false);
		ChainsRun r = new ChainsRun("backward", "EXTRTN");
		assertTrue(r.lines().contains("Called program: EXTRTN"));
		assertTrue(r.lines().contains("EXTRTN <- PAYCALC *"));
		assertTrue(r.lines().contains("EXTRTN <- ROUNDIT *"));
	}
}
