/* Stand-in for the host workbench's start: loads a project script, or runs a report on a project or on named programs, SQL tables or datasets of it and, on a display, shows its tab. */
package com.ez.host;

import com.ez.gdb.core.utils.ConnectionUtils;
import com.ez.gdb.mainframe.reports.calltree.backward.BackwardCallsReportAnalysis;
import com.ez.gdb.mainframe.reports.calltree.forward.ForwardCallsReportAnalysis;
import com.ez.gdb.mainframe.reports.calltree.sqlbackward.SqlBackwCallsReportAnalysis;
import com.ez.gdb.mainframe.reports.datasetflow.DatasetflowReportAnalysis;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceDataset;
import com.ez.internal.analysis.config.inputs.EZSourceProgram;
import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.internal.analysis.config.inputs.EZSourceSQLTable;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.id.EZSegment;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.report.application.viewer.execution.EZReportAnalysis;
import com.ez.report.application.viewer.execution.EZReportJob;
import com.ez.report.generation.common.ui.ReportExportAction;
import com.ez.workspace.model.segments.EZSourceDatasetIDSg;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.model.segments.EZSourceSQLTableIDSg;
import com.jasperassistant.designer.viewer.ReportViewer;
import com.orientechnologies.orient.core.Orient;
import com.orientechnologies.orient.core.sql.OCommandSQL;
import com.tinkerpop.blueprints.impls.orient.OrientElement;
import com.tinkerpop.blueprints.impls.orient.OrientGraphNoTx;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class Launcher {

	private static final String PROGRAMS = "select @rid.asString() as rid, name, sid, type, out('ProxyFor').size() as programs, "
			+ "out('Ancestor')[0].name as ancestor, out('Ancestor')[0].sid as ancestorSid from ProgramProxy where name = ? and aliasType = 0 order by sid";
	private static final String TABLES = "select from SqlTable where name = ?";
	private static final String DATASETS = "select from Dataset where name = ? and member = ?";
	private static final String DATASETS_NO_MEMBER = "select from Dataset where name = ? and member is null";

	/** OrientDB's own log, kept to its errors. */
	private static final Logger ORIENT_LOG = Logger.getLogger("com.orientechnologies");

	public static void main(String[] args) throws Exception {
		ORIENT_LOG.setLevel(Level.SEVERE);
		try {
			if (args.length == 3 && args[0].equals("load")) {
				ConnectionUtils.loadProject(args[1], new File(args[2]));
				System.out.println("Project " + args[1] + " loaded from " + args[2]);
			} else if (args.length >= 3 && args[0].equals("run")) {
				EZReportJob job = analysis(args[1]).run(inputs(args[1], args[2], Arrays.asList(args).subList(3, args.length)));
				if (job == null) {
					System.out.println("Cancelled: no report.");
				} else {
					System.out.println("Tab: " + job.getReportInfo().getText());
					System.out.println("Tooltip: " + job.getReportInfo().getTooltip());
					for (File f : job.getReport().files)
						System.out.println("Written: " + f.getPath());
					List<ReportExportAction> actions = export(job);
					if (System.getenv("DISPLAY") == null)
						System.out.println("Icon: not shown (no display)");
					else
						showTab(job, actions);
				}
			} else {
				System.err.println("usage: load <project> <script> | run forward|backward|sqlbackward|datasetflow <project> [names...]");
				System.exit(2);
			}
		} catch (IllegalArgumentException e) {
			System.err.println("error: " + e.getMessage());
			System.exit(1);
		} finally {
			Orient.instance().shutdown();
		}
		System.exit(0);
	}

	/** Runs the tab's export actions on the report, each into the output folder beside the report's document; returns them. */
	private static List<ReportExportAction> export(EZReportJob job) {
		ReportViewer viewer = new ReportViewer();
		viewer.setDocument(job.getReport().print);
		String base = document(job).getPath().replaceAll("txt$", "");
		List<ReportExportAction> actions = job.getReportInfo().getExportActions(viewer);
		for (ReportExportAction action : actions) {
			File target = new File(base + action.getExtension());
			action.export(target);
			System.out.println(action.getText() + ": " + target.getPath());
		}
		return actions;
	}

	/** The report's text document. */
	private static File document(EZReportJob job) {
		return job.getReport().files.stream().filter(f -> f.getName().endsWith(".txt")).findFirst().get();
	}

	/**
	 * Shows the report's tab in a window until it is closed: the tab's image, text and tooltip, the report's text and
	 * one button per export action (each asks where to export).
	 */
	private static void showTab(EZReportJob job, List<ReportExportAction> actions) throws IOException {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setText(job.getReportInfo().getText());
		shell.setLayout(new FillLayout());
		CTabFolder folder = new CTabFolder(shell, SWT.BORDER);
		CTabItem tab = new CTabItem(folder, SWT.NONE);
		Image image = job.getReportInfo().getImage();
		tab.setImage(image);
		tab.setText(job.getReportInfo().getText());
		tab.setToolTipText(job.getReportInfo().getTooltip());
		Composite page = new Composite(folder, SWT.NONE);
		page.setLayout(new GridLayout(actions.size(), false));
		Text text = new Text(page, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		text.setText(new String(Files.readAllBytes(document(job).toPath()), StandardCharsets.UTF_8));
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, actions.size(), 1));
		for (ReportExportAction action : actions) {
			Button button = new Button(page, SWT.PUSH);
			button.setText(action.getText());
			button.addListener(SWT.Selection, e -> action.run());
		}
		tab.setControl(page);
		folder.setSelection(tab);
		System.out.println("Icon: " + image.getBounds().width + "x" + image.getBounds().height + " on the tab; the report's window is open (close it to end)");
		shell.setSize(900, 600);
		shell.open();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}

	/** The plug-in's analysis of the report. */
	public static EZReportAnalysis analysis(String report) {
		switch (report) {
		case "forward":
			return new ForwardCallsReportAnalysis();
		case "backward":
			return new BackwardCallsReportAnalysis();
		case "sqlbackward":
			return new SqlBackwCallsReportAnalysis();
		case "datasetflow":
			return new DatasetflowReportAnalysis();
		default:
			throw new IllegalArgumentException("unknown report " + report);
		}
	}

	/**
	 * The inputs as the host gives them: the project when no names are given, else the named programs (all of a name,
	 * each with its primary proxy's rid), SQL tables or datasets ("NAME" or "NAME(MEMBER)") read from the project's graph.
	 */
	public static List<EZObjectType> inputs(String report, String project, List<String> names) {
		EZSourceProjectIDSg prj = new EZSourceProjectIDSg(new ProjectInfo(project));
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		if (names.isEmpty()) {
			inputs.add(new EZSourceProjectInputType(id(prj, null)));
			return inputs;
		}
		Properties settings = ConnectionUtils.getODBSettings(project);
		OrientGraphNoTx graph = ConnectionUtils.getNoTxGraph(settings);
		try {
			for (String name : names) {
				int found = inputs.size();
				if (report.equals("sqlbackward")) {
					if (query(graph, TABLES, name).iterator().hasNext())
						inputs.add(new EZSourceSQLTable(id(prj, new EZSourceSQLTableIDSg(name))));
				} else if (report.equals("datasetflow")) {
					String[] dsn = name.split("[()]");
					if ((dsn.length > 1 ? query(graph, DATASETS, dsn[0], dsn[1]) : query(graph, DATASETS_NO_MEMBER, name)).iterator().hasNext())
						inputs.add(new EZSourceDataset(id(prj, new EZSourceDatasetIDSg(dsn[0], dsn.length > 1 ? dsn[1] : null, null, null, false))));
				} else {
					for (OrientElement p : query(graph, PROGRAMS, name)) {
						Number programs = p.getProperty("programs");
						EZSourceProgramIDSg sg = new EZSourceProgramIDSg(name, p.getProperty("sid"), p.getProperty("type"), programs.intValue() > 0);
						sg.setOdbRID(p.getProperty("rid"));
						sg.setAncestorName(p.getProperty("ancestor"));
						sg.setAncestorId(p.getProperty("ancestorSid"));
						inputs.add(new EZSourceProgram(id(prj, sg)));
					}
				}
				if (inputs.size() == found)
					throw new IllegalArgumentException("no " + name + " in project " + project);
			}
		} finally {
			ConnectionUtils.releaseGraph(graph, settings);
		}
		return inputs;
	}

	@SuppressWarnings("unchecked")
	private static Iterable<OrientElement> query(OrientGraphNoTx graph, String sql, Object... args) {
		return (Iterable<OrientElement>) graph.command(new OCommandSQL(sql)).execute(args);
	}

	private static EZEntityID id(EZSourceProjectIDSg prj, EZSegment sg) {
		EZEntityID id = new EZEntityID();
		id.addSegment(prj);
		if (sg != null)
			id.addSegment(sg);
		return id;
	}
}
