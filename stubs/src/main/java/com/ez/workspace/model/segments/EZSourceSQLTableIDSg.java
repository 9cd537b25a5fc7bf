/* Stand-in for the host workbench's SQL table segment of an entity id. */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

public class EZSourceSQLTableIDSg extends EZSegment {

	private final String sqlTableName;

	public EZSourceSQLTableIDSg(String sqlTableName) {
		this.sqlTableName = sqlTableName;
	}

	public String getSQLTableName() {
		return sqlTableName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EZSourceSQLTableIDSg && sqlTableName.equals(((EZSourceSQLTableIDSg) o).sqlTableName);
	}

	@Override
	public int hashCode() {
		return sqlTableName.hashCode();
	}
}
