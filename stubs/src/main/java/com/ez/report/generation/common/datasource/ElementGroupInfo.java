/* Stand-in for the host workbench's group of subreport data sources shown together in a report. */
package com.ez.report.generation.common.datasource;

import java.util.ArrayList;
import java.util.List;

public class ElementGroupInfo {

	final List<BaseSubreportDataSource> dataSources = new ArrayList<BaseSubreportDataSource>();

	/** The group's name is not shown: the report gives each group its heading. */
	public ElementGroupInfo(String name) {
	}

	public void addDataSource(BaseSubreportDataSource ds) {
		dataSources.add(ds);
	}
}
