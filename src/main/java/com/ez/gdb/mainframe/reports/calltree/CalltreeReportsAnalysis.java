/*
 * Adds call-graph depth limits and program-name restrictions to the graph report analysis.
 * setInputs stores restriction names from preferences in context. When the first input is a
 * program or SQL table, it also writes the input list, the limit flag, the level count and the
 * restrictions straight into params. addParams instead copies the limit keys and restrictions from
 * context, replacing those entries. parametersEquals extends the base check, so two runs match
 * only when all of these options also agree.
 */
package com.ez.gdb.mainframe.reports.calltree;

import com.ez.gdb.mainframe.reports.EZGdbReportAnalysis;
import com.ez.internal.analysis.config.inputs.EZSourceProgram;
import com.ez.internal.analysis.config.inputs.EZSourceSQLTable;
import com.ez.mainframe.gui.preferences.PreferenceUtils;
import com.ez.report.application.model.AbstractReport;
import com.ez.workspace.preferences.WorkspacePrefUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * 
 * Common superclass for calltree reports - mostly inputs concerns 
 * 
 */
public abstract class CalltreeReportsAnalysis extends EZGdbReportAnalysis {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n" + "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright Northwind Labs 2003, 2018.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n"; //$NON-NLS-1$

	protected static final String RESTRICTED_NAMES = "restrictedProgramNames"; //$NON-NLS-1$

	public CalltreeReportsAnalysis(AbstractReport model) {
		super(model);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void setInputs(List inputs) {
		super.setInputs(inputs);
		String[] cgRestrictions = PreferenceUtils.getCallgraphNamesCheckedRestrictions();
		addContextValue(RESTRICTED_NAMES, cgRestrictions);

		// Only the first element decides the branch, so the list must hold at least one element;
		// other input types get no limit values here.
		if (inputs.get(0) instanceof EZSourceProgram || inputs.get(0) instanceof EZSourceSQLTable) {
			// add the input_list key for GUI operations
			params.put("input_list", getContextValue("input_list")); //$NON-NLS-1$ //$NON-NLS-2$

			IPreferenceStore store = WorkspacePrefUtils.getPreferenceStore();
			// Both values come from the workspace store at call time, and the level count is
			// stored even when limiting is off.
			int levelLimit = store.getInt("callgraphLimitExceed"); //$NON-NLS-1$
			boolean isLimited = store.getBoolean("callgraphLevelsLimitedPreference"); //$NON-NLS-1$

			params.put("is graph limited", isLimited); //$NON-NLS-1$
			params.put("limit number for graph levels", levelLimit); //$NON-NLS-1$
			// between the externalized params, we also need restrictedProgramNames
			params.put(RESTRICTED_NAMES, getContextValue(RESTRICTED_NAMES));
		}
	}

	/* This object is responsible to create parameters map that will be
	 * used in report generation.
	 */
	@Override
	public void addParams() {
		// Map.put replaces values, so the limit entries set by setInputs are overwritten with
		// whatever context holds under the same keys.
		super.addParams();
		// additional limit parameters
		params.put("is graph limited", getContextValue("is graph limited")); //$NON-NLS-1$ //$NON-NLS-2$
		params.put("limit number for graph levels", getContextValue("limit number for graph levels")); //$NON-NLS-1$ //$NON-NLS-2$
		// between the externalized params, we also need the restricted program names from preferences
		params.put(RESTRICTED_NAMES, getContextValue(RESTRICTED_NAMES));
	}

	@Override
	protected boolean parametersEquals(Map<String, Object> params1, Map<String, Object> params2) {
		boolean ret = super.parametersEquals(params1, params2);

		// Each further check runs only while all earlier ones passed, so the first mismatch
		// decides the result.
		if (ret) {
			Object value1 = params1.get("is graph limited"); //$NON-NLS-1$
			Object value2 = params2.get("is graph limited"); //$NON-NLS-1$

			if (value1 != null) {
				ret = value1.equals(value2);
			} else {
				ret = (value2 == null);
			}

			if (ret) {
				// Level counts matter only when the first map's flag is true: true/5 against
				// true/7 differs, while false/5 against false/7 matches.
				if (value1 != null && (Boolean) value1) {
					value1 = params1.get("limit number for graph levels"); //$NON-NLS-1$
					value2 = params2.get("limit number for graph levels"); //$NON-NLS-1$

					if (value1 != null) {
						ret = value1.equals(value2);
					} else {
						ret = (value2 == null);
					}
				}

				if (ret) {
					value1 = params1.get("show appendix"); //$NON-NLS-1$
					value2 = params2.get("show appendix"); //$NON-NLS-1$

					if (value1 != null) {
						ret = value1.equals(value2);
					} else {
						ret = (value2 == null);
					}

					if (ret) {
						value1 = params1.get("showInputDetails"); //$NON-NLS-1$
						value2 = params2.get("showInputDetails"); //$NON-NLS-1$

						if (value1 != null) {
							ret = value1.equals(value2);
						} else {
							ret = (value2 == null);
						}
						
						if (ret) {
							value1 = params1.get(RESTRICTED_NAMES);
							value2 = params2.get(RESTRICTED_NAMES);

							if (value1 != null) {
								// Arrays.equals compares element by element in order, so {"A","B"}
								// and {"B","A"} differ, while two empty arrays match.
								ret = Arrays.equals((String[]) value1,(String[]) value2);
							} else {
								ret = (value2 == null);
							}
						}
					}
				}

			}
		}

		return ret;
	}


}
