/* Stand-in for the host workbench's multi-column subreport data source (title and rows of columns). */
package com.ez.report.generation.common.datasource;

public class SC3DataSource extends BaseSubreportDataSource {

	public void setTitle(String title) {
		this.title = title;
	}
}
