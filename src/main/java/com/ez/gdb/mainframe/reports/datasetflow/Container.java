package com.ez.gdb.mainframe.reports.datasetflow;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * One chain list of a leaf, held in the MapDB tuple set of {@link DSChainsPersistentMap}. Containers
 * are ordered and compared by their chain lists, so the set stores one tuple per distinct chain.
 */
public class Container implements Serializable, Comparable<Container> {

	private static final long serialVersionUID = 1L;

	List<String> chains;

	public Container(List<String> chains) {
		this.chains = chains;
	}

	public List<String> getChains() {
		return chains;
	}

	@Override
	public int compareTo(Container other) {
		// A null list is the empty chain (as ChainsSerializer reads it back); lists compare element by
		// element, then by size.
		List<String> mine = chains == null ? Collections.<String> emptyList() : chains;
		List<String> theirs = other.chains == null ? Collections.<String> emptyList() : other.chains;
		for (int i = 0; i < Math.min(mine.size(), theirs.size()); i++) {
			int c = mine.get(i).compareTo(theirs.get(i));
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(mine.size(), theirs.size());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Container && compareTo((Container) obj) == 0;
	}

	@Override
	public int hashCode() {
		return chains == null ? 1 : chains.hashCode();
	}
}
