/*
 * Connects the SQL backward chains report to the analysis framework by supplying its analysis
 * type, report job and inputs filter. getInputsFilter reads the context's "input_list" and builds
 * a SqlBackwChainsReportFilter from the project info only when that list holds exactly one
 * source-project input, and otherwise returns null. getJob fetches the job from the workspace on
 * first use and, on every call, pushes the current parameters and this analysis into it.
 */
package com.ez.gdb.mainframe.reports.calltree.sqlbackward;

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

/**
 * SQL Backward Calls report
 * 
 */
public class SqlBackwCallsReportAnalysis extends CalltreeReportsAnalysis
{
    /** copyright */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n" + //
            "5737-B16\n" + //
            "© Copyright Sample Vendor 2003, 2016.\n" + //
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //
            "restricted by GSA ADP Schedule Contract with Sample Vendor.\n" + //
            "\n";

    /**
     * Default constructor
     */
    public SqlBackwCallsReportAnalysis()
    {
        this(null);
    }

    /**
     * Constructor
     * 
     * @param model
     *            the model
     */
    public SqlBackwCallsReportAnalysis(AbstractReport model)
    {
        super(model);
    }

    /**
     * @see com.ez.workspace.analysis.executors.AbstractAnalysis#getInputsFilter()
     */
    @Override
    protected InputsFilter getInputsFilter()
    {
        SqlBackwChainsReportFilter filter = null;
        List inputs = getContextListValue("input_list");
        // a filter is created only for a single project input
        if (inputs.size() == 1 && inputs.get(0) instanceof EZSourceProjectInputType)
        {
            // The single input's entity id holds a project segment, and the filter is built from
            // that segment's project info.
            EZEntityID entID = ((EZObjectType) inputs.get(0)).getEntID();
            EZSourceProjectIDSg prjSg = (EZSourceProjectIDSg) entID.getSegment(EZSourceProjectIDSg.class);
            filter = new SqlBackwChainsReportFilter(prjSg.getProjectInfo());
        }
        // Stays null when there are zero or several inputs, or when the only input is not a source
        // project.
        return filter;
    }

    /**
     * @see com.ez.workspace.analysis.AbstractReportAnalysis#getWizard()
     */
    @Override
    protected PrepareReportWizard getWizard()
    {
        // No preparation wizard is offered for this report.
        return null;
    }

    protected AbstractAnalysisJob getJob(EZEntityID id)
    {
        // The workspace lookup happens only once; the job is then kept in the inherited field and
        // reused.
        if (job == null)
        {
            EZWorkspace wk = EZWorkspace.getInstance();
            job = wk.getJob(id, SqlBackwCallsReportJob.class);
        }
        ((EZReportJob) job).setParameters(params);
        job.setAnalysis(this);
        return job;
    }

    /**
     * @see com.ez.workspace.analysis.AbstractReportAnalysis#getAnalysisType()
     */
    protected AnalysisType getAnalysisType()
    {
        return AnalysisType.EZSOURCE_GDB_SQLBACKWARDCHAINS_ANALYSIS;
    }

}
