/* Stand-in for the host workbench's call-graph preferences: the checked name restriction patterns. */
package com.ez.mainframe.gui.preferences;

import com.ez.workspace.preferences.WorkspacePrefUtils;

public class PreferenceUtils {

	/** Preference key: the checked restriction patterns (wildcards * and ?), separated by ';'. */
	public static final String CALLGRAPH_NAMES_RESTRICTIONS = "callgraphNamesCheckedRestrictions";

	/** The checked patterns, or null when none is checked. */
	public static String[] getCallgraphNamesCheckedRestrictions() {
		String value = WorkspacePrefUtils.getPreferenceStore().getString(CALLGRAPH_NAMES_RESTRICTIONS).trim();
		return value.isEmpty() ? null : value.split("\\s*;\\s*");
	}
}
