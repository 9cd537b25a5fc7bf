package com.ez.gdb.mainframe.reports.datasetflow;

import java.util.Iterator;
import java.util.List;

/**
 * Raw Iterator and Iterable types: callers must cast elements themselves.
 */
public interface StorageInterface {

	public void add(String pKey, List<String> pChainLink);

	public Iterator keysIterator();

	public Iterable getChains(String jobName);

	public boolean isNotEmpty();

	public void clear();
}
