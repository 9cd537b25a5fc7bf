/* Stand-in for the host workbench's analysis job: the work an analysis hands its parameters to. */
package com.ez.workspace.analysis.job;

import com.ez.workspace.analysis.AbstractAnalysis;

public abstract class AbstractAnalysisJob {

	protected AbstractAnalysis analysis;

	public void setAnalysis(AbstractAnalysis analysis) {
		this.analysis = analysis;
	}
}
