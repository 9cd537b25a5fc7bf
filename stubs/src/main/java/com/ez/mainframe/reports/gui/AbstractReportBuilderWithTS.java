/* Stand-in for the host's builder of reports with Tom Sawyer graphs: locale and date of the report, edge routing, the graph's SVG export and the cancel check. */
package com.ez.mainframe.reports.gui;

import com.ez.mainframe.data.utils.CanceledException;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.reports.AbstractReportBuilder;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.util.JRStringUtil;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractReportBuilderWithTS extends AbstractReportBuilder {

	/** true for a builder that lays out graphs */
	protected boolean needsTS;
	private IProgressMonitor monitor;

	@Override
	public AbstractReport build(Map<String, Object> inputs, IProgressMonitor monitor) throws Exception {
		this.monitor = monitor;
		return super.build(inputs, monitor);
	}

	protected void addLocaleParameter(Map<String, Object> parameters) {
		parameters.put(JRParameter.REPORT_LOCALE, Locale.getDefault());
	}

	/** The report's generation date for file names, fixed at its first use. */
	protected String getGenDate(AbstractReport report) {
		return (String) report.properties.computeIfAbsent("generation date", k -> new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()));
	}

	/** Asks the next layout run to route the edges; true when there are edges to route. */
	protected boolean applyRouting(TSEAllOptionsServiceInputData inputData, TSEGraphManager manager) {
		inputData.routing = manager.getMainDisplayGraph().numberOfEdges() > 0;
		return inputData.routing;
	}

	/** Writes the laid-out and routed main graph as SVG: a box per node, an arrow per edge. */
	protected void exportToSVGFile(File file, TSEGraphManager manager) {
		TSEGraph g = manager.getMainDisplayGraph();
		double w = 0, h = 0;
		for (TSEGraph.Node n : g.nodes()) {
			w = Math.max(w, n.x + n.width + 20);
			h = Math.max(h, n.y + n.height + 20);
		}
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			out.printf(Locale.ROOT, "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%.0f\" height=\"%.0f\" font-family=\"monospace\" font-size=\"12\">%n", w, h);
			for (TSEGraph.Edge e : g.edges()) {
				double[] p = e.path;
				StringBuilder points = new StringBuilder();
				for (int i = 0; i < p.length; i += 2) {
					points.append(String.format(Locale.ROOT, "%.1f,%.1f ", p[i], p[i + 1]));
				}
				out.println("<polyline points=\"" + points.toString().trim() + "\" fill=\"none\" stroke=\"black\"/>");
				// the arrow head, along the last segment
				int n = p.length;
				double dx = p[n - 2] - p[n - 4], dy = p[n - 1] - p[n - 3], len = Math.max(Math.hypot(dx, dy), 1);
				dx = dx / len * 8;
				dy = dy / len * 8;
				out.printf(Locale.ROOT, "<polygon points=\"%.1f,%.1f %.1f,%.1f %.1f,%.1f\"/>%n", p[n - 2], p[n - 1], p[n - 2] - dx - dy / 2,
						p[n - 1] - dy + dx / 2, p[n - 2] - dx + dy / 2, p[n - 1] - dy - dx / 2);
			}
			for (TSEGraph.Node n : g.nodes()) {
				out.printf(Locale.ROOT, "<rect x=\"%.1f\" y=\"%.1f\" width=\"%.1f\" height=\"%.1f\" rx=\"4\" fill=\"%s\" stroke=\"black\"/>%n", n.x, n.y,
						n.width, n.height, n.color);
				out.printf(Locale.ROOT, "<text x=\"%.1f\" y=\"%.1f\">%s</text>%n", n.x + 8, n.y + n.height / 2 + 4,
						JRStringUtil.xmlEncode(n.label));
			}
			out.println("</svg>");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Throws a CanceledException once the report's run is canceled. */
	protected void checkStop() {
		if (monitor.isCanceled()) {
			throw new CanceledException("The report was canceled.");
		}
	}
}
