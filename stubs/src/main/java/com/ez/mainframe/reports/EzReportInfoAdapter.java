/* Stand-in for the host's tab info of the mainframe reports: the report tab's image, text, tooltip and export actions (as ReportInfoAdapter). */
package com.ez.mainframe.reports;

import com.ez.internal.id.EZEntityID;
import com.ez.report.generation.common.ui.ReportInfoAdapter;

public abstract class EzReportInfoAdapter extends ReportInfoAdapter {

	protected EzReportInfoAdapter(EZEntityID id) {
		super(id);
	}
}
