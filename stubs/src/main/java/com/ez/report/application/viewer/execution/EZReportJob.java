/* Stand-in for the host workbench's report job: keeps the run's parameters as its inputs and has its builder generate the report. */
package com.ez.report.application.viewer.execution;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.reports.AbstractBuilder;
import com.ez.report.generation.common.ui.ReportInfoAdapter;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

public abstract class EZReportJob extends AbstractAnalysisJob {

	protected Map<String, Object> inputs;
	protected String projectName;
	protected String reportName;
	protected String viewTabLabel;
	protected ReportInfoAdapter graphInfo;
	protected EZEntityID id;
	protected Component initialComponent;
	/** The analysis' parameters of the last generated report (the host's rerun check). */
	Map<String, Object> lastParams;
	private AbstractReport report;

	public EZReportJob(String name, EZEntityID id) {
		this.reportName = name;
		this.id = id;
	}

	/** Labels the report's tab with the project of the job's entity id. */
	protected void initialize(EZEntityID id) {
		viewTabLabel = id.getSegment(EZSourceProjectIDSg.class).getProjectName();
	}

	protected abstract AbstractBuilder getBuilder();

	/** Keeps the parameters as the job's inputs, the input objects of "input_list" turned into their entity ids. */
	public void setParameters(Map<String, Object> params) {
		inputs = new HashMap<String, Object>(params);
		List<Object> ids = new ArrayList<Object>();
		for (Object o : (List<?>) params.get("input_list"))
			ids.add(o instanceof EZObjectType ? ((EZObjectType) o).getEntID() : o);
		inputs.put("input_list", ids);
		projectName = (String) params.get("project_name");
	}

	protected String getTabToolTip() {
		return reportName;
	}

	/** Generates the report: its builder fills it and writes its files into the output folder. */
	void generate() throws Exception {
		report = getBuilder().build(inputs, SubMonitor.convert(new NullProgressMonitor()));
	}

	/** The last generated report (its print and files). */
	public AbstractReport getReport() {
		return report;
	}

	/** The report tab's info: image, text, tooltip and export actions. */
	public ReportInfoAdapter getReportInfo() {
		return graphInfo;
	}
}
