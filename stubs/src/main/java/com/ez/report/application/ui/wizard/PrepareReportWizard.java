/* Stand-in for the host workbench's report wizard: a JFace wizard whose pages keep what the user chose in a value map. */
package com.ez.report.application.ui.wizard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.Wizard;

public class PrepareReportWizard extends Wizard {

	private final Map<String, Object> values = new HashMap<>();
	/** The project whose graph the pages' collectors read. */
	private String project;

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public Object getValue(String key) {
		return values.get(key);
	}

	@SuppressWarnings("rawtypes")
	public List getList(String key) {
		return (List) values.get(key);
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	/** The pages store their values as the user goes, so finishing only closes the wizard. */
	@Override
	public boolean performFinish() {
		return true;
	}
}
