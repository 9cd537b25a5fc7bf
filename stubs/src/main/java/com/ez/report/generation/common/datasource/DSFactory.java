/* Stand-in for the host workbench's factory of subreport data sources and rows. */
package com.ez.report.generation.common.datasource;

public class DSFactory {

	/** A one-column data source of the given layout (3: rows, 5: a blank separator). */
	public BaseSubreportDataSource createDS(int layout) {
		SC1DataSource ds = new SC1DataSource();
		ds.setLayout(layout);
		return ds;
	}

	/** A row of columns of the given element group. */
	public ObjectForSubreport createObj(int columnsLayout, String[] values, String elGroup) {
		ObjectForSubreport obj = new ObjectForSubreport();
		obj.values = values;
		obj.elGroup = elGroup;
		return obj;
	}
}
