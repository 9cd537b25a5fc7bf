/* Stand-in for the host workbench's call graph wizard: the report wizard of the call-chain reports. */
package com.ez.gdb.core.ui;

import com.ez.report.application.ui.wizard.PrepareReportWizard;

public class ODBCallgraphWizard extends PrepareReportWizard {
}
