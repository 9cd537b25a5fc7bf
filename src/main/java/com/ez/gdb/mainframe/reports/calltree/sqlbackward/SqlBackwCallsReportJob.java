/*
 * Builds the SQL variant of the backward-calls report job by reusing BackwardCallsReportJob and
 * swapping in its own graph info, report builder and tab text. The two-argument constructor runs
 * the parent setup first, then replaces graphInfo with a SqlBackwChainsGI, registers the job as
 * its close hook and calls initialize(id), so those steps act on the replacement object. The inner
 * SqlBackwChainsGI reads the outer job's viewTabLabel for its title and exports CSV through a
 * PreGeneratedCSVExportAction.
 */
package com.ez.gdb.mainframe.reports.calltree.sqlbackward;

import com.ez.gdb.mainframe.reports.calltree.backward.BackwardCallsReportJob;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.internal.id.EZEntityID;
import com.ez.report.application.reports.AbstractReportBuilder;
import com.ez.report.generation.common.ui.AbstractExportCSVAction;
import com.ez.report.generation.common.ui.PreGeneratedCSVExportAction;
import com.jasperassistant.designer.viewer.ReportViewer;

import javax.swing.JLabel;

/**
 * report job for backward calls
 * 
 *
 */
public class SqlBackwCallsReportJob extends BackwardCallsReportJob {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /**
   * contructor
   * 
   * @param entityId
   */
  public SqlBackwCallsReportJob(EZEntityID entityId) {
    // The one-argument form takes the job name from the message key jobname and passes it to the
    // full constructor.
    this(Messages.getString(SqlBackwCallsReportJob.class, "jobname"), entityId);
  }

  /**
   * contructor
   * 
   * @param jobName
   * @param entityId
   */
  public SqlBackwCallsReportJob(String jobName, EZEntityID entityId) {
    super(jobName, entityId);

    // override graphInfo
    graphInfo = new SqlBackwChainsGI(id);

    // Runs after the assignment above so the close hook and initialization target the SQL graph
    // info rather than any earlier instance.
    graphInfo.setCloseHook(this);
    initialize(id);

    initialComponent = new JLabel(Messages.getString(SqlBackwCallsReportJob.class, "report.label"));
  }

  @Override
  protected AbstractReportBuilder instantiateReportBuilder() {
    return new SqlBackwCallsReportBuilder(reportName);
  }

  @Override
  protected String getReportName4Tooltip() {
    // Tooltip and graph tab title both use the report.tab.title message filled with viewTabLabel,
    // so the two always show the same text.
    return Messages.getString(SqlBackwCallsReportJob.class, "report.tab.title", new String[] { viewTabLabel });
  }

  /**
   * GraphInfo implementation
   * 
   * 
   */
  class SqlBackwChainsGI extends BackwardChainsGI {
    /**
     * constructor
     * 
     * @param id
     */
    public SqlBackwChainsGI(EZEntityID id) {
      super(id);
    }

    @Override
    public String getText() {
      return Messages.getString(SqlBackwCallsReportJob.class, "report.tab.title", new String[] { SqlBackwCallsReportJob.this.viewTabLabel });
    }

    @Override
    protected AbstractExportCSVAction instantiateCSVExportAction(ReportViewer reportViewer) {
      return new PreGeneratedCSVExportAction(reportViewer);
    }
  }

}
