/*
 * Runs the dataset flow report and describes its tab. The constructors build an inner info adapter
 * hooked to this job, call initialize and show a placeholder label. getBuilder binds a
 * DSFlowReportBuilder to the current project. setParameters turns the GUI resource lists under
 * "selected resources" and "excluded datasets" into plain inputs before the parent sees the map.
 * The adapter builds its tooltip from the job's analysis context ("directed", "generate detailed
 * information"), so an analysis must be set on the job before a tooltip is requested.
 */
package com.ez.gdb.mainframe.reports.datasetflow;

import com.ez.common.model.BaseResourceInput;
import com.ez.common.ui.BaseResourceInput4GUI;
import com.ez.gdb.mainframe.reports.internal.Activator;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.model.Direction;
import com.ez.mainframe.reports.EzReportInfoAdapter;
import com.ez.mainframe.reports.datasetflow.DatasetFlowExportAsDOCX;
import com.ez.mainframe.reports.datasetflow.DatasetFlowExportAsPDF;
import com.ez.mainframe.reports.datasetflow.DatasetFlowExportAsRTF;
import com.ez.report.application.reports.AbstractBuilder;
import com.ez.report.application.viewer.execution.EZReportJob;
import com.ez.report.generation.common.ui.AbstractExportCSVAction;
import com.ez.report.generation.common.ui.EZExportAsDocxAction;
import com.ez.report.generation.common.ui.EZExportAsPdfAction;
import com.ez.report.generation.common.ui.ExportAsRtfAction;
import com.ez.report.generation.common.ui.PreGeneratedCSVExportAction;
import com.jasperassistant.designer.viewer.ReportViewer;

import java.util.Collection;
import java.util.Map;

import javax.swing.JLabel;

import org.eclipse.swt.graphics.Image;

public class DSFlowReportJob extends EZReportJob {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n5737-B16\n© Copyright Northwind Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Software.\n\n";

	public DSFlowReportJob(EZEntityID id) {
		// The job name comes from the localized "jobname" message for this class.
		this(Messages.getString(DSFlowReportJob.class, "jobname"), id);
	}

	public DSFlowReportJob(String jobName, EZEntityID entityId) {
		super(jobName, entityId);
		// Uses the inherited id field set by the super constructor, and sets up the adapter and
		// its close hook before initialize runs.
		graphInfo = new EZReportDSFlowGI(id);
		graphInfo.setCloseHook(this);
		initialize(id);
		initialComponent = new JLabel(Messages.getString(DSFlowReportJob.class, "report.label"));
	}

	/**
	 * This function override the parent in order to set the project  
	 */
	@Override
	protected AbstractBuilder getBuilder() {
		// The builder gets no second argument; the project is applied afterwards from the job's
		// projectName.
		AbstractBuilder builder = new DSFlowReportBuilder(reportName, null);
		builder.setProject(projectName);
		return builder;
	}

	/**
	 * This function override the parent in order to extract the resource from the
	 * lists
	 */
	@Override
	public void setParameters(Map<String, Object> params) { 
		// Both lists are replaced in the caller's map itself, so the parent receives non-GUI
		// inputs under the same keys.
		cleanParams("selected resources", params); 
		cleanParams("excluded datasets", params); 
		super.setParameters(params);
	}
		
	/**
	 * An absent key leaves the map untouched; a present value must be a Collection, and it is
	 * swapped for the result of BaseResourceInput4GUI.extractNonGUIObjects.
	 */
	private void cleanParams(String paramName, Map<String, Object> inputs) {
		Collection old = (Collection) inputs.get(paramName);
		if (old != null) {
			Collection<BaseResourceInput> inpts = BaseResourceInput4GUI.extractNonGUIObjects(old);
			inputs.put(paramName, inpts);
		}	
	}
	
	/**
	 * Not static, so it reads the enclosing job's viewTabLabel and analysis directly.
	 */
	class EZReportDSFlowGI extends EzReportInfoAdapter {

		public EZReportDSFlowGI(EZEntityID id) {
			super(id);
		}

		@Override
		public Image getImage() {
			// The icon is created on first request and cached in the inherited image field, so
			// later calls return the same Image.
			if (image == null) {
				image = Activator.getImageDescriptor("icons/dataset.png").createImage();
			}
			return image;
		}

		@Override
		public String getText() {
			// The tab title is the "report.tab.title" message filled with the job's tab label.
			return Messages.getString(DSFlowReportJob.class, "report.tab.title", new String[] { DSFlowReportJob.this.viewTabLabel });
		}

		@Override
		public String getTooltip() {
			// Example: title "T" with a direction set gives "T; " plus the direction text; if
			// detailed information is TRUE the "info.txt" text is appended as well. A null
			// direction or a null or false flag adds nothing.
			StringBuffer buf = new StringBuffer(getText());
			Direction direction = (Direction) DSFlowReportJob.this.analysis.getContextValue("directed");
			if (direction != null) {
				buf.append("; ");
				buf.append(direction.toString());
			}
			Boolean b1 = (Boolean) DSFlowReportJob.this.analysis.getContextValue("generate detailed information");
			if (b1 != null && b1) {
				buf.append(Messages.getString(DSFlowReportJob.class, "info.txt"));
			}
			return buf.toString();
		}
		
		 @Override
	    protected AbstractExportCSVAction instantiateCSVExportAction(ReportViewer reportViewer) {
	    	// CSV export uses the pre-generated variant, built on the given viewer.
	    	return new PreGeneratedCSVExportAction(reportViewer);
	    }

		    
		 @Override
	     protected EZExportAsPdfAction instantiateExportPDFAction() {
	    	// PDF, RTF and DOCX exports use the dataset flow specific actions, each built on the
	    	// inherited reportViewer.
	    	return new DatasetFlowExportAsPDF(reportViewer);
	     }

		    
	     @Override
	     protected ExportAsRtfAction instantiateExportRtfAction() {
	    	return new DatasetFlowExportAsRTF(reportViewer);
	     }
	    
	     @Override
	     protected EZExportAsDocxAction instantiateExportDocxAction() {
	    	return new DatasetFlowExportAsDOCX(reportViewer);
	     }
	} 
}
