/* Stand-in for the host workbench's call graph wizard dialog: the report wizard dialog of the call-chain reports. */
package com.ez.gdb.core.ui;

import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.report.application.ui.wizard.ReportWizardDialog;

import org.eclipse.swt.widgets.Shell;

public class ODBCallGraphWizardDialog extends ReportWizardDialog {

	public ODBCallGraphWizardDialog(Shell parentShell, PrepareReportWizard wizard) {
		super(parentShell, wizard);
	}
}
