/* Stand-in for the host workbench's input object for a whole project selected as a report input. */
package com.ez.internal.analysis.config.inputs;

import com.ez.internal.id.EZEntityID;

public class EZSourceProjectInputType extends EZObjectType {

	public EZSourceProjectInputType(EZEntityID entID) {
		super(entID);
	}
}
