package com.ez.gdb.mainframe.reports.calltree;

import com.ez.gdb.core.utils.ConnectionUtils;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;

/** The tests of a call chains report: the sample project loaded once per class, the preferences at their defaults before each test. */
public abstract class ChainsReportBase {

	@BeforeClass
	public static void load() throws IOException {
		ConnectionUtils.loadProject(ChainsRun.PROJECT, new File("stubs/sample/sample.osql"));
	}

	@Before
	public void defaults() {
		ChainsRun.prefs(null, null, false);
	}
}
