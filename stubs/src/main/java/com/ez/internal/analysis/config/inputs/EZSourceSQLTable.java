/* Stand-in for the host workbench's input object for an SQL table selected as a report input. */
package com.ez.internal.analysis.config.inputs;

import com.ez.internal.id.EZEntityID;

public class EZSourceSQLTable extends EZObjectType {

	public EZSourceSQLTable(EZEntityID entID) {
		super(entID);
	}
}
