/* Stand-in for the host workbench's SQL table input: a table of the project, known by its name. */
package com.ez.gdb.core.analysis.inputs;

public class SQLTable {

	private final String sqlTableName;

	public SQLTable(String sqlTableName) {
		this.sqlTableName = sqlTableName;
	}

	public String getSqlTableName() {
		return sqlTableName;
	}

	@Override
	public String toString() {
		return sqlTableName;
	}
}
