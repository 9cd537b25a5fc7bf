/* Stand-in for the host workbench's input object for a dataset selected as a report input. */
package com.ez.internal.analysis.config.inputs;

import com.ez.internal.id.EZEntityID;

public class EZSourceDataset extends EZObjectType {

	public EZSourceDataset(EZEntityID entID) {
		super(entID);
	}
}
