/* Stand-in for the host workbench's project segment of an entity id. */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;
import com.ez.mainframe.model.ProjectInfo;

public class EZSourceProjectIDSg extends EZSegment {

	private final ProjectInfo projectInfo;

	public EZSourceProjectIDSg(ProjectInfo projectInfo) {
		this.projectInfo = projectInfo;
	}

	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}

	public String getProjectName() {
		return projectInfo.getName();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EZSourceProjectIDSg && projectInfo.equals(((EZSourceProjectIDSg) o).projectInfo);
	}

	@Override
	public int hashCode() {
		return projectInfo.hashCode();
	}
}
