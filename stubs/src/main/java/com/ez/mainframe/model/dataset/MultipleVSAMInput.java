/* Stand-in for the host workbench's dataset input of a report: a dataset (name and member) and whether its id is incomplete. */
package com.ez.mainframe.model.dataset;

public class MultipleVSAMInput extends VSAMInput {

	private boolean incomplete;

	/** The dataset's id and generation are not needed here: the flow knows a dataset by name and member. */
	public MultipleVSAMInput(String name, String member, Integer datasetId, Integer generation) {
		super(name, member);
	}

	public void setIncomplete(boolean incomplete) {
		this.incomplete = incomplete;
	}
}
