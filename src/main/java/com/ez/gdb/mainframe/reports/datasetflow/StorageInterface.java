/*
 * Declares a store of string chains grouped by leaf, with key iteration, per-leaf lookup and
 * clearing.
 */
package com.ez.gdb.mainframe.reports.datasetflow;

import java.util.Iterator;
import java.util.List;

public interface StorageInterface {

	public void add(String leaf, List<String> chain);

	public Iterator keysIterator();

	public Iterable getChains(String leaf);

	public boolean isNotEmpty();

	public void clear();
}
