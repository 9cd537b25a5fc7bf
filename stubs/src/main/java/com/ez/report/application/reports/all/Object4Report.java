/* Stand-in for the host workbench's item of a generic report: its name, table-of-contents entry and details. */
package com.ez.report.application.reports.all;

import com.ez.report.generation.common.datasource.ElementGroupInfo;

public class Object4Report {

	private final String detailName;
	private final String detailTOC;
	private final ElementGroupInfo elemDetails;
	private String tocTooltip;

	public Object4Report(String detailName) {
		this(detailName, null, null);
	}

	public Object4Report(String detailName, String detailTOC, ElementGroupInfo elemDetails) {
		this.detailName = detailName;
		this.detailTOC = detailTOC;
		this.elemDetails = elemDetails;
	}

	public String getDetailName() {
		return detailName;
	}

	public String getDetailTOC() {
		return detailTOC;
	}

	public ElementGroupInfo getElemDetails() {
		return elemDetails;
	}

	public String getTocTooltip() {
		return tocTooltip;
	}

	public void setTocTooltip(String tocTooltip) {
		this.tocTooltip = tocTooltip;
	}
}
