/* Stand-in for the host workbench's project info: names the project whose graph database a report reads. */
package com.ez.mainframe.model;

public class ProjectInfo {

	private final String name;

	public ProjectInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The connection-level description of the project: here its name, converted by ProjectInfoConverter. */
	public String getInfo() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ProjectInfo && name.equals(((ProjectInfo) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
