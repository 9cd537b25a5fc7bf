/* Stand-in for the host workbench's dataset segment of an entity id: dataset name, member, id and generation. */
package com.ez.workspace.model.segments;

import java.util.Objects;

import com.ez.internal.id.EZSegment;

public class EZSourceDatasetIDSg extends EZSegment {

	private final String datasetName;
	private final String datasetMemberName;
	private final Integer datasetId;
	private final Integer generationNumber;
	private final boolean incompleteSegment;

	public EZSourceDatasetIDSg(String datasetName, String datasetMemberName, Integer datasetId, Integer generationNumber,
			boolean incompleteSegment) {
		this.datasetName = datasetName;
		this.datasetMemberName = datasetMemberName;
		this.datasetId = datasetId;
		this.generationNumber = generationNumber;
		this.incompleteSegment = incompleteSegment;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public String getDatasetMemberName() {
		return datasetMemberName;
	}

	public Integer getDatasetId() {
		return datasetId;
	}

	public Integer getGenerationNumber() {
		return generationNumber;
	}

	public boolean isIncompleteSegment() {
		return incompleteSegment;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof EZSourceDatasetIDSg))
			return false;
		EZSourceDatasetIDSg s = (EZSourceDatasetIDSg) o;
		return datasetName.equals(s.datasetName) && Objects.equals(datasetMemberName, s.datasetMemberName)
				&& Objects.equals(datasetId, s.datasetId) && Objects.equals(generationNumber, s.generationNumber);
	}

	@Override
	public int hashCode() {
		return Objects.hash(datasetName, datasetMemberName, datasetId, generationNumber);
	}
}
