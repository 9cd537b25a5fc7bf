/* Stand-in for the host's dataset flow results: next datasets per dataset in each direction, the rows behind each step of the flow, the datasets marked at the limit and the excluded ones reached. */
package com.ez.graphs.viewer.odb.datasetflow;

import com.ez.internal.utils.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DSFlowResults {

	/** dataset -> the datasets it flows to */
	public final Map<String, Set<String>> fwResults = new HashMap<String, Set<String>>();
	/** dataset -> the datasets it flows from */
	public final Map<String, Set<String>> bkwResults = new HashMap<String, Set<String>>();
	public final Set<String> fwToMark = new HashSet<String>();
	public final Set<String> bkwToMark = new HashSet<String>();
	public final Set<String> excluded = new HashSet<String>();
	/** next -> previous (in the walk's direction) -> (rows, number of connections) */
	private final Map<String, Map<String, Pair<Set<Object[]>, Integer>>> fwDetails = new HashMap<String, Map<String, Pair<Set<Object[]>, Integer>>>();
	private final Map<String, Map<String, Pair<Set<Object[]>, Integer>>> bkwDetails = new HashMap<String, Map<String, Pair<Set<Object[]>, Integer>>>();

	/** Records one connection prev -> next of the walk, with its row (all rows, or only the first one). */
	void add(boolean forward, String prev, String next, Object[] row, boolean allRows) {
		(forward ? fwResults : bkwResults).computeIfAbsent(prev, k -> new HashSet<String>()).add(next);
		Map<String, Pair<Set<Object[]>, Integer>> byPrev = getDetails(forward).computeIfAbsent(next,
				k -> new HashMap<String, Pair<Set<Object[]>, Integer>>());
		Pair<Set<Object[]>, Integer> p = byPrev.computeIfAbsent(prev, k -> new Pair<Set<Object[]>, Integer>(new LinkedHashSet<Object[]>(), 0));
		if (allRows || p.getFirst().isEmpty()) {
			p.getFirst().add(row);
		}
		p.setSecond(p.getSecond() + 1);
	}

	public Map<String, Map<String, Pair<Set<Object[]>, Integer>>> getDetails(boolean forward) {
		return forward ? fwDetails : bkwDetails;
	}

	/** True when one of the inputs (all of them when any is false) flows in one of the chosen directions. */
	public boolean hasResults(Set<String> inputs, boolean forward, boolean backward, boolean any) {
		for (String in : inputs) {
			boolean has = forward && fwResults.containsKey(in) || backward && bkwResults.containsKey(in);
			if (has == any) {
				return any;
			}
		}
		return !any;
	}

	public boolean isEmpty() {
		return fwResults.isEmpty() && bkwResults.isEmpty();
	}

	public void clear() {
		fwResults.clear();
		bkwResults.clear();
		fwToMark.clear();
		bkwToMark.clear();
		excluded.clear();
		fwDetails.clear();
		bkwDetails.clear();
	}
}
