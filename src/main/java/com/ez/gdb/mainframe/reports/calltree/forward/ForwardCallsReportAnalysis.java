/*
 * Holds the settings for the forward call-chain report analysis. getJob fetches a
 * ForwardCallsReportJob from the workspace once and keeps it in the inherited job field. On every
 * call it gives that job the current parameters and points it back at this analysis.
 * getInputsFilter returns a project-scoped ForwardChainsReportFilter only when the context input
 * list holds exactly one project input, and null otherwise. No preparation wizard is supplied.
 */
package com.ez.gdb.mainframe.reports.calltree.forward;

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

public class ForwardCallsReportAnalysis extends CalltreeReportsAnalysis {

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n" + //$NON-NLS-1$
            "\u00A9 Copyright Example Vendor Inc. 2003, 2016.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +//$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n"; //$NON-NLS-1$
    
    public ForwardCallsReportAnalysis() {
        // The no-argument constructor passes a null report model to the main constructor.
        this(null);
    }

    public ForwardCallsReportAnalysis(AbstractReport model) {
        super(model);
    }

    @Override
    protected AbstractAnalysisJob getJob(EZEntityID id) {
        // The job is looked up only while the field is still null, so once it is cached, later
        // calls ignore their id argument.
        if (job == null) {
            EZWorkspace wk = EZWorkspace.getInstance();
            job = wk.getJob(id, ForwardCallsReportJob.class);
        }
        ((EZReportJob) job).setParameters(params);
        job.setAnalysis(this);
        return job;
    }
    

    @Override
    protected AnalysisType getAnalysisType() {
        return AnalysisType.EZSOURCE_GDB_EZREPORT_FORWARDCHAINS_ANALYSIS;
    }
    
    @Override
    protected PrepareReportWizard getWizard() {
        // No wizard is supplied, so this always returns null.
        return null;
    }

    /**
     * Restricts the inputs to the selected project when exactly one project is given.
     */
    @Override
    protected InputsFilter getInputsFilter() {
        ForwardChainsReportFilter filter = null;
        // size() is called on the result straight away, so the "input_list" entry must resolve to
        // a non-null list.
        List inputs = getContextListValue("input_list");
        // For example, two inputs, or a single input that is not a project, leave filter null and
        // the method returns null.
        if (inputs.size() == 1 && inputs.get(0) instanceof EZSourceProjectInputType) {
            EZEntityID entID = ((EZObjectType) inputs.get(0)).getEntID();
            // The project segment of the input's entity ID supplies the ProjectInfo that scopes
            // the filter.
            EZSourceProjectIDSg prjSg = (EZSourceProjectIDSg) entID.getSegment(EZSourceProjectIDSg.class);
            filter = new ForwardChainsReportFilter(prjSg.getProjectInfo());
        }
        return filter;
    }
    
}
