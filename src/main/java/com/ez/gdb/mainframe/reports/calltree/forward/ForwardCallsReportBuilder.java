/*
 * Builds the forward call-chain report. The constructor loads the chart title and axis labels from
 * the message bundle and sets " -> " as the chain separator. putExternalizedParameters lays this
 * report's titles and summary labels over the inherited parameter map. instantiateDS creates a
 * ForwardCallsReportDS and passes it the inputs, the depth limit, the separator, this builder and
 * the progress monitor. getReportModel builds a CallingVsCalledReport from the inputs map on its
 * first call and returns the cached instance afterwards.
 */
package com.ez.gdb.mainframe.reports.calltree.forward;

import com.ez.gdb.mainframe.reports.calltree.CalltreeReportsAbstractBuilder;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.report.application.ezreport.reports.calltree.callingVsCalled.CallingVsCalledReport;
import com.ez.report.application.model.AbstractReport;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * DESCRIPTION 
 *          This class is responsible with building the EZReport bean
 * needed for the call forward tree report.
 */
public class ForwardCallsReportBuilder extends CalltreeReportsAbstractBuilder {

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n" + //$NON-NLS-1$
            "\u00A9 Copyright Example Vendor Inc. 2003, 2016.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +//$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n"; //$NON-NLS-1$

    /**
     * @param reportName
     */
    public ForwardCallsReportBuilder(String reportName) {
        super(reportName);

        // Clearing report makes getReportModel build the model on its first call.
        this.report = null;
        summaryChartTitle = Messages.getString(ForwardCallsReportBuilder.class, "report.chartTitle");
        xAxisLbl = Messages.getString(ForwardCallsReportBuilder.class, "chart.xAxis");
        yAxisLbl = Messages.getString(ForwardCallsReportBuilder.class, "chart.yAxis");
        // This separator is handed to the data source in instantiateDS, so it must be set before
        // that method runs.
        chainDirection = " -> ";
    }

    @Override
    protected void putExternalizedParameters(Map params) {
        // The parent's values are written first, so every put below replaces any value the parent
        // stored under the same key, because a later put wins.
        super.putExternalizedParameters(params);

        // override a few of the externalized strings
        String externalized = Messages.getString(ForwardCallsReportBuilder.class, "report.title");
        params.put("report.title", externalized);
        externalized = Messages.getString(ForwardCallsReportBuilder.class, "report.sum1");
        params.put("report.sum1.lbl", externalized);
        externalized = Messages.getString(ForwardCallsReportBuilder.class, "report.sum2");
        params.put("report.sum2.lbl", externalized);
        externalized = Messages.getString(ForwardCallsReportBuilder.class, "report.sum3");
        params.put("report.sum3.lbl", externalized);
        externalized = Messages.getString(ForwardCallsReportBuilder.class, "report.sum3.1");
        params.put("report.sum3.1.lbl", externalized);
        externalized = Messages.getString(ForwardCallsReportBuilder.class, "report.sum3.2");
        params.put("report.sum3.2.lbl", externalized);
        // The program group heading and its summary label are stored under "group.name" and
        // "group.summary.lbl".
        externalized = Messages.getString(ForwardCallsReportBuilder.class, "program.groupLbl");
        params.put("group.name", externalized);
        externalized = Messages.getString(ForwardCallsReportBuilder.class, "program.groupSummaryLbl");
        params.put("group.summary.lbl", externalized);
    }

    @Override
    protected void instantiateDS(Collection inputs, Integer depthLimit, IProgressMonitor pmonitor) {
        // The data source reads the chainDirection field, which the constructor has already set to
        // " -> ".
        ds = new ForwardCallsReportDS(inputs, depthLimit, chainDirection, this, pmonitor);
    }

    @Override
    public AbstractReport getReportModel() {
        // The model is built only once; later calls return the cached report even if the inputs
        // map has changed since.
        if (report == null) {
            report = new CallingVsCalledReport(project, getSelectionFlagFromInputs());
            // The cast requires the "selected resources" entry to be a List when it is present.
            List prgList = (List) inputs.get("selected resources");
            report.setInput(prgList);

            Object selectedApps = inputs.get("selected applications");
            // The flag is true only when a "selected applications" entry is present. For example,
            // with no such entry the flag is false and "selected app" is stored as null.
            report.addProperty("filtered by app", selectedApps != null);
            report.addProperty("selected app names", inputs.get("selected applications names"));
            report.addProperty("selected app", selectedApps);

            // Appendix properties and owner information are added only when the model is first
            // created.
            addAppendixProperties(report);
            setOwnerInfos(inputs);
        }
        return report;
    }
}
