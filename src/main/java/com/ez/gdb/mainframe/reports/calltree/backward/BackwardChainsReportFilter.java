/*
 * Input filter for backward-chain reports, bound to one project's ProjectInfo. It keeps the shared
 * call-tree filter behaviour and only chooses an ODBProgramProxyCollector as the input collector.
 */
package com.ez.gdb.mainframe.reports.calltree.backward;

import com.ez.gdb.core.collectors.ODBAbstractCollector;
import com.ez.gdb.core.collectors.ODBProgramProxyCollector;
import com.ez.gdb.mainframe.reports.calltree.CalltreeReportsFilter;
import com.ez.mainframe.model.ProjectInfo;

public class BackwardChainsReportFilter extends CalltreeReportsFilter {
	public static final String COPYRIGHT="\n\nLicensed Materials - Property of IBM\n5737-B16\n© Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public BackwardChainsReportFilter(ProjectInfo projectInfo) {
		super(projectInfo);
	}

	@Override
	protected ODBAbstractCollector getInputCollector() {
		// A new collector instance is returned on every call.
		return new ODBProgramProxyCollector();
	}

}
