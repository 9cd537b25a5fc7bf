/* Stand-in for the host workbench's graph collectors: runs a query on the project's graph and wraps each row for a wizard list. */
package com.ez.gdb.core.collectors;

import com.ez.gdb.core.utils.ConnectionUtils;
import com.ez.report.application.model.BaseMainframeResource4GUI;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.orientechnologies.orient.core.sql.OCommandSQL;
import com.tinkerpop.blueprints.Element;
import com.tinkerpop.blueprints.impls.orient.OrientGraphNoTx;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class ODBAbstractCollector {

	/** The most rows a wizard list shows. */
	public static final int LIMIT = 5000;
	/** Where a query may take a further AND condition; this host adds none. */
	private static final String AND_MARKER = "@@@@@EZLEGACY@AND@@@@";

	/** The objects the query finds in the wizard's project, wrapped for the wizard's lists. */
	@SuppressWarnings("rawtypes")
	public List<BaseMainframeResource4GUI> collect(PrepareReportWizard wizard) {
		List<BaseMainframeResource4GUI> list = new ArrayList<>();
		String query = getQuery(wizard);
		if (query == null) {
			return list;
		}
		Properties settings = ConnectionUtils.getODBSettings(wizard.getProject());
		OrientGraphNoTx graph = ConnectionUtils.getNoTxGraph(settings);
		try {
			Iterable<Element> rows = graph.command(new OCommandSQL(query.replace(AND_MARKER, ""))).execute(getParameters(wizard));
			for (Element row : rows) {
				list.add(new BaseMainframeResource4GUI<>(toObject(row)));
			}
		} finally {
			ConnectionUtils.releaseGraph(graph, settings);
		}
		return list;
	}

	/** The query to run, or null when there is nothing to list. */
	protected abstract String getQuery(PrepareReportWizard wizard);

	protected Object[] getParameters(PrepareReportWizard wizard) {
		return new Object[0];
	}

	protected abstract Object toObject(Element row);

	protected static Integer intValue(Element row, String field) {
		Number n = row.getProperty(field);
		return n == null ? null : n.intValue();
	}
}
