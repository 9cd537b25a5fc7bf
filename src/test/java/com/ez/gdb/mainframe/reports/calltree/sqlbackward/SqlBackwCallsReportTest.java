/*
 * Runs the SQL backward call chains report on tables of the sample project. For each table it
 * shows the programs that use it, followed by the chains of callers that lead back to those
 * programs. A summary lists per table its programs, each with a link to its group anchor, and then
 * lists the tables no program uses. The tests check the trimmed text lines and the CSV. They also
 * walk the JasperPrint to make sure every hyperlink points at an anchor that exists.
 */
package com.ez.gdb.mainframe.reports.calltree.sqlbackward;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ez.gdb.mainframe.reports.calltree.ChainsReportBase;
import com.ez.gdb.mainframe.reports.calltree.ChainsRun;

import java.util.List;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

/** The SQL table backward call chains report on tables of the sample project, as the launcher runs it. */
public class SqlBackwCallsReportTest extends ChainsReportBase {

	@Test
	public void chainsOfTheProgramsUsingTheTables() throws Exception {
		// EMPLOYEE is used by EMPREAD, while AUDITLOG is used by no program and ends up only in
		// the unused list.
		ChainsRun r = new ChainsRun("sqlbackward", "EMPLOYEE", "AUDITLOG");
		List<String> lines = r.lines();
		assertTrue(lines.contains("Called program: EMPREAD"));
		assertTrue(lines.contains("Uses SQL tables: EMPLOYEE"));
		assertTrue(lines.contains("EMPREAD <- PAYROLL"));
		// the summary: per used table its programs, then the unused tables
		assertTrue(lines.contains("EMPLOYEE  EMPREAD  [-> EMPREAD_EMPLOYEE]"));
		assertTrue(lines.contains("SQL tables not used by any program  AUDITLOG"));
		// the CSV's first column holds the tables
		assertTrue(r.csv.contains("\r\nEMPLOYEE,EMPREAD,PAYROLL\r\n"));
	}

	@Test
	public void restrictedProgramKeepsItsGroup() throws Exception {
		// With "EMP*" restricted and hidden, EMPREAD still heads its group, marked " !". Its CSV
		// row stops there with no callers.
		ChainsRun.prefs(null, "EMP*", false);
		ChainsRun r = new ChainsRun("sqlbackward", "EMPLOYEE");
		assertTrue(r.lines().contains("Called program: EMPREAD"));
		assertTrue(r.lines().contains("EMPREAD !"));
		assertTrue(r.csv.contains("\r\nEMPLOYEE,EMPREAD !\r\n"));
	}

	@Test
	public void linksToProgramsWithoutGroupAreDropped() throws Exception {
		ChainsRun r = new ChainsRun("sqlbackward", "EMPLOYEE", "INVOICES");
		// BILLCALC, which no program calls, has no group to link to
		assertTrue(r.lines().contains("INVOICES  BILLPKG:BILLCALC"));
		JasperPrint print = r.job.getReport().print;
		boolean linked = false;
		// Every text element carrying a hyperlink anchor must name an anchor the print actually
		// defines. The linked flag makes sure at least one such link was checked.
		for (JRPrintPage page : print.getPages())
			for (JRPrintElement e : page.getElements())
				if (e instanceof JRPrintText && ((JRPrintText) e).getHyperlinkAnchor() != null) {
					assertNotNull(print.getAnchorIndexes().get(((JRPrintText) e).getHyperlinkAnchor()));
					linked = true;
				}
		assertTrue(linked);
		// BILLCALC's link and anchor name is missing because it has no group, even though it is
		// listed under INVOICES.
		assertFalse(r.text.contains("BILLPKG:BILLCALC_INVOICES"));
	}

	@Test
	public void onlyUnusedTables() throws Exception {
		// With only an unused table, the report has zero input programs and just the unused list.
		ChainsRun r = new ChainsRun("sqlbackward", "AUDITLOG");
		assertTrue(r.lines().contains("Number of input programs: 0"));
		assertTrue(r.lines().contains("SQL tables not used by any program  AUDITLOG"));
	}
}
