/* Stand-in for the host workbench's analysis kinds: the four report analyses of this plug-in. */
package com.ez.internal.analysis;

public enum AnalysisType {
	EZSOURCE_GDB_EZREPORT_BACKWARDCHAINS_ANALYSIS,
	EZSOURCE_GDB_EZREPORT_FORWARDCHAINS_ANALYSIS,
	EZSOURCE_GDB_SQLBACKWARDCHAINS_ANALYSIS,
	EZSOURCE_GDB_EZREPORT_DATASETFLOW_ANALYSIS
}
