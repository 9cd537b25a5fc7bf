/* Stand-in for the host workbench's input object for a program selected as a report input. */
package com.ez.internal.analysis.config.inputs;

import com.ez.internal.id.EZEntityID;

public class EZSourceProgram extends EZObjectType {

	public EZSourceProgram(EZEntityID entID) {
		super(entID);
	}
}
