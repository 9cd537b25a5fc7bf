/* Stand-in for the host workbench's analysis: the context of values shared by its filter, wizard and job, and the inputs of a run. */
package com.ez.workspace.analysis;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.filters.InputsFilter;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractAnalysis {

	protected AbstractAnalysisJob job;
	protected String projectName;
	protected String projectDatabasebEngine;
	private final Map<String, Object> context = new HashMap<String, Object>();

	public void addContextValue(String key, Object value) {
		context.put(key, value);
	}

	public Object getContextValue(String key) {
		return context.get(key);
	}

	@SuppressWarnings("rawtypes")
	protected List getContextListValue(String key) {
		return (List) context.get(key);
	}

	public void addAllContextValues(Map<String, Object> values) {
		context.putAll(values);
	}

	/** Keeps the raw inputs under "input_list" and the project of the first one under "input_project_names". */
	@SuppressWarnings("rawtypes")
	public void setInputs(List inputs) {
		addContextValue("input_list", inputs);
		setPrjName(((EZObjectType) inputs.get(0)).getEntID().getSegment(EZSourceProjectIDSg.class).getProjectName());
		addContextValue("input_project_names", projectName);
	}

	protected void setPrjName(String name) {
		projectName = name;
	}

	/** The filter (wizard) of the report for the current inputs, or null when it has none. */
	protected abstract InputsFilter getInputsFilter();

	protected abstract AbstractAnalysisJob getJob(EZEntityID id);

	protected abstract AnalysisType getAnalysisType();
}
