/*
 * Checks the two stores the dataset flow report keeps chains in, plus the serializer used for
 * chains. ChainsSerializer writes a Container to a data stream and reads it back.
 * DSChainsPersistentMap keeps one entry per distinct chain of each leaf. OrientDBConnectPoint
 * keeps chains per key in a database under the temporary directory and must be stopped when done.
 */
package com.ez.gdb.mainframe.reports.datasetflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.mapdb.Fun;

/**
 * The temporary chain stores of the dataset flow report.
 */
public class ChainStoresTest {

	/**
	 * Deserialize is given the byte count the serializer wrote, and it reads from a fresh stream
	 * over exactly those bytes.
	 */
	private static Container roundTrip(Container c) throws Exception {
		ChainsSerializer s = new ChainsSerializer();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		s.serialize(new DataOutputStream(bytes), c);
		return s.deserialize(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), bytes.size());
	}

	@Test
	public void serializerRoundTripsListsEmptyListsAndNull() throws Exception {
		assertEquals(Arrays.asList("A", "B", "C"), roundTrip(new Container(Arrays.asList("A", "B", "C"))).getChains());
		assertEquals(Arrays.asList("A"), roundTrip(new Container(Arrays.asList("A"))).getChains());
		// An empty chain list does not survive as empty: it comes back as a null list. A null
		// container comes back null.
		assertNull(roundTrip(new Container(new ArrayList<String>())).getChains());
		assertNull(roundTrip(null));
	}

	@Test(expected = NullPointerException.class)
	public void serializerFailsOnANullSegment() throws Exception {
		roundTrip(new Container(Arrays.asList("A", null)));
	}

	private static List<String> chains(Iterable<Container> it) {
		List<String> ret = new ArrayList<String>();
		for (Container c : it) {
			// Joins a chain's segments with ">", so ["X","Y"] compares as "X>Y".
			ret.add(String.join(">", c.getChains()));
		}
		return ret;
	}

	@Test
	public void persistentMapKeepsDistinctChainsPerLeafInLeafOrder() {
		DSChainsPersistentMap map = new DSChainsPersistentMap(100);
		assertFalse(map.isNotEmpty());
		map.add("LEAF.B", Arrays.asList("X", "Y"));
		map.add("LEAF.A", Arrays.asList("P", "Q"));
		map.add("LEAF.B", Arrays.asList("X", "Z"));
		// The repeat of X>Y adds nothing, because Containers with equal lists are equal. LEAF.B
		// keeps two chains, X>Y and X>Z, in list order.
		map.add("LEAF.B", Arrays.asList("X", "Y"));
		assertTrue(map.isNotEmpty());
		assertEquals(Arrays.asList("X>Y", "X>Z"), chains(map.get("LEAF.B")));
		assertEquals(Arrays.asList("P>Q"), chains(map.getChains("LEAF.A")));
		List<String> leaves = new ArrayList<String>();
		// The keys iterator yields one tuple per stored chain, with the leaf as its first element.
		// The result is therefore LEAF.A once and LEAF.B twice, in leaf order.
		for (Iterator<?> it = map.keysIterator(); it.hasNext();) {
			leaves.add((String) ((Fun.Tuple2<?, ?>) it.next()).a);
		}
		assertEquals(Arrays.asList("LEAF.A", "LEAF.B", "LEAF.B"), leaves);
		map.clear();
		assertFalse(map.isNotEmpty());
	}

	@Test
	public void orientStoreKeepsChainsPerKeySortedIgnoringCase() {
		// The store lives under "chains-test" in the temporary directory.
		OrientDBConnectPoint store = new OrientDBConnectPoint(new File(System.getProperty("java.io.tmpdir"), "chains-test").getPath());
		try {
			assertFalse(store.isNotEmpty());
			assertFalse(store.keysIterator().hasNext());
			store.add("b.leaf", Arrays.asList("X", "Y"));
			store.add("A.LEAF", Arrays.asList("P"));
			store.add("b.leaf", Arrays.asList("X", "Z"));
			assertTrue(store.isNotEmpty());
			assertEquals(Arrays.asList("A.LEAF", "b.leaf"), store.getKeys());
			assertEquals(Arrays.asList(Arrays.asList("X", "Y"), Arrays.asList("X", "Z")), store.getChains("b.leaf"));
			assertEquals(Arrays.asList(Arrays.asList("P")), store.getChains("A.LEAF"));
			store.clear();
			assertFalse(store.isNotEmpty());
		} finally {
			// stopConn runs in finally so the database is closed even when an assertion fails.
			store.stopConn();
		}
		// A second stopConn is tolerated, and afterwards getKeys returns null.
		store.stopConn();
		assertNull(store.getKeys());
	}
}
