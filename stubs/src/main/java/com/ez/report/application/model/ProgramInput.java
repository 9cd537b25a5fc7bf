/* Stand-in for the host workbench's program input: a program (or proxy) of the project graph offered by the wizards. */
package com.ez.report.application.model;

import com.ez.common.ui.listselection.Listable;

public class ProgramInput implements Listable {

	private final String name;
	private final Integer programID;
	private final Integer typeCode;
	private final String odbRID;
	private final String path;
	private final String ancestorName;
	private final Integer ancestorDBId;

	public ProgramInput(String name, Integer programID, Integer typeCode, String odbRID, String path, String ancestorName,
			Integer ancestorDBId) {
		this.name = name;
		this.programID = programID;
		this.typeCode = typeCode;
		this.odbRID = odbRID;
		this.path = path;
		this.ancestorName = ancestorName;
		this.ancestorDBId = ancestorDBId;
	}

	public String getName() {
		return name;
	}

	public Integer getProgramID() {
		return programID;
	}

	public Integer getTypeCode() {
		return typeCode;
	}

	public String getOdbRID() {
		return odbRID;
	}

	public String getAncestorName() {
		return ancestorName;
	}

	public Integer getAncestorDBId() {
		return ancestorDBId;
	}

	/** "ancestor:program" for a nested program, as the program segment names it. */
	@Override
	public String getListableName() {
		return ancestorName == null ? name : ancestorName + ":" + name;
	}

	@Override
	public String toString() {
		return path == null ? getListableName() : getListableName() + " - " + path;
	}
}
