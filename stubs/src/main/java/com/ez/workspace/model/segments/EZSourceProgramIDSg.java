/* Stand-in for the host workbench's program segment of an entity id: name, sid, type, graph rid and ancestor. */
package com.ez.workspace.model.segments;

import java.util.Objects;

import com.ez.internal.id.EZSegment;

public class EZSourceProgramIDSg extends EZSegment {

	private final String programName;
	private final Integer programId;
	private final Integer typeId;
	private Boolean occur;
	private String odbRID;
	private String ancestorName;
	private Integer ancestorId;

	/** A program known by sid and type; occur false means it is only known by name and type. */
	public EZSourceProgramIDSg(String programName, Integer programId, Integer typeId, boolean occur) {
		this(programName, programId, typeId);
		this.occur = occur;
	}

	public EZSourceProgramIDSg(String programName, Integer programId, Integer typeId) {
		this.programName = programName;
		this.programId = programId;
		this.typeId = typeId;
	}

	public String getProgramName() {
		return programName;
	}

	/** The name shown in lists: "ancestor:program" for a nested program. */
	public String getListableName() {
		return ancestorName == null ? programName : ancestorName + ":" + programName;
	}

	public Integer getProgramId() {
		return programId;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public Boolean getOccur() {
		return occur;
	}

	public String getOdbRID() {
		return odbRID;
	}

	public void setOdbRID(String odbRID) {
		this.odbRID = odbRID;
	}

	public void setAncestorName(String ancestorName) {
		this.ancestorName = ancestorName;
	}

	public void setAncestorId(Integer ancestorId) {
		this.ancestorId = ancestorId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof EZSourceProgramIDSg))
			return false;
		EZSourceProgramIDSg s = (EZSourceProgramIDSg) o;
		return Objects.equals(programName, s.programName) && Objects.equals(programId, s.programId)
				&& Objects.equals(typeId, s.typeId) && Objects.equals(odbRID, s.odbRID) && Objects.equals(ancestorName, s.ancestorName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(programName, programId, typeId, odbRID);
	}
}
