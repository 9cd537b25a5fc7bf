/* Stand-in for the host workbench's analysis input object: wraps the entity id of what was selected. */
package com.ez.internal.analysis.config.inputs;

import com.ez.internal.id.EZEntityID;

public class EZObjectType {

	private final EZEntityID entID;

	public EZObjectType(EZEntityID entID) {
		this.entID = entID;
	}

	public EZEntityID getEntID() {
		return entID;
	}

	/** Input objects of one kind on the same entity are equal (the host's rerun check compares input lists). */
	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && entID.equals(((EZObjectType) o).entID);
	}

	@Override
	public int hashCode() {
		return entID.hashCode();
	}
}
