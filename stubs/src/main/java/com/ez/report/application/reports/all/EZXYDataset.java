/* Stand-in for the host workbench's chart dataset of a report: one point per input group (longest chain, number of chains). */
package com.ez.report.application.reports.all;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.xy.AbstractXYDataset;

public class EZXYDataset extends AbstractXYDataset {

	private static final long serialVersionUID = 1L;

	protected final List<PlotGroup> groups = new ArrayList<PlotGroup>();

	public class PlotGroup {
		public String prgName;
		public int nrChain;
		public int maxDeep;

		public PlotGroup(String prgName) {
			this.prgName = prgName;
		}
	}

	public void addData(PlotGroup group) {
		groups.add(group);
		fireDatasetChanged();
	}

	public void clear() {
		groups.clear();
		fireDatasetChanged();
	}

	public boolean isEmpty() {
		return groups.isEmpty();
	}

	/** The name of the group at the given item. */
	public String getName(int item) {
		return groups.get(item).prgName;
	}

	@Override
	public int getSeriesCount() {
		return 1;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Comparable getSeriesKey(int series) {
		return "programs";
	}

	@Override
	public int getItemCount(int series) {
		return groups.size();
	}

	@Override
	public Number getX(int series, int item) {
		return groups.get(item).maxDeep;
	}

	@Override
	public Number getY(int series, int item) {
		return groups.get(item).nrChain;
	}
}
