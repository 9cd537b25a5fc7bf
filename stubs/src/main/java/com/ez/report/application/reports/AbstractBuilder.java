/* Stand-in for the host workbench's report builder base: the project a report is built on. */
package com.ez.report.application.reports;

import com.ez.report.application.model.AbstractReport;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractBuilder {

	protected String project;

	public void setProject(String project) {
		this.project = project;
	}

	public String getProject() {
		return project;
	}

	/** Builds the report on the job's inputs; returns its model holding the print and the files written. */
	public abstract AbstractReport build(Map<String, Object> inputs, IProgressMonitor monitor) throws Exception;
}
