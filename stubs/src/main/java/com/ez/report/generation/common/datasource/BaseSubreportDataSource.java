/* Stand-in for the host workbench's subreport data source: a titled list of rows, filled into a subreport template. */
package com.ez.report.generation.common.datasource;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSubreportDataSource {

	List<ObjectForSubreport> list = new ArrayList<ObjectForSubreport>();
	protected String title;
	protected String description;
	protected String tocEntry;
	protected String tocTooltip;
	protected int layout;

	public void setList(List<ObjectForSubreport> list) {
		this.list = list;
	}

	public void setTocEntry(String tocEntry) {
		this.tocEntry = tocEntry;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}
}
