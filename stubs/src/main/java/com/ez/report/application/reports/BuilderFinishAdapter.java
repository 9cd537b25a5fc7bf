/* Stand-in for the host workbench's listener of a finished report build. */
package com.ez.report.application.reports;

import com.ez.report.application.model.AbstractReport;
import com.ez.report.generation.common.GenerationStatus;

import net.sf.jasperreports.engine.JasperPrint;

public abstract class BuilderFinishAdapter {

	public abstract void reportFinished(AbstractReport model, JasperPrint print, boolean mustWrite, GenerationStatus status);
}
