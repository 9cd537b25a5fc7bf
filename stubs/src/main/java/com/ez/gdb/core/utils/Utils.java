/* Stand-in for the host workbench's graph helpers: display paths and dataset ids. */
package com.ez.gdb.core.utils;

import com.ez.internal.utils.Pair;

public class Utils {

	/** A source path for display: '/' as the only separator (null stays null: a program without source). */
	public static String replaceCharacters(String path) {
		return path == null ? null : path.replace('\\', '/');
	}

	/** Splits a dataset id "NAME(MEMBER)" (or "NAME") into (name, member or null). */
	public static Pair<String, String> splitDSid(String dsId) {
		int open = dsId.indexOf('(');
		if (open < 0 || !dsId.endsWith(")"))
			return new Pair<String, String>(dsId, null);
		return new Pair<String, String>(dsId.substring(0, open), dsId.substring(open + 1, dsId.length() - 1));
	}
}
