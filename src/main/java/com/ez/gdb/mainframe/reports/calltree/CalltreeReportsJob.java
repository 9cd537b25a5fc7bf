package com.ez.gdb.mainframe.reports.calltree;

import com.ez.gdb.mainframe.reports.internal.Activator;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.id.EZSegment;
import com.ez.internal.utils.LogUtil;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.reports.AbstractBuilder;
import com.ez.report.application.reports.AbstractReportBuilder;
import com.ez.report.application.reports.BuilderFinishAdapter;
import com.ez.report.application.viewer.execution.EZReportJob;
import com.ez.report.generation.common.GenerationStatus;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceSQLTableIDSg;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class CalltreeReportsJob extends EZReportJob {

	/**
	 * cgLimitation is only read when isCgLimited is true; calcLimits sets it only in that case.
	 */
	Integer cgLimitation = null;
	Boolean isCgLimited = null;

	/**
	 * Constructor for {@link CalltreeReportsJob}
	 */
	public CalltreeReportsJob(String name, EZEntityID entityID) {
		super(name, entityID);
	}

	/**
	 * Creates the builder and registers a listener that shows the used
	 * programs once the report is finished
	 * 
	 */
	@Override
	protected AbstractBuilder getBuilder() {
		// calls the abstract method
		final AbstractReportBuilder builder = instantiateReportBuilder();
		builder.setProject(projectName);

		// after the report is generated, get the used programs from the
		// builder and display them together with the inputs
		builder.setFinishListener(new BuilderFinishAdapter() {
			@Override
			public void reportFinished(AbstractReport model, JasperPrint print, boolean mustWrite, GenerationStatus status) {
				// Requires instantiateReportBuilder to return a CalltreeReportsAbstractBuilder.
				Set<String> usedProgramsSet = ((CalltreeReportsAbstractBuilder) builder).getUsedProgramsSet();
				// The info message is shown only when at least one used program was recorded.
				if (usedProgramsSet != null && !usedProgramsSet.isEmpty()) {
					StringBuilder sBuilder = new StringBuilder();
					for (String programName : usedProgramsSet) {
						sBuilder.append(programName);
						sBuilder.append(",");
					}
					// Drops the trailing comma; for "A,B," the result is "A,B".
					if (sBuilder.length() > 0) {
						sBuilder.deleteCharAt(sBuilder.length() - 1);
					}
					String prj = (String) CalltreeReportsJob.this.inputs.get("project_name");
					StringBuilder buff = new StringBuilder();
					@SuppressWarnings("unchecked")
					Collection<EZEntityID> inputs = (Collection<EZEntityID>) CalltreeReportsJob.this.inputs
							.get("input_list");
					// input_list holds the entities built by the filter. An entity without a
					// program segment is treated as an SQL table entity.
					for (EZEntityID id : inputs) {
						String toPrint = null;
						EZSegment prgsg = id.getSegment(EZSourceProgramIDSg.class);
						if (prgsg == null) {
							prgsg = id.getSegment(EZSourceSQLTableIDSg.class);
							toPrint = ((EZSourceSQLTableIDSg) prgsg).getSQLTableName();
						} else {
							toPrint = ((EZSourceProgramIDSg) prgsg).getListableName();
						}
						buff.append(toPrint);
						buff.append(",");
					}
					// Requires at least one entry in input_list; this removes the trailing
					// separator.
					buff.deleteCharAt(buff.length() - 1);
					String programsMsgLabel = Messages.getString(CalltreeReportsJob.class, "programsMsg.label", new String[] { CalltreeReportsJob.this.getReportName4Tooltip(), prj, buff.toString(), sBuilder.toString() });
					LogUtil.displayErrorMessage(new Status(IStatus.INFO, Activator.PLUGIN_ID, 2, programsMsgLabel, null), false);
				}
			}
		});
		return builder;
	}

	/**
	 * This must be implemented and return instance of the concrete builder in
	 * order to instantiate the actual builder of the command
	 */
	protected abstract AbstractReportBuilder instantiateReportBuilder();

	/**
	 * Sets the parameters and calculates the graph limits
	 */
	@Override
	public void setParameters(Map<String, Object> params) {
		// calcLimits reads inputs, so it runs after super.setParameters.
		super.setParameters(params);

		// limit calculated here
		calcLimits();

	}

	/**
	 * Reads the graph level limit from the inputs
	 */
	private void calcLimits() {
		isCgLimited = (Boolean) inputs.get("is graph limited");
		// A missing flag counts as unlimited.
		if (isCgLimited != null && isCgLimited) {
			cgLimitation = (Integer) inputs.get("limit number for graph levels");
		}
	}

	/**
	 * Customize tooltip depending on whether the graph is limited
	 */
	@Override
	protected String getTabToolTip() {
		// The limited branch relies on cgLimitation being set, which calcLimits does whenever the
		// flag is true.
		return (isCgLimited != null && isCgLimited) ?
			Messages.getString(CalltreeReportsJob.class, "report.tab.tooltip.limited",
					new String[] { getReportName4Tooltip(), cgLimitation.toString() })
			: Messages.getString(CalltreeReportsJob.class, "report.tab.tooltip.unlimited",
					new String[] { getReportName4Tooltip() });
	}

	/**
	 * Calltree reports wanting to print the name specifically should override this
	 */
	protected String getReportName4Tooltip() {
		return "";
	}

}
