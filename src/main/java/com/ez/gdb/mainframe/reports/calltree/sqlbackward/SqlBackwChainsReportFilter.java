/*
 * Configures the input filter for the SQL backward-calls report: it turns off the children options
 * page, collects its inputs through a table collector, and labels the two list groups of the input
 * selection page from its own message bundle.
 */
package com.ez.gdb.mainframe.reports.calltree.sqlbackward;

import com.ez.gdb.core.collectors.ODBAbstractCollector;
import com.ez.gdb.core.collectors.ODBTableCollector;
import com.ez.gdb.mainframe.reports.calltree.CalltreeReportsFilter;
import com.ez.gdb.mainframe.reports.calltree.ui.CallchainsReportsWizardPage;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.mainframe.model.ProjectInfo;

/**
 * filter for backward calls
 * 
 *
 */
public class SqlBackwChainsReportFilter extends CalltreeReportsFilter {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /**
   * contructor
   * 
   * @param info
   */
  public SqlBackwChainsReportFilter(ProjectInfo info) {
    super(info);
    
    // has no children options
    hasChildrenPage = false;
  }

  @Override
  protected ODBAbstractCollector getInputCollector() {
    // no children required
    // Inputs are collected as tables, and each call returns a new collector.
    return new ODBTableCollector();
  }

  /**
   * Only the left and right group captions are changed; the keys av.wizard.object.type and
   * sel.wizard.object.type hold their text, and the rest of the page keeps the parent's setup.
   */
  @Override
  protected void setObjectType4WizardPage(CallchainsReportsWizardPage selectInputsPage) {
    selectInputsPage.setLeftGroupLabel(Messages.getString(SqlBackwChainsReportFilter.class, "av.wizard.object.type"));
    selectInputsPage.setRightGroupLabel(Messages.getString(SqlBackwChainsReportFilter.class, "sel.wizard.object.type"));
  }
  
}
