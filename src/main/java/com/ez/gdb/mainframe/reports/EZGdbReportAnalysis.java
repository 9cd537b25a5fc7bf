/*
 * Base analysis for reports built from the graph database: it skips the wizard, leaves input
 * filtering to the filter each subclass supplies, and adds no per-program data. Setting inputs
 * also stores connection settings for the input project under "env". Parameter equality compares
 * the project name, then the input list. addParams copies three display options from context into
 * params, and merging context values empties any "available resources" collection.
 */
package com.ez.gdb.mainframe.reports;

import com.ez.gdb.core.utils.ConnectionUtils;
import com.ez.mainframe.filters.InputsFilter;
import com.ez.mainframe.model.ProgramInputNoGUI;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.report.application.viewer.execution.EZReportAnalysis;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Used to generate report from EZGraph
 */
public abstract class EZGdbReportAnalysis extends EZReportAnalysis {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n" + "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright Northwind Labs 2003, 2016.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n"; //$NON-NLS-1$

	public EZGdbReportAnalysis(AbstractReport model) {
		super(model);
	}

	protected PrepareReportWizard getWizard() {
		// no wizard used
		return null;
	}

	/*
	 * Filter the inputs with the filter provided by the report.
	 */
	public boolean filterInputs() {
		boolean ret = false;
		// With no filter from the subclass, the inputs stay untouched and the result is false.
		InputsFilter iFilter = getInputsFilter();
		if (iFilter != null) {
			ret = iFilter.filter(this);
		}
		return ret;
	}

	/**
	 * Each report will define the filter to be used
	 */
	protected abstract InputsFilter getInputsFilter();

	protected void collectDataForProgram(Set<String> parents, List<ProgramInputNoGUI> toComplete) {
		// no data to be collected at this point
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void setInputs(List inputs) {
		super.setInputs(inputs);
		String prjName = (String) getContextValue("input_project_names"); //$NON-NLS-1$
		// Looks up the settings by the project name held in context under "input_project_names",
		// after super.setInputs has run.
		addContextValue("env", ConnectionUtils.getODBSettings(prjName)); //$NON-NLS-1$
	}

	protected boolean parametersEquals(Map<String, Object> params1, Map<String, Object> params2) {
		boolean ret = false;

		String project1 = (String) params1.get("project_name"); //$NON-NLS-1$
		String project2 = (String) params2.get("project_name"); //$NON-NLS-1$
		// Null-safe check: two missing values count as equal, while "A" against null is false. The
		// input lists are compared only if the projects match, using List.equals, so both the
		// order and each element count.
		if (project1 != null) {
			ret = project1.equals(project2);
		} else {
			ret = (project2 == null);
		}
		if (ret) {
			@SuppressWarnings("unchecked")
			List<Object> list1 = (List<Object>) params1.get("input_list"); //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			List<Object> list2 = (List<Object>) params2.get("input_list"); //$NON-NLS-1$
			if (list1 != null) {
				ret = list1.equals(list2);
			} else {
				ret = (list2 == null);
			}
		}

		return ret;
	}

	public void addParams() {
		// Runs super.setParams first, so these three context values replace any entries it put
		// under the same keys.
		super.setParams();
		params.put("input_list", getContextValue("input_list")); //$NON-NLS-1$ //$NON-NLS-2$
		params.put("show appendix", getContextValue("show appendix")); //$NON-NLS-1$ //$NON-NLS-2$
		params.put("showInputDetails", getContextValue("showInputDetails")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void addAllContextValues(Map<String, Object> context) {
		super.addAllContextValues(context);

		// The collection is cleared in place rather than removed, so the key still maps to the
		// same object, which is now empty.
		Collection c = (Collection) getContextValue("available resources"); //$NON-NLS-1$
		if (c != null) {
			c.clear();
		}
	}

}
