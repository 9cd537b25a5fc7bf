/* Stand-in for the host workbench's row of a subreport: label, value, columns, nested subreport, anchor and links. */
package com.ez.report.generation.common.datasource;

/**
 * Holds a subreport row's fields; setters only, so just same-package code reads them.
 */
public class ObjectForSubreport {

	String exp;
	String expVal;
	String[] values;
	BaseSubreportDataSource subreportDS;
	String subreportName;
	String anchor;
	String hyperlink;
	String elGroup;
	String parent;

	public void setExp(String exp) {
		this.exp = exp;
	}

	public void setExpVal(String expVal) {
		this.expVal = expVal;
	}

	public void setSubreportDS(BaseSubreportDataSource subreportDS) {
		this.subreportDS = subreportDS;
	}

	public void setSubreportName(String subreportName) {
		this.subreportName = subreportName;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public void setElGroup(String elGroup) {
		this.elGroup = elGroup;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setHyperlink(String hyperlink) {
		this.hyperlink = hyperlink;
	}
}
