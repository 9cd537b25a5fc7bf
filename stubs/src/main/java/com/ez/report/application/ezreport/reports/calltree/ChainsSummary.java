/* Stand-in for the host workbench's call chains summary bean: the summary counters and chart, keyed by the template's label keys. */
package com.ez.report.application.ezreport.reports.calltree;

import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;

public class ChainsSummary extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public void setTotalPrgs(int total) {
		put("report.sum2", total);
	}

	public void setMax(Integer max) {
		put("report.sum3", max);
	}

	public void setPrgs(Integer prgs) {
		put("report.sum3.1", prgs);
	}

	public void setNotCalled(Integer notCalled) {
		put("report.sum3.2", notCalled);
	}

	public void setImage(BufferedImage image) {
		put("chart", image);
	}
}
