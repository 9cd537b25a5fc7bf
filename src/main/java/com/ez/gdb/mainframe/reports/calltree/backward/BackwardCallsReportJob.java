/*
 * Runs the backward-calls report. The constructor attaches a BackwardChainsGI tab descriptor,
 * initializes the job for its entity ID, and sets a label as the initial component.
 * instantiateReportBuilder supplies the BackwardCallsReportBuilder that produces the report.
 * BackwardChainsGI takes its icon, tab text and tooltip from the enclosing job and exports CSV
 * through PreGeneratedCSVExportAction.
 */
package com.ez.gdb.mainframe.reports.calltree.backward;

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

public class BackwardCallsReportJob extends CalltreeReportsJob {

	public static final String COPYRIGHT="\n\nLicensed Materials - Property of IBM\n5737-B16\n© Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public BackwardCallsReportJob(EZEntityID entityId) {
		this(Messages.getString(BackwardCallsReportJob.class, "jobname"), entityId);
	}

	public BackwardCallsReportJob(String jobName, EZEntityID entityId) {
		super(jobName, entityId);
		
		// graphInfo is created, with this job as its close hook, before initialize(id) runs.
		graphInfo=new BackwardChainsGI(id);
		graphInfo.setCloseHook(this);
	
		initialize(id);
		
		initialComponent=new JLabel(Messages.getString(BackwardCallsReportJob.class, "report.label")); //$NON-NLS-1$
	}
	
	@Override
	protected AbstractReportBuilder instantiateReportBuilder() {
		return new BackwardCallsReportBuilder(reportName);
	}

	@Override
	protected String getReportName4Tooltip() {
		// The tooltip name and the tab text both format report.tab.title with viewTabLabel as the
		// only argument.
		return Messages.getString(BackwardCallsReportJob.class, "report.tab.title", new String [] {viewTabLabel}); //$NON-NLS-1$
	}

	protected class BackwardChainsGI extends ReportInfoAdapter {

		public BackwardChainsGI(EZEntityID id) {
			super(id);
		}

		public Image getImage() {
			// The icon is created on the first call and cached in the image field. Later calls
			// reuse it.
			if(image==null)
				image=Activator.getImageDescriptor("icons/chain_arrow_back.png").createImage();
			return image;
		}

		public String getText() {
			return Messages.getString(BackwardCallsReportJob.class, "report.tab.title", new String [] {BackwardCallsReportJob.this.viewTabLabel}); //$NON-NLS-1$
		}

		public String getTooltip() {
			// The tooltip is delegated to the enclosing job's getTabToolTip.
			return BackwardCallsReportJob.this.getTabToolTip();
		}
		
		protected AbstractExportCSVAction instantiateCSVExportAction(ReportViewer reportViewer) {
			return new PreGeneratedCSVExportAction(reportViewer);
		}
	}
	
}
