/* Stand-in for the host workbench's call chains chart dataset: the groups' points, z being how many groups share a point. */
package com.ez.report.application.ezreport.reports.calltree;

import com.ez.report.application.reports.all.EZXYDataset;

import org.jfree.data.xy.XYZDataset;

public class EZXYZDataset extends EZXYDataset implements XYZDataset {

	private static final long serialVersionUID = 1L;

	@Override
	public Number getZ(int series, int item) {
		return getZValue(series, item);
	}

	@Override
	public double getZValue(int series, int item) {
		PlotGroup g = groups.get(item);
		return groups.stream().filter(o -> o.maxDeep == g.maxDeep && o.nrChain == g.nrChain).count();
	}
}
