/* Stand-in for the host workbench's report data source: a JRDataSource whose next() is the report's nextItem(). */
package com.ez.report.generation.common.datasource;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;

public abstract class AbstractReportDataSource implements JRDataSource {

	public abstract boolean nextItem() throws JRException;

	@Override
	public boolean next() throws JRException {
		return nextItem();
	}
}
