/*
 * Wires the backward-calls report into the analysis framework. It picks an inputs filter, reuses
 * or fetches one BackwardCallsReportJob from the workspace, and reports its analysis type. The job
 * is cached in the inherited job field.
 */
package com.ez.gdb.mainframe.reports.calltree.backward;

import com.ez.gdb.mainframe.reports.calltree.CalltreeReportsAnalysis;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.filters.InputsFilter;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.report.application.viewer.execution.EZReportJob;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.List;

public class BackwardCallsReportAnalysis extends CalltreeReportsAnalysis {

	public static final String COPYRIGHT="\n\nLicensed Materials - Property of IBM\n5737-B16\n© Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public BackwardCallsReportAnalysis() {
		this(null);
	}
	
	public BackwardCallsReportAnalysis(AbstractReport model) {
		super(model);
	}

	@Override
	protected InputsFilter getInputsFilter() {
		BackwardChainsReportFilter filter=null;
		List inputs=getContextListValue ("input_list"); //depending on report, instantiate the specialized filter
		// A filter is built only for exactly one source-project input. Several inputs or a
		// non-project input leave the result null.
		if(inputs.size()==1 && inputs.get(0) instanceof EZSourceProjectInputType) {
			EZEntityID entID=((EZObjectType)inputs.get(0)).getEntID();
			// The project segment of the input's entity ID supplies the ProjectInfo that the
			// filter is built from.
			EZSourceProjectIDSg prjSg=(EZSourceProjectIDSg)entID.getSegment(EZSourceProjectIDSg.class);
			filter=new BackwardChainsReportFilter(prjSg.getProjectInfo());
		}
		return filter;
	}

	protected AbstractAnalysisJob getJob(EZEntityID id) {
		if(job==null){
			EZWorkspace wk=EZWorkspace.getInstance();
			job=wk.getJob(id, BackwardCallsReportJob.class);
		}
		((EZReportJob)job).setParameters(params);
		job.setAnalysis(this);
		return job;
	}

	protected AnalysisType getAnalysisType() {
		return AnalysisType.EZSOURCE_GDB_EZREPORT_BACKWARDCHAINS_ANALYSIS;
	}

	@Override
	protected PrepareReportWizard getWizard() {
		// This report offers no preparation wizard.
		return null;
	}

}
