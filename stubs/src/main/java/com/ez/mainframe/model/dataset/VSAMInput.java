/* Stand-in for the host workbench's dataset input: a dataset (and member) of the project, ordered and compared by its listable name. */
package com.ez.mainframe.model.dataset;

import com.ez.common.model.BaseResourceInput;
import com.ez.common.ui.listselection.Listable;

public class VSAMInput implements BaseResourceInput, Listable, Comparable<VSAMInput> {

	protected final String name;
	protected final String member;

	public VSAMInput(String name, String member) {
		this.name = name;
		this.member = member == null || member.isEmpty() ? null : member;
	}

	/** NAME, or NAME(MEMBER) for a member of a partitioned dataset: also the dataset's id in the flow. */
	@Override
	public String getListableName() {
		return member == null ? name : name + "(" + member + ")";
	}

	@Override
	public int compareTo(VSAMInput o) {
		return getListableName().compareToIgnoreCase(o.getListableName());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof VSAMInput && getListableName().equals(((VSAMInput) o).getListableName());
	}

	@Override
	public int hashCode() {
		return getListableName().hashCode();
	}

	@Override
	public String toString() {
		return getListableName();
	}
}
