/* Stand-in for the host workbench's subreport data source of a flow's graph entry. */
package com.ez.report.application.reports.all;

import com.ez.report.generation.common.datasource.BaseSubreportDataSource;

public class ChainDS extends BaseSubreportDataSource {
}
