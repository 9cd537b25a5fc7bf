/* Stand-in for the host workbench's inputs filter: opens the report's wizard and, on Finish, hands what was chosen to the analysis. */
package com.ez.mainframe.filters;

import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.report.application.ui.wizard.ReportWizardDialog;
import com.ez.workspace.analysis.AbstractAnalysis;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public abstract class InputsFilter {

	/** Opens the wizard on the analysis' project; true when the user finished it, false when cancelled. */
	public boolean filter(AbstractAnalysis analysis) {
		Shell shell = Display.getDefault().getActiveShell();
		PrepareReportWizard wizard = getWizard();
		wizard.setProject((String) analysis.getContextValue("input_project_names"));
		ReportWizardDialog dialog = getWizardDialog(wizard, shell);
		if (dialog.open() != Window.OK) {
			return false;
		}
		try {
			processWizardData(wizard, analysis);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	protected abstract PrepareReportWizard getWizard();

	protected abstract void processWizardData(PrepareReportWizard wizard, AbstractAnalysis analysis) throws Exception;

	protected ReportWizardDialog getWizardDialog(PrepareReportWizard wizard, Shell shell) {
		return new ReportWizardDialog(shell, wizard);
	}
}
