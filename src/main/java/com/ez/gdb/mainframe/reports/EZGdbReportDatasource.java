package com.ez.gdb.mainframe.reports;

import com.ez.gdb.core.utils.ConnectionUtils;
import com.ez.internal.utils.CSVWriter;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.tinkerpop.blueprints.impls.orient.OrientBaseGraph;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common superclass for all next_gen report datasources from EZGraph 
 */
public abstract class EZGdbReportDatasource extends AbstractReportDataSource {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n" + "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright Northwind Labs 2003, 2016.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(EZGdbReportDatasource.class);

	/** orient database client */
	protected OrientBaseGraph dbg;
	/** context env settings provided from previous steps */
	protected Properties envSettings;

	/** flag used to know if we start generation or not */
	protected boolean isFirst = true;

	protected CSVWriter csvWriter;

	/**
	 * open graph connection to orient db for current project
	 */
	protected void openGraph() {
		// The settings are looked up only when missing. closeGraph resets them to null, so each
		// reopen reads them again for the current project.
		if (envSettings == null) {
			// get the env. settings
			envSettings = ConnectionUtils.getODBSettings(getProject());
		}
		// get the no-tx graph
		dbg = ConnectionUtils.getNoTxGraph(envSettings);
	}

	/**
	 * to be properly implemented in each report implementation
	 */
	protected abstract String getProject();

	public void closeDatasource() {
		closeGraph();
	}

	/**
	 * don't forget to always release the graph to keep connection pool ok
	 */
	protected void closeGraph() {
		// A release failure is only logged. The finally block still drops both references, so a
		// later openGraph starts fresh and repeated calls do nothing more.
		try {
			if (dbg != null) {
				ConnectionUtils.releaseGraph(dbg, envSettings);
			}
		} catch (Exception e) {
			L.error("while closing conn", e);
		} finally {
			envSettings = null;
			dbg = null;
		}
	}

	/**
	 * The graph is opened before prepareInputs, so overriding implementations can already use dbg.
	 * isFirst turns false only after both steps.
	 */
	protected void beforeFirstItem() {
		// open the graph connection
		openGraph();
		// prepare inputs
		prepareInputs();
		// first item handled
		isFirst = false;
	}

	/**
	 * Can be overridden in each DB implementation, to provide special inputs (e.g. expandable inputs)
	 */
	protected void prepareInputs() {

	}

	protected void closeCsvWriter() {
		if (csvWriter != null) {
			csvWriter.close();
			csvWriter = null;
		}
	}

	/**
	 * Closes the graph and the CSV writer. Both steps allow being called when already closed.
	 */
	public void clear() {
		closeGraph();
		closeCsvWriter();
	}
}
