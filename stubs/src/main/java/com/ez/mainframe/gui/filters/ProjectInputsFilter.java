/* Stand-in for the host workbench's project inputs filter: the inputs filter of reports started on a project's programs. */
package com.ez.mainframe.gui.filters;

import com.ez.common.ui.BaseResourceInput4GUI;
import com.ez.mainframe.filters.InputsFilter;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.report.application.model.BaseMainframeResource4GUI;
import com.ez.report.application.model.ProgramInput;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;

import java.util.List;

public abstract class ProjectInputsFilter extends InputsFilter {

	protected ProjectInfo prjInfo;

	/**
	 * The segment of a program chosen on the first page, or null when it was also chosen among the children
	 * (the children are added on their own).
	 */
	@SuppressWarnings("rawtypes")
	protected EZSourceProgramIDSg checkAndAdd(ProgramInput input, List<BaseMainframeResource4GUI> selectedChildren,
			List<BaseMainframeResource4GUI> allChildren) {
		if (selectedChildren != null) {
			for (BaseResourceInput4GUI child : selectedChildren) {
				if (input.getOdbRID().equals(((ProgramInput) child.getObject()).getOdbRID())) {
					return null;
				}
			}
		}
		EZSourceProgramIDSg sg = new EZSourceProgramIDSg(input.getName(), input.getProgramID(), input.getTypeCode(), true);
		sg.setOdbRID(input.getOdbRID());
		sg.setAncestorName(input.getAncestorName());
		sg.setAncestorId(input.getAncestorDBId());
		return sg;
	}
}
