/* Stand-in for the host workbench's call-graph helpers: name restrictions (wildcard patterns) and the marks at the depth limit. */
package com.ez.graphs.viewer.odb.utils;

import java.util.Set;
import java.util.regex.Pattern;

import com.orientechnologies.orient.core.sql.OCommandSQL;
import com.tinkerpop.blueprints.impls.orient.OrientBaseGraph;

public class Utils {

	/** False when the name matches one of the restriction patterns (* any text, ? one character, case ignored). */
	public static boolean isValidName(String name, String[] restrictions) {
		if (restrictions != null)
			for (String r : restrictions)
				if (!r.isEmpty() && Pattern.matches("(?i)" + toRegex(r), name))
					return false;
		return true;
	}

	/** The OrientDB SQL condition passing only the records whose name is valid; null without restrictions. */
	public static StringBuilder getWhileRestrictions(String[] restrictions) {
		if (restrictions == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (String r : restrictions) {
			if (r.isEmpty())
				continue;
			if (sb.length() > 0)
				sb.append(" and ");
			String literal = ("(?i)" + toRegex(r)).replace("\\", "\\\\").replace("'", "\\'");
			sb.append("not (name matches '").append(literal).append("')");
		}
		return sb;
	}

	/**
	 * Adds to toMark the proxies (rids) whose program goes on past them: forward, it calls a program; backward, a
	 * program calls it; in both cases with a name passing the restrictions condition (null: none).
	 */
	public static void fillExpandablePrograms(OrientBaseGraph graph, boolean isForward, Set<String> rids, StringBuilder restrictions,
			Set<String> toMark) {
		String query = "select from (select expand(" + (isForward ? "out('ProxyFor').out('ProgramCall')" : "in('ProgramCall')")
				+ ") from ProgramProxy where @rid = ?)";
		if (restrictions != null && restrictions.length() > 0)
			query += " where " + restrictions;
		for (String rid : rids) {
			Iterable<?> res = graph.command(new OCommandSQL(query + " limit 1")).execute(rid);
			if (res.iterator().hasNext())
				toMark.add(rid);
		}
	}

	/** The regular expression of a wildcard pattern; the other characters stand for themselves. */
	private static String toRegex(String pattern) {
		StringBuilder sb = new StringBuilder();
		for (char c : pattern.toCharArray())
			sb.append(c == '*' ? ".*" : c == '?' ? "." : Character.isLetterOrDigit(c) ? String.valueOf(c) : "\\" + c);
		return sb.toString();
	}
}
