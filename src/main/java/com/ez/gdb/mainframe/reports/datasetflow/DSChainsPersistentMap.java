/*
 * Stores data-flow chains per leaf name in a MapDB tree set of (leaf, Container) pairs, so one
 * leaf can hold many chain lists. add wraps each list in a Container and inserts the pair; get and
 * getChains return the Containers whose pair starts with the given leaf, using Fun.filter over the
 * set. Leaf keys are ordered case-insensitively and Containers are written with ChainsSerializer.
 */
package com.ez.gdb.mainframe.reports.datasetflow;

import com.ez.report.application.utils.mapDB.PersistentCollection;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;

import org.mapdb.BTreeKeySerializer;
import org.mapdb.Fun;
import org.mapdb.Serializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistent map of chains per leaf
 * 
 *
 */
public class DSChainsPersistentMap extends PersistentCollection implements Map<String, Iterable<Container>>, StorageInterface {
  public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private static final Logger L = LoggerFactory.getLogger(DSChainsPersistentMap.class);

  /**
   * Sorted by leaf first; each element comes from one add call, not one leaf.
   */
  NavigableSet<Fun.Tuple2<String, Container>> map;

  /**
   * Constructor.
   * 
   * @param cacheSize cache size of the persistent collection
   */
  DSChainsPersistentMap(int cacheSize) {
    super(DSChainsPersistentMap.class, cacheSize);

    // initialize the storage
    createMap();

  }

  private void createMap() {
    // The tree set is named chains in the collection's db; String.CASE_INSENSITIVE_ORDER orders
    // the leaf part of each pair, Serializer.STRING writes it and ChainsSerializer writes the
    // Container part.
    map = db.createTreeSet("chains").serializer(new BTreeKeySerializer.Tuple2KeySerializer(String.CASE_INSENSITIVE_ORDER, Serializer.STRING, new ChainsSerializer())).make();
  }

  /**
   * add entry to map
   * 
   * @param leaf
   * @param data
   */
  public void add(String leaf, List<String> data) {

    L.debug("------------------- begin add -----------------------------");
    long t = System.currentTimeMillis();

    try {

      Container cont = new Container(data);
      Fun.Tuple2<String, Container> t2 = Fun.t2(leaf, cont);
      // Set semantics: add returns false when an equal pair is already stored, and that case is
      // only logged.
      boolean added = map.add(t2);
      if (!added) {
        L.info("data {} not added to leaf {}", data.toString(), leaf);
      }
    }
    catch (Throwable th) {
      // On failure the error is logged and, at trace level, the leaf's current Containers are
      // listed before the original Throwable is rethrown; errors while listing are logged and do
      // not replace the first one.
      L.error("exception adding data {} to leaf [{}]; ignored", new Object[] { data, leaf, th });
      if (L.isTraceEnabled()) {
        try {
          Iterable<Container> it = get(leaf);
          if (it != null && it.iterator() != null && it.iterator().hasNext()) {

            Iterator<Container> iter = it.iterator();

            while (iter.hasNext()) {
              L.trace(iter.next().chains.toString());
            }
          }
          else {
            L.trace("no values for leaf [{}]", leaf);
          }
        }
        catch (Throwable th2) {
          L.error("error showing values for {}", leaf, th2);
        }
      }
      throw th;
    }

    L.debug("------------------- end add; time={} -----------------------------", (System.currentTimeMillis() - t));
  }

  @Override
  public Iterable<Container> get(Object leaf) {
    // The key must be a String, any other type throws ClassCastException at the cast; Fun.filter
    // yields the second element of every pair whose first element matches.
    return Fun.filter(map, (String) leaf);
  }

  public boolean isEmpty() {
    return map != null && map.isEmpty();
  }

  /**
   * Iterates the stored pairs themselves in set order, not bare leaf strings.
   */
  public Iterator keysIterator() {
    return map.iterator();
  }

  public boolean isNotEmpty() {
    return !isEmpty();
  }

  @Override
  public Iterable getChains(String leaf) {
    // StorageInterface access goes through the same filtered view as get.
    return get(leaf);
  }

  @Override
  public Set<String> keySet() {
    L.warn("keySet() not implemented!");
    return null;
  }

  @Override
  public boolean containsKey(Object key) {
    L.warn("containsKey(arg0) not implemented!");
    return false;
  }

  @Override
  public boolean containsValue(Object value) {
    L.warn("containsValue(arg0) not implemented!");
    return false;
  }

  @Override
  public Set<Entry<String, Iterable<Container>>> entrySet() {
    L.warn("entrySet() not implemented!");
    return null;
  }

  @Override
  public Iterable<Container> put(String key, Iterable<Container> value) {
    L.warn("put(key, value) not implemented!");
    return null;
  }

  @Override
  public void putAll(Map<? extends String, ? extends Iterable<Container>> m) {
    L.warn("putAll() not implemented!");
  }

  @Override
  public Iterable<Container> remove(Object key) {
    L.warn("remove(key) not implemented!");
    return null;
  }

  @Override
  public int size() {
    L.warn("size() not implemented!");
    return 0;
  }

  @Override
  public Collection<Iterable<Container>> values() {
    L.warn("values() not implemented!");
    return null;
  }

}
