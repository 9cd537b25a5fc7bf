/* Stand-in for the host workbench's dataset input of a report: a dataset with its project id, generation and completeness. */
package com.ez.mainframe.model.dataset;

public class MultipleVSAMInput extends VSAMInput {

	protected final Integer datasetId;
	protected final Integer generation;
	protected boolean incomplete;

	public MultipleVSAMInput(String name, String member, Integer datasetId, Integer generation) {
		super(name, member);
		this.datasetId = datasetId;
		this.generation = generation;
	}

	public void setIncomplete(boolean incomplete) {
		this.incomplete = incomplete;
	}
}
