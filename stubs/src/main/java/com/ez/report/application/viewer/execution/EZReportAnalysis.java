/* Stand-in for the host workbench's report analysis: its parameters and the host's run of a report (filter, job, rerun check). */
package com.ez.report.application.viewer.execution;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.report.application.model.AbstractReport;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EZReportAnalysis extends AbstractAnalysis {

	private static final String[] BASE_KEYS = { "input_list", "selected resources", "show appendix", "showInputDetails" };

	protected Map<String, Object> params = new HashMap<String, Object>();

	/** The report model is the builder's business here: the analysis only keeps the context and parameters. */
	public EZReportAnalysis(AbstractReport model) {
		// the host's appendix options stay on unless a wizard turns them off
		addContextValue("show appendix", Boolean.TRUE);
		addContextValue("showInputDetails", Boolean.TRUE);
	}

	/** Keeps the inputs in the context, then puts the base parameters. */
	@SuppressWarnings("rawtypes")
	@Override
	public void setInputs(List inputs) {
		super.setInputs(inputs);
		setParams();
	}

	/** Puts the project's name and the base keys the context holds. */
	protected void setParams() {
		params.put("project_name", projectName);
		for (String key : BASE_KEYS)
			if (getContextValue(key) != null)
				params.put(key, getContextValue(key));
	}

	public abstract boolean filterInputs();

	protected boolean parametersEquals(Map<String, Object> params1, Map<String, Object> params2) {
		return params1.equals(params2);
	}

	/**
	 * The host's run of the report on the inputs: the report's filter (its wizard) when it has one, then the job of
	 * the inputs' project, which generates the report unless its last report was made with equal parameters. Returns
	 * the job, or null when the wizard was cancelled.
	 */
	@SuppressWarnings("rawtypes")
	public EZReportJob run(List inputs) throws Exception {
		setInputs(inputs);
		if (getInputsFilter() != null && !filterInputs())
			return null;
		EZEntityID id = new EZEntityID();
		id.addSegment(((EZObjectType) inputs.get(0)).getEntID().getSegment(EZSourceProjectIDSg.class));
		EZReportJob job = (EZReportJob) getJob(id);
		if (job.lastParams == null || !parametersEquals(job.lastParams, params)) {
			job.generate();
			job.lastParams = new HashMap<String, Object>(params);
		}
		return job;
	}
}
