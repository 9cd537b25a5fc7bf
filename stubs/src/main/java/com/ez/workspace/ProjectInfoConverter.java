/* Stand-in for the host workbench's project info converter: turns the model's project info into the connection's. */
package com.ez.workspace;

import com.ez.ezsource.connection.ProjectInfo;

public class ProjectInfoConverter {

	public static ProjectInfo convert(String info) {
		return new ProjectInfo(info);
	}
}
