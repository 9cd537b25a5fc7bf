/*
 * Runs the forward call-chain report as a job. The constructor attaches ForwardChainsGI tab
 * information with this job as its close hook, calls initialize, and sets a label as the initial
 * component. instantiateReportBuilder supplies a ForwardCallsReportBuilder for the job's report
 * name. The inner ForwardChainsGI reads the enclosing job's viewTabLabel and tooltip, so the tab
 * text and tooltip follow the job. It also supplies an icon, loaded once, and a pre-generated CSV
 * export action.
 */
package com.ez.gdb.mainframe.reports.calltree.forward;

import com.ez.gdb.mainframe.reports.calltree.CalltreeReportsJob;
import com.ez.gdb.mainframe.reports.internal.Activator;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.internal.id.EZEntityID;
import com.ez.report.application.reports.AbstractReportBuilder;
import com.ez.report.generation.common.ui.AbstractExportCSVAction;
import com.ez.report.generation.common.ui.PreGeneratedCSVExportAction;
import com.ez.report.generation.common.ui.ReportInfoAdapter;
import com.jasperassistant.designer.viewer.ReportViewer;

import javax.swing.JLabel;

import org.eclipse.swt.graphics.Image;

/**
 * 
 * DESCRIPTION 
 *      The callForward report execution job 
 */
public class ForwardCallsReportJob extends CalltreeReportsJob {

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n" + //$NON-NLS-1$
            "\u00A9 Copyright Example Vendor Inc. 2003, 2016.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +//$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n"; //$NON-NLS-1$
    
    public ForwardCallsReportJob(String jobName, EZEntityID id) {
        super(jobName, id);
        // The tab information is built on this job's id and registers this job as its close hook,
        // both before initialize runs.
        graphInfo = new ForwardChainsGI(this.id);
        graphInfo.setCloseHook(this);
        initialize(this.id);
        // The initial component is a plain label whose text comes from the bundle key
        // "report.label".
        initialComponent = new JLabel(Messages.getString(ForwardCallsReportJob.class, "report.label"));
    }

    public ForwardCallsReportJob(EZEntityID id) {
        // The default job name comes from the bundle key "jobname".
        this(Messages.getString(ForwardCallsReportJob.class, "jobname"), id);
    }

    @Override
    protected AbstractReportBuilder instantiateReportBuilder() {
        return new ForwardCallsReportBuilder(reportName);
    }

    @Override
    protected String getReportName4Tooltip() {
        // The tooltip name is the "report.tab.title" message filled with viewTabLabel, the same
        // text ForwardChainsGI.getText produces.
        return Messages.getString(ForwardCallsReportJob.class, "report.tab.title", new String[] { viewTabLabel });
    }

    
    /**
     * Being an inner class, ForwardChainsGI reads the enclosing job's fields directly, so it can
     * only be created through a ForwardCallsReportJob.
     */
    class ForwardChainsGI  extends ReportInfoAdapter {
        public ForwardChainsGI(EZEntityID id) {
            super(id);
        }

        @Override
        public Image getImage() {
            // The icon is created on the first request and cached in the image field, so later
            // calls reuse the same Image.
            if (image == null) {
                image = Activator.getImageDescriptor("icons/chain_arrow.png").createImage();
            }
            return image;
        }

        @Override
        public String getText() {
            return Messages.getString(ForwardCallsReportJob.class, "report.tab.title", new String[] { ForwardCallsReportJob.this.viewTabLabel });
        }

        @Override
              public String getTooltip() {
                  // The tooltip comes from the enclosing job's getTabToolTip.
                  return ForwardCallsReportJob.this.getTabToolTip();
              }

        protected AbstractExportCSVAction instantiateCSVExportAction(ReportViewer reportViewer) {
            // CSV export for this tab uses PreGeneratedCSVExportAction on the given viewer.
            return new PreGeneratedCSVExportAction(reportViewer);
        }
    }

}
