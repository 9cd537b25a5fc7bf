/*
 * Prepares the SQL backward call tree report for JasperReports by creating the report model and a
 * SqlBackwCallsReportDS data source. The data source receives an empty summary group that is also
 * published in the report parameters. The data source fills that group while the report reads it
 * from the parameters, so both work on one shared object. After the print is generated,
 * customizeJasperPrint removes the hyperlink from each text element whose target anchor does not
 * exist in the finished print.
 */
package com.ez.gdb.mainframe.reports.calltree.sqlbackward;

import com.ez.gdb.mainframe.reports.calltree.backward.BackwardCallsReportBuilder;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.report.application.ezreport.reports.calltree.sqlbackwardchains.Report;
import com.ez.report.generation.common.datasource.ElementGroupInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintAnchorIndex;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builder responsible for initializing all needed objects for Jasper Report library.
 * 
 */
public class SqlBackwCallsReportBuilder extends BackwardCallsReportBuilder
{
    /** copyright */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n" + //
            "5737-B16\n" + //
            "© Copyright Sample Vendor 2003, 2016.\n" + //
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //
            "restricted by GSA ADP Schedule Contract with Sample Vendor.\n" + //
            "\n";

    private static final Logger LOG = LoggerFactory.getLogger(SqlBackwCallsReportBuilder.class);

    /**
     * Constructor
     * 
     * @param reportName
     *            report name
     */
    public SqlBackwCallsReportBuilder(String reportName)
    {
        super(reportName);
    }

    /**
     * @param inputs
     * @param depthLimit
     */
    @Override
    protected void instantiateDS(Collection inputs, Integer depthLimit, IProgressMonitor pmonitor)
    {
        // The group starts empty; the data source later adds one entry for each table used and one
        // for the unused tables.
        ElementGroupInfo sqlSummaryDS = new ElementGroupInfo("");
        parameters.put("resources.group.name", Messages.getString(SqlBackwCallsReportBuilder.class, "used.resources.groupName"));
        parameters.put("resources.summary.ds", sqlSummaryDS);
        ds = new SqlBackwCallsReportDS(inputs, depthLimit, chainDirection, sqlSummaryDS, this, pmonitor);
    }

    /**
     * This override is empty, so the superclass initialization is skipped for this report.
     */
    @Override
    protected void initialize(IProgressMonitor pmonitor)
    {
    }

    /**
     * instantiates the model object
     */
    @Override
    protected void instantiateModel()
    {
        report = new Report(project, getSelectionFlagFromInputs());
    }

    /**
     * @param params
     */
    @Override
    protected void putExternalizedParameters(Map params)
    {
        super.putExternalizedParameters(params);
        // This runs after the superclass call, so the null replaces any value the superclass put
        // under this key.
        parameters.put("report.sum2", null);
    }

    @Override
    protected void customizeJasperPrint(JasperPrint print)
    {
        // The superclass customization runs first, and the loop below then checks the links in its
        // result.
        super.customizeJasperPrint(print);

        List<JRPrintPage> pages = print.getPages();
        if (pages == null || pages.isEmpty()) { return; }
        Map<String, JRPrintAnchorIndex> anchors = print.getAnchorIndexes();

        for (JRPrintPage page : pages)
        {
            List<JRPrintElement> elements = page.getElements();
            if (elements == null) { continue; }

            for (JRPrintElement elem : elements)
            {
                if (elem instanceof JRPrintText)
                {
                    JRPrintText txtElem = (JRPrintText) elem;
                    String hypAnchor = txtElem.getHyperlinkAnchor();
                    if (hypAnchor == null || hypAnchor.isEmpty()) { continue; }
                    // The summary rows carry anchors built as program name, underscore and table
                    // name, such as A_T1; a link to A_T1 survives only if the print indexes an
                    // anchor with that name, and otherwise its anchor is set to null.
                    JRPrintAnchorIndex anchorIndex = anchors.get(hypAnchor);
                    if (anchorIndex != null) { continue; // anchor exists
                    }
                    LOG.debug("hyperlink without anchor; it will be removed: {}", hypAnchor);
                    txtElem.setHyperlinkAnchor(null);
                }
            }
        }
    }

    @Override
    protected String getAppendixLabel()
    {
        // This label and the short form below are used for the appendix that lists the report
        // inputs.
        return Messages.getString(SqlBackwCallsReportBuilder.class, "report.inputs");
    }

    @Override
    protected String getShortString4Appendix()
    {
        return Messages.getString(SqlBackwCallsReportBuilder.class, "report.inputs.short");
    }

}
