/* Stand-in for the host workbench's connection-level project info: the project's name and database engine. */
package com.ez.ezsource.connection;

public class ProjectInfo {

	/** The database engines a project can be stored in; here only the embedded OrientDB graph. */
	public enum DbEngine {
		ORIENTDB;

		public String getValue() {
			return name().toLowerCase();
		}
	}

	private final String name;

	public ProjectInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public DbEngine getDbEngine() {
		return DbEngine.ORIENTDB;
	}
}
