/* Stand-in for the host workbench's report wizard dialog: the JFace wizard dialog the report filters open. */
package com.ez.report.application.ui.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class ReportWizardDialog extends WizardDialog {

	public ReportWizardDialog(Shell parentShell, IWizard wizard) {
		super(parentShell, wizard);
	}
}
