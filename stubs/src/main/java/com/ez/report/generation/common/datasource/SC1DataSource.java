/* Stand-in for the host workbench's one-column subreport data source (title, description, rows). */
package com.ez.report.generation.common.datasource;

public class SC1DataSource extends BaseSubreportDataSource {

	public void setExtraTitle(String title) {
		this.title = title;
	}

	public void setTitleDescription(String description) {
		this.description = description;
	}

	public void setTocTooltip(String tocTooltip) {
		this.tocTooltip = tocTooltip;
	}
}
