/* Stand-in for the host workbench's disk-backed collection base: a MapDB temp-file database in `db`. */
package com.ez.report.application.utils.mapDB;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.Map;

import org.mapdb.DB;
import org.mapdb.DBMaker;

public abstract class PersistentCollection {

	/** The database holding the subclass's collections; closed, and its files deleted, when the JVM exits. */
	protected DB db;

	protected PersistentCollection(Class<?> type, int cacheSize) {
		try {
			File file = File.createTempFile(type.getSimpleName(), ".mapdb");
			db = DBMaker.newFileDB(file).cacheSize(cacheSize).transactionDisable().deleteFilesAfterClose().closeOnJvmShutdown().make();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Empties every collection of the database; the database stays open for reuse. */
	public void clear() {
		for (Object o : db.getAll().values()) {
			if (o instanceof Collection)
				((Collection<?>) o).clear();
			else if (o instanceof Map)
				((Map<?, ?>) o).clear();
		}
	}
}
