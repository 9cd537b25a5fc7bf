/* Stand-in for the host workbench's group of subreport data sources shown together in a report. */
package com.ez.report.generation.common.datasource;

import java.util.ArrayList;
import java.util.List;

public class ElementGroupInfo {

	final String name;
	final List<BaseSubreportDataSource> dataSources = new ArrayList<BaseSubreportDataSource>();

	public ElementGroupInfo(String name) {
		this.name = name;
	}

	public void addDataSource(BaseSubreportDataSource ds) {
		dataSources.add(ds);
	}
}
