/* Stand-in for the host workbench's group of report rows (the rows of one input program). */
package com.ez.report.application.ezreport.reports.calltree;

public abstract class Group {

	public String prgName;
	protected String direction;
	public int index;

	protected Group(String direction) {
		this.direction = direction;
	}

	public abstract void selectRow();

	public abstract boolean isParsed();

	public abstract String[] getRow();

	public abstract void removeRow();

	public void clear() {
		prgName = null;
		index = 0;
	}
}
