/*
 * Stores, for each string key, a list of chains (string lists) in a throwaway embedded OrientDB
 * database. The constructor builds a plocal URL with a random suffix, and startConn opens it
 * through a pool, creates the Doc and Chain classes and a unique hash index on Doc.key. If setup
 * fails, db and idx become null and every other method only logs and returns an empty, false or
 * null result. Every method binds db to the calling thread's OrientDB context before use, since
 * OrientDB resolves the current database per thread. add appends chains under a key, getKeys,
 * getChains and isNotEmpty read them back, and stopConn drops the whole database.
 */
package com.ez.gdb.mainframe.reports.datasetflow;

import com.orientechnologies.orient.core.config.OGlobalConfiguration;
import com.orientechnologies.orient.core.db.ODatabaseRecordThreadLocal;
import com.orientechnologies.orient.core.db.OPartitionedDatabasePool;
import com.orientechnologies.orient.core.db.document.ODatabaseDocumentTx;
import com.orientechnologies.orient.core.db.record.OIdentifiable;
import com.orientechnologies.orient.core.index.OIndex;
import com.orientechnologies.orient.core.index.OIndexManagerProxy;
import com.orientechnologies.orient.core.index.OPropertyIndexDefinition;
import com.orientechnologies.orient.core.metadata.schema.OClass;
import com.orientechnologies.orient.core.metadata.schema.OSchemaProxy;
import com.orientechnologies.orient.core.metadata.schema.OType;
import com.orientechnologies.orient.core.record.impl.ODocument;
import com.orientechnologies.orient.core.sql.OCommandSQL;
import com.orientechnologies.orient.core.sql.query.OSQLSynchQuery;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manage connect to the OrientDB
 */
public class OrientDBConnectPoint implements StorageInterface {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n5737-B16\n© Copyright Northwind Software 2003, 2023.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Software.\n\n";

	private static final Logger L = LoggerFactory.getLogger(OrientDBConnectPoint.class); 
	
	/**
	 * Null when setup failed or after stopConn; each method checks it first.
	 */
	ODatabaseDocumentTx db;
	
	/**
	 * Handle to the Doc.key index, used to resolve a key to its record id.
	 */
	private OIndex<?> idx;

	/** The pool db comes from; closed by stopConn. */
	private OPartitionedDatabasePool pool;

	/**
	 * Shared by all instances to make each database URL distinct.
	 */
	static SecureRandom random = new SecureRandom(); 
	
	public OrientDBConnectPoint(String location) {
		// Example: location "/tmp/flow" becomes "plocal:/tmp/flow" followed by a random long,
		// which may carry a minus sign.
		location = "plocal:" + location + random.nextLong(); //random suffix so that every instance uses a different database
		startConn(location);
	}

	
	 private void startConn(String url) {
		Throwable failure = null;
		// This setting is global to OrientDB in the whole JVM, not only to this database.
		OGlobalConfiguration.USE_WAL.setValue(false);
		long start = System.currentTimeMillis();
		pool = new OPartitionedDatabasePool(url, "admin", "admin", 1, -1);
		// Auto-create lets acquire create the database, which is always new for a fresh random
		// URL.
		pool.setAutoCreate(true);
		db = pool.acquire();
		ODatabaseRecordThreadLocal.INSTANCE.set(db);
		L.info("open: {}", (System.currentTimeMillis() - start));
		start = System.currentTimeMillis();
		// Pool creation and acquire sit outside the try, so their failures propagate from the
		// constructor instead of being cleaned up here.
		try {
			
			createSchema(db); 
			createUniqueStringIndex(db, "Doc", "key");
			OIndexManagerProxy im = db.getMetadata().getIndexManager();
			idx = im.getIndex("Doc.key");
		} catch (Throwable e) {
			L.error("cannot open/create db", e);
			failure = e;
		} finally {
			if (failure != null) {
				L.debug("end: {}", System.currentTimeMillis() - start);
				// Drops the partly created database and closes the pool before the fields are
				// nulled.
				stopConn();
				idx = null;
				db = null;
			}
		}
	}
	
	
	/**
	 * iterator of the database keys
	 */
	public Iterator keysIterator() {
		// Never returns null: an empty or unopened database gives an empty iterator.
		List<String> keys = getKeys();

		if (keys != null) {
			return keys.iterator();
		} else {
			return new ArrayList<String>().iterator();
		}
	}
	
	
	/**
	 * Drops the database, deleting its storage, rather than just closing it, and closes its pool.
	 * The fields are cleared even when the drop fails, so repeated calls do nothing.
	 */
	public void stopConn() {
		if (db != null) {
			try {
				// Drop needs this db bound to the current thread, like every other operation.
				ODatabaseRecordThreadLocal.INSTANCE.set(db);
				db.drop();
			} catch (Throwable e) {
				L.error("cannot close db", e);
			} finally {
				idx = null;
				db = null;
				// The pool is closed even when the drop fails.
				pool.close();
			}
		}
	}

	/**
	 * insert data into the dbase
	 */
	public void add(String leaf, List<String> data) {
		if (db != null) {
			ODatabaseRecordThreadLocal.INSTANCE.set(db);
			ArrayList<Object> chains = new ArrayList<Object>();
			// A null result means the key is not stored yet.
			OIdentifiable rid = (OIdentifiable) idx.get(leaf);
			// The given segments become one embedded Chain inside a Doc that holds only the value
			// list.
			ODocument chain = new ODocument("Chain");
			chain.field("segments", data);
			chains.add(chain);
			ODocument dd = new ODocument("Doc");
			dd.field("value", chains);
			if (rid == null) {
				// New one
				dd.field("key", leaf);
				// A new key is saved with its key field and a one-chain value list.
				dd.save(); 
			} else {
				// existing key: merge the new chain into the stored document
				ODocument d = db.getRecord(rid); 
				// The two true flags ask for update-only mode and item-wise merging of list
				// fields, so the new chain is added to the stored value list instead of replacing
				// it.
				d.merge(dd, true, true);
				d.save();
			}			
		} else {
			L.warn("cannot add in a null db");
		}
	}

	
	/**
	 * Get the list of keys in the database, or null if there are none
	 */
	public List<String> getKeys() {
		List<String> ret = null;
		if (db != null) {
			ODatabaseRecordThreadLocal.INSTANCE.set(db);
			// The query already orders by key, but the result is sorted again case-insensitively;
			// for example "Zeta", "alpha" becomes "alpha", "Zeta".
			OSQLSynchQuery<ODocument> query = new OSQLSynchQuery<ODocument>("select key from Doc order by key");
			List<ODocument> result = db.command(query).execute();
			// No rows leave ret null, which keysIterator turns into an empty iterator.
			if (!result.isEmpty()) {
				ret = new ArrayList<>();
				for (ODocument d : result) {
					ret.add(d.<String> field("key"));
				}
				Collections.sort(ret, String.CASE_INSENSITIVE_ORDER);
				return ret;	
			}
		} else {
			L.warn("cannot getKeys from a null db");
		}
		return ret;
	}

	
	/**
	 * is the database is not empty 
	 */
	public boolean isNotEmpty() {
		long size = 0;
		if (db != null) {
			ODatabaseRecordThreadLocal.INSTANCE.set(db);
			// Counts the entries of the Doc.key index; if several rows came back the last one's
			// size would win, and without a db the count stays 0.
			OSQLSynchQuery<ODocument> query = new OSQLSynchQuery<ODocument>("SELECT COUNT(*) AS size FROM INDEX:Doc.key");
			List<ODocument> result = db.command(query).execute();
			if (!result.isEmpty()) {
				for (ODocument d : result) {
					size = d.<Long> field("size");
				}
			}
		} else {
			L.warn("cannot getCountKeys() from a null db");
		}
		return size > 0;
	}
	
	
	/**
	 * return all the chains (lists of segments) stored for a key
	 */
	public List<List<String>> getChains(String leaf) {
		List<List<String>> ret = new ArrayList<List<String>>();
		if (db != null) {
			long t1 = System.currentTimeMillis();
			ODatabaseRecordThreadLocal.INSTANCE.set(db);
			// leaf is expected to be a stored key, such as one returned by getKeys.
			OIdentifiable rid = (OIdentifiable) idx.get(leaf);
			ODocument d = db.getRecord(rid);
			List<ODocument> ch = d.field("value");
			// A document without a value list yields an empty result.
			if (ch != null) {
				for (ODocument cha : ch) {
					List<String> seg = cha.<List<String>> field("segments");
					ret.add(seg);
					L.debug("\t {}", seg);
				}
			}
			L.info("getChains({}) in {}ms ({} chains)", leaf, (System.currentTimeMillis() - t1), ret.size());
		} else {
			L.warn("cannot getChains({}) from a null db", leaf);
		}
		return ret;
	}
	
	
	/**
	 * truncate the database
	 */
	public void clear() {
		if (db != null) {
			ODatabaseRecordThreadLocal.INSTANCE.set(db);
			long t1 = System.currentTimeMillis();
			try {
				// Chains are embedded in Doc records, so truncating Doc removes them too; on
				// IOException the SQL TRUNCATE command is tried instead.
				db.getMetadata().getSchema().getClass("Doc").truncate();
			} catch (IOException ex) {
				L.error("error truncating content of Doc", ex);
				db.command(new OCommandSQL("TRUNCATE class Doc")).execute();
			}
			L.info("clear made in {}ms", System.currentTimeMillis() - t1);
		}
	}

	
	/**
	 * create an index of a class in the database
	 */
	private static void createUniqueStringIndex(ODatabaseDocumentTx db, String classname, String key) {
		OIndexManagerProxy im = db.getMetadata().getIndexManager();
		// Builds the name "Doc.key" for class Doc and field key, the same name startConn looks up.
		String iName = classname + "." + key;
		OPropertyIndexDefinition indexDefinition = new OPropertyIndexDefinition(classname, key, OType.STRING);
		OSchemaProxy schema = db.getMetadata().getSchema();
		OClass cls = schema.getOrCreateClass(classname, schema.getClass(classname));
		ODocument metadata = new ODocument();
		// A unique hash index keeps at most one Doc per key, which add relies on to merge into a
		// single record.
		im.createIndex(iName, OClass.INDEX_TYPE.UNIQUE_HASH_INDEX.name(), indexDefinition, cls.getPolymorphicClusterIds(), null, metadata);
	}

	
	/**
	 * Create the database classes
	 */
	private static void createSchema(ODatabaseDocumentTx db) {
		OSchemaProxy schema = db.getMetadata().getSchema();
		// Runs on a freshly created database each time, since every instance has its own random
		// URL.
		OClass docClass = schema.createClass("Doc");
		OClass chClass = schema.createClass("Chain");
		docClass.createProperty("key", OType.STRING);
		// value is an embedded list of Chain records, and each Chain holds its segments as an
		// embedded list of strings.
		docClass.createProperty("value", OType.EMBEDDEDLIST, chClass);
		chClass.createProperty("segments", OType.EMBEDDEDLIST, OType.STRING);
	}
	
}
