/*
 * Feeds a JasperReports report with one detail record per input dataset, holding the chains of
 * dataset flow that start there, and ends with one appendix record. nextItem takes the inputs in
 * sorted order. For each input, getData runs DSFlowModel and, when flows exist, lays out and
 * exports an SVG graph. buildCurrent then walks the flow results with createChains into temporary
 * storage: MapDB maps or an OrientDB store, chosen from the edge count of the last graph built.
 * addChainsToReport turns each stored chain into report rows and CSV rows, and flags set while
 * printing decide what buildAppendix adds, so the appendix must come after all inputs.
 */
package com.ez.gdb.mainframe.reports.datasetflow;

import com.ez.gdb.mainframe.reports.EZGdbReportDatasource;
import com.ez.gdb.mainframe.reports.calltree.CalltreeReportsAbstractBuilder;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.graphs.viewer.odb.datasetflow.DSFlowModel;
import com.ez.graphs.viewer.odb.datasetflow.DSFlowResults;
import com.ez.graphs.viewer.odb.datasetflow.DSFlowTSGraphBuilder;
import com.ez.internal.utils.CSVWriter;
import com.ez.internal.utils.Pair;
import com.ez.mainframe.data.utils.CanceledException;
import com.ez.mainframe.model.Direction;
import com.ez.mainframe.model.dataset.MultipleVSAMInput;
import com.ez.mainframe.model.dataset.VSAMInput;
import com.ez.report.application.reports.all.ChainDS;
import com.ez.report.application.reports.all.LegendDataSource;
import com.ez.report.application.reports.all.Object4Report;
import com.ez.report.generation.common.ExtraFileType;
import com.ez.report.generation.common.datasource.BaseSubreportDataSource;
import com.ez.report.generation.common.datasource.DSFactory;
import com.ez.report.generation.common.datasource.ElementGroupInfo;
import com.ez.report.generation.common.datasource.ObjectForSubreport;
import com.ez.report.generation.common.datasource.SC1DataSource;
import com.ez.report.generation.common.datasource.SC3DataSource;
import com.ez.report.generation.common.utils.ReportsUtils;
import com.ez.report.generation.common.utils.Utils;
import com.ez.workspace.preferences.WorkspacePrefUtils;
import com.orientechnologies.orient.core.sql.OCommandSQL;
import com.tinkerpop.blueprints.impls.orient.OrientBaseGraph;
import com.tinkerpop.blueprints.impls.orient.OrientElement;
import com.tomsawyer.graphicaldrawing.TSEGraph;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.mapdb.Fun;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main data source of the report: the report engine calls nextItem until it returns false and
 * reads each record through getFieldValue.
 */
public class DSFlowReportDatasource extends EZGdbReportDatasource {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n© Copyright Sample Vendor Inc. 2003, 2018.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	/**
	 * Orders the detail rows built in addChainsToReport by job (slot 4), step (5) and procedure
	 * (6) ignoring case, then line number (7) as an Integer, then program (3). A key is skipped
	 * when either side is null there, so such rows tie on it. Example: jobs "JA" and "jb" compare
	 * negative, so "JA" comes first.
	 */
	class ChainComparator implements Comparator<Object[]> {

		public int compare(Object[] left, Object[] right) {

			int ret = 0;
			if (left[4] != null && right[4] != null) {
				ret = ((String) left[4]).compareToIgnoreCase((String) right[4]);
			}
			if (ret == 0) {
				if (left[5] != null && right[5] != null) {
					ret = ((String) left[5]).compareToIgnoreCase((String) right[5]);
				}
			}
			if (ret == 0) {
				if (left[6] != null && right[6] != null) {
					ret = ((String) left[6]).compareToIgnoreCase((String) right[6]);
				}
			}
			if (ret == 0) {
				if (left[7] != null && right[7] != null) {
					ret = ((Integer) left[7]).compareTo((Integer) right[7]);
				}
			}
			if (ret == 0) {
				if (left[3] != null && right[3] != null) {
					ret = ((String) left[3]).compareToIgnoreCase((String) right[3]);
				}
			}
			return ret;
		}
	}

	private static final Logger L = LoggerFactory.getLogger(DSFlowReportDatasource.class);

	/**
	 * Prefix for table-of-contents entries of leaves and for the appendix labels, which sets them
	 * in under their group.
	 */
	private static final String INDENT = "    ";

	/** current value to be returned by getFieldValue() */
	private Object4Report currentValue;
	/**
	 * Appendix content, built by buildAppendix and null before that.
	 */
	private ElementGroupInfo legends;

	/**
	 * Part of every SVG file name and of the hyperlink that points to it.
	 */
	private String genDate;
	/**
	 * Parent progress for the whole run, with 10 units per input; each buildCurrent call gets a
	 * child of 10 of them.
	 */
	private SubMonitor monitor;
	/**
	 * Creates subreport data sources; the int picks the kind, and the code casts kind 3 to
	 * SC1DataSource.
	 */
	DSFactory factory;

	/** reportProps - parameters for report properties */
	Map reportProps = null;
	/** inputs - the inputs for the report */
	private ArrayList<VSAMInput> inputs;
	/** excludedDS - the list of excluded datasets */
	private List<VSAMInput> excludedDS;
	/** the direction */
	private Direction repDirection;
	/** the flow limit */
	private Integer flowLimit = null;
	/** boolean - should generate all chain details without being filter */
	private boolean generateDetailed = false;
	/** boolean - specify if flows/chains are available */
	private boolean hasFlow = false;
	/** flag to signal if building appendix is done */
	private boolean appendixBuilded = false;
	/** flag to signal "* has more ..." note was added in report appendix */
	private boolean noteAddedInAppendix = false;
	/** flag to signal that there exist excluded entries */
	private boolean excludedNoteAddedInAppendix = false;
	/** the report builder */
	DSFlowReportBuilder rBuilder;
	/** TomSawyer graph adapter */
	DSFlowTSGraphBuilder graphBuilder;
	/** directory where the exported graphs are written */
	String graphsDirectory;
	/** the fw chains label - report sub-section title */
	private String forwardChainsLabel;
	/** the bkw chains label - report sub-section title */
	private String backwardChainslabel;
	/** flag signaling if the graph was exported */
	private boolean graphExported = false;
	/** this one is one of the main objects, and has to be closed */
	DSChainsPersistentMap fwChains;
	/** this one is one of the main objects, and has to be closed */
	DSChainsPersistentMap bkwChains;
	/** the OrientDB connect point */
	OrientDBConnectPoint gdbConnPoint;
	/** flag to switch between mapdb or gdb temporary storge */
	boolean useMapDB = false;
	/** chains counter */
	int totalChainsNr = 0;
	/** the excluded inputs */
	private Set<String> excludedInputs;
	/** markOnlyExpandable flag */
	protected boolean markOnlyExpandable = false;


	/**
	 * OrientDB SQL prefix that getInfo completes with a step record id. It reads the step name
	 * and, through the first incoming Steps and HasST edges, the job name and JCL procedure name.
	 */
	private static final String STEP_INFO_QUERY = "select name, in('Steps')[0].name as jobName, in('HasST')[0].name as jclProcName from ";

	/**
	 * Copies reportProps so that clear() empties only this copy. It also copies and sorts the
	 * input list, because nextItem drains that list from the front. The monitor is cast, so it
	 * must be a SubMonitor, and it gets 10 units per input. A missing threshold leaves flowLimit
	 * null, meaning no depth limit, and a missing detail flag counts as false.
	 */
	public DSFlowReportDatasource(DSFlowReportBuilder reportBuilder, Map reportProps, String genDate, CSVWriter csvWriter,
			IProgressMonitor pmonitor) {
		super();
		this.genDate = genDate;
		this.csvWriter = csvWriter;
		this.reportProps = new HashMap(reportProps);
		this.factory = new DSFactory();
		rBuilder = reportBuilder;
		inputs = new ArrayList<VSAMInput>((List<VSAMInput>) this.reportProps.get("inputs"));
		Collections.sort(inputs);
		// A work is created based on inputs number
		this.monitor = (SubMonitor) pmonitor;
		this.monitor.beginTask("", 10 * inputs.size());
		this.excludedDS = (List<VSAMInput>) (this.reportProps.get("excluded datasets"));
		repDirection = (Direction) this.reportProps.get("directed");
		Integer limitObj = (Integer) this.reportProps.get("datasetflow threshold");
		if (limitObj != null) {
			flowLimit = limitObj;
		}
		Boolean tmp = (Boolean) this.reportProps.get("generate detailed information");
		generateDetailed = tmp == null ? false : tmp;
		graphsDirectory = Utils.getGraphsDirectory();

		forwardChainsLabel = Messages.getString(DSFlowReportDatasource.class, "forward.chains.report.label");
		backwardChainslabel = Messages.getString(DSFlowReportDatasource.class, "backward.chains.report.label");
	}

	@Override
	public boolean nextItem() throws JRException {

		// The input is popped before the first-item setup, but it is used only after it.
		VSAMInput inpt = inputs != null && inputs.size() > 0 ? inputs.remove(0) : null;
		if (isFirst) {
			beforeFirstItem();
			writeCSVHeader();
		}
		if (inpt != null) {
			currentValue = buildCurrent(inpt, monitor.newChild(10));
		} else {
			currentValue = null;
			closeDatasource();
			closeCsvWriter();
			// A missing "show appendix" value counts as true, so the appendix is built.
			Boolean showAppendix = (Boolean) reportProps.get("show appendix");
			if (showAppendix != null && !showAppendix) {
				L.info("total chains number: {}", totalChainsNr);
			} else {
				// On the call after the appendix, currentValue stays null and the method returns
				// false. Example: two inputs give true, true, true for the appendix, then false.
				if (!appendixBuilded) {
					monitor.subTask(Messages.getString(DSFlowReportDatasource.class, "buildappendix.subtask"));
					currentValue = buildAppendix();
					monitor.subTask("");
					L.info("total chains number: {}", totalChainsNr);
				}
			}
		}

		if (currentValue != null) {
			return true;
		}
		return false;
	}

	/**
	 * Stops the OrientDB temporary store before the base close. nextItem can reach this more than
	 * once, and the null check makes a repeat call skip the stop.
	 */
	@Override
	public void closeDatasource() {
		if (gdbConnPoint != null) {
			gdbConnPoint.stopConn();
			gdbConnPoint = null;
		}
		super.closeDatasource();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(net.sf.jasperreports
	 * .engine.JRField)
	 */
	@Override
	public Object getFieldValue(JRField field) throws JRException {
		Object value = null;

		// Fields are matched by name, and unknown names give null. summaryDataSource is always
		// null, and legendDataSource stays null until buildAppendix has run.
		if (field.getName().equals("summaryDataSource")) {
			value = null;
		} else if (field.getName().equals("detailName")) {
			value = currentValue.getDetailName();
		} else if (field.getName().equals("detailsDataSource")) {
			value = currentValue.getElemDetails();
		} else if (field.getName().equals("legendDataSource")) {
			value = legends;
		} else if (field.getName().equals("detailTOC")) {
			// detailTOC falls back to detailName, and an empty string becomes null so that no TOC
			// entry is made.
			value = currentValue.getDetailTOC() != null ? currentValue.getDetailTOC() : currentValue.getDetailName();
			if ("".equals(value)) {
				value = null;
			}
		} else if (field.getName().equals("tocTooltip")) {
			value = ReportsUtils.prepareTooltip(currentValue.getTocTooltip());
		}
		return value;
	}

	/**
	 * Build current Object4Report, this must be called to get the report content
	 * 
	 * @param vsamInput
	 * @param pmonitor
	 */
	private Object4Report buildCurrent(VSAMInput vsamInput, SubMonitor pmonitor) {
		// Splits 100 units: 50 for getData, 5 once the layout objects exist, then 10 plus 10 for
		// each populate call.
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		L.debug("buildCurrent() for input: {}", vsamInput.getListableName());
		Set<VSAMInput> inputDSNames = new HashSet<VSAMInput>();
		inputDSNames.add(vsamInput);

		// Turns the single input into the id form used as keys in the flow results; the first of
		// these ids is used below as the root of every chain.
		Set<String> inptTmp = DSFlowModel.prepareInputs(inputDSNames);

		DSFlowResults flowResults = getData(vsamInput, inptTmp, monitor.newChild(50));
		boolean hasChains = flowResults.hasResults(inptTmp, true, true, true);
		// Kept in a field because addChainsToReport reads it to mark excluded leaves with " !".
		excludedInputs = flowResults.excluded;
		rBuilder.checkCancelStop();
		String listableName = vsamInput.getListableName();
		String groupName4Title = ReportsUtils.stripNonValidXMLCharacters(
				Messages.getString(DSFlowReportDatasource.class, "dataset.report.label", new String[] { listableName }), false);
		ElementGroupInfo elem = new ElementGroupInfo(groupName4Title);

		// Kind-3 source with one entry per leaf. It holds the forward chains, or the backward ones
		// when only that direction runs.
		BaseSubreportDataSource elemDS = factory.createDS(3);
		List<ObjectForSubreport> chainsObjList = new ArrayList<ObjectForSubreport>();
		((SC1DataSource) elemDS).setLayout(3);
		elemDS.setList(chainsObjList);

		if (hasChains) {
			ChainDS graphDS = new ChainDS();
			List<ObjectForSubreport> graphsList = new ArrayList<ObjectForSubreport>();
			graphDS.setList(graphsList);
			graphDS.setTocEntry(Messages.getString(DSFlowReportDatasource.class, "graph.lbl"));
			elem.addDataSource(graphDS);
			// getData set graphExported for this same input, so the link points to the SVG that
			// exportToSvg wrote for it.
			if (graphExported) {
				String graphObjName = "flowgraph";
				ObjectForSubreport obj = com.ez.report.application.utils.Utils.makeGenericEntry(graphsList, graphObjName,
						null, ReportsUtils.stripNonValidXMLCharacters(listableName, false));
				// The file name is built exactly as in exportToSvg; both must stay equal or the
				// hyperlink points to a missing file.
				String svgfileName = listableName.concat("_").concat(genDate);
				svgfileName = svgfileName.concat("-").concat(repDirection.name()).concat(" graph.svg");

				String hyp = "./" + svgfileName;
				// '#' would start a URI fragment, so it is escaped as %23, and platform separators
				// become '/' for a relative link.
				hyp = hyp.replace("#", "%23");
				hyp = hyp.replaceAll(Matcher.quoteReplacement(File.separator), "/");
				obj.setHyperlink(hyp);
			}
		}
		elem.addDataSource(elemDS);

		Object4Report obj4Rep = new Object4Report(groupName4Title, groupName4Title, elem);
		obj4Rep.setTocTooltip(listableName);
		monitor.worked(5);

		String inptKey = inptTmp.iterator().next();
		// Opens the OrientDB store only when the current choice is OrientDB; the connection is
		// created once and reused for later inputs until it is closed.
		initOrientTempStorage();
		if (repDirection == Direction.FORWARD) {
			if (hasChains && flowResults.hasResults(inptTmp, true, false, true)) {
				initMapDBStorage(true);
				populate(inptTmp, flowResults, hasChains, listableName, chainsObjList, inptKey, true, monitor);
				elemDS.setTocEntry(forwardChainsLabel);
			}
		} else if (repDirection == Direction.BACKWARD) {
			if (hasChains && flowResults.hasResults(inptTmp, false, true, true)) {
				initMapDBStorage(false);
				populate(inptTmp, flowResults, hasChains, listableName, chainsObjList, inptKey, false, monitor);
				elemDS.setTocEntry(backwardChainslabel);
			}
		} else if (repDirection == Direction.BOTH) {
			if (hasChains && flowResults.hasResults(inptTmp, true, false, true)) {
				initMapDBStorage(true);
				populate(inptTmp, flowResults, hasChains, listableName, chainsObjList, inptKey, true, monitor);
				elemDS.setTocEntry(forwardChainsLabel);
			}
			rBuilder.checkCancelStop();
			if (hasChains && flowResults.hasResults(inptTmp, false, true, true)) {
				initMapDBStorage(false);
				BaseSubreportDataSource elemDSBack = factory.createDS(3);
				chainsObjList = new ArrayList<ObjectForSubreport>();
				((SC1DataSource) elemDSBack).setLayout(3);
				elemDSBack.setList(chainsObjList);
				elemDSBack.setTocEntry(backwardChainslabel);
				elem.addDataSource(elemDSBack);
				populate(inptTmp, flowResults, hasChains, listableName, chainsObjList, inptKey, false, monitor);
			}
		}
		rBuilder.checkCancelStop();
		// Frees the flow results once every requested direction is printed.
		flowResults.clear();

		monitor.done();
		return obj4Rep;

	}

	/**
	 * @param inptTmp
	 * @param flowResults
	 * @param hasChains
	 * @param listableName
	 * @param chainsObjList
	 * @param inptKey
	 * @param isForward
	 * @param monitor
	 */
	private void populate(Set<String> inptTmp, DSFlowResults flowResults, boolean hasChains, String listableName,
			List<ObjectForSubreport> chainsObjList, String inptKey, boolean isForward, SubMonitor monitor) {
		// Builds all chains of one direction into temporary storage, then prints them. It then
		// clears that storage, the direction's details and its mark set, so the next direction or
		// input starts empty. Each of the two halves reports 10 progress units.
		long t1 = System.currentTimeMillis();
		L.trace("{} ({})", inptTmp, (isForward ? "fw" : "bkw"));
		String lblKey = isForward ? "creating.forwardchains.subtask" : "creating.backwardchains.subtask";
		monitor.subTask(Messages.getString(DSFlowReportDatasource.class, lblKey, new String[] { com.ez.mainframe.gui.utils.Utils
				.escapeMetaCharacters(listableName) }));
		final StorageInterface storage = getTempStorage(isForward);
		Map<String, Set<String>> results = isForward ? flowResults.fwResults : flowResults.bkwResults;
		createChains(inptKey, results, null, storage, monitor);
		// The walk is done, so the adjacency map is dropped before printing to lower memory use.
		results.clear();
		rBuilder.checkCancelStop();
		monitor.worked(10);
		long t2 = System.currentTimeMillis();
		L.info("{}ms for collecting {} chains", (t2 - t1), (isForward ? "fw" : "bkw"));
		lblKey = isForward ? "printing.forwardchains.subtask" : "printing.backwardchains.subtask";
		monitor.subTask(Messages.getString(DSFlowReportDatasource.class, lblKey, new String[] { com.ez.mainframe.gui.utils.Utils
				.escapeMetaCharacters(listableName) }));
		addChainsToReport(listableName, isForward ? Direction.FORWARD : Direction.BACKWARD, storage,
				isForward ? forwardChainsLabel : backwardChainslabel, chainsObjList,
				flowResults.getDetails(isForward),
				isForward ? flowResults.fwToMark : flowResults.bkwToMark, monitor);
		storage.clear();
		flowResults.getDetails(isForward).clear();
		if (isForward) {
			if (flowResults.fwToMark != null) {
				flowResults.fwToMark.clear();
			}
		} else {
			if (flowResults.bkwToMark != null) {
				flowResults.bkwToMark.clear();
			}
		}
		monitor.subTask("");
		monitor.worked(10);
		long t3 = System.currentTimeMillis();
		L.info("{}ms for printing {} chains", (t3 - t2), (isForward ? "fw" : "bkw"));
	}

	/**
	 * Recursively walks the flow results from inputName and stores every finished chain under its leaf
	 * 
	 * @param inputName
	 * @param results
	 * @param chain
	 * @param gdbConnPoint
	 * @param monitor
	 * @return the chain left after the walk
	 */
	private List<String> createChains(String inputName, Map<String, Set<String>> results, List<String> chain,
			StorageInterface gdbConnPoint, IProgressMonitor monitor) {
		// Depth-first walk. Each call appends a child to chain; when it reaches a node with no
		// children, or a repeat, it stores the chain under its last dataset. Each call returns the
		// path without its own node. Example: A->{B,C} with no further children stores [A,B] under
		// B and [A,C] under C, and returns [].
		if (chain == null) {
			chain = new ArrayList<String>();
			chain.add(inputName);
		}

		// On cancel the walk stops and returns the chain as it is; chains stored so far stay in
		// storage.
		if (monitor.isCanceled()) {
			return chain;
		}

		Set<String> children = results.get(inputName);
		if (children == null || children.size() <= 0) {
			String leaf = chain.get(chain.size() - 1);
			L.trace("{}", chain.toString());
			gdbConnPoint.add(leaf, chain);
			// The walk goes on with a fresh copy, so the list just stored is never changed
			// afterwards.
			chain = new ArrayList<String>(chain);
			chain.remove(chain.size() - 1);
			return chain;
		}
		ArrayList<String> tmp = new ArrayList<String>(children);
		Collections.sort(tmp, String.CASE_INSENSITIVE_ORDER);

		L.debug("create chains : children.size() {} ", children.size());

		// The bound is the child count while tmp is consumed from the front, so each child is
		// visited once, in case-insensitive order.
		for (int i = 0; i < children.size(); i++) {
			String c = tmp.remove(0);
			boolean cont = true;
			// A child already on the path closes a cycle. The chain is stored ending with that
			// child instead of recursing, which keeps the walk finite.
			if (chain.contains(c)) { // cycle
				L.trace("cycle! {}", chain);
				cont = false;
			}
			chain.add(c);

			if (cont) {
				chain = createChains(c, results, chain, gdbConnPoint, monitor);
			} else {
				String leaf = chain.get(chain.size() - 1);
				L.trace("{}", chain.toString());
				gdbConnPoint.add(leaf, chain);
				chain = new ArrayList<String>(chain);
				chain.remove(chain.size() - 1);
			}

			// After the last child the current node itself is popped, so the caller gets back its
			// own prefix.
			if (tmp.size() == 0) {
				chain.remove(chain.size() - 1);
			}
		}
		return chain;
	}

	/**
	 * start temporary storage - orientDB
	 */
	private void initOrientTempStorage() {
		if (!useMapDB) {
			if (gdbConnPoint == null) {
				gdbConnPoint = new OrientDBConnectPoint(getGdbLocalFolder());
			}
		}
	}

	/**
	 * start temporary storage - mapDB
	 */
	private void initMapDBStorage(boolean isForward) {
		// Each call replaces the map for that direction with a new one of size 512; nothing
		// happens when OrientDB storage is in use.
		if (useMapDB) {
			if (isForward) {
				fwChains = new DSChainsPersistentMap(512);
			} else {
				bkwChains = new DSChainsPersistentMap(512);
			}
		}
	}

	/**
	 * @return String -> orientDB local folder.
	 */
	private String getGdbLocalFolder() {
		// Gives <temporary folder>/gdb/, ending with a separator.
		return com.ez.workspace.preferences.Utils.getTemporaryFolder() + File.separator + "gdb" + File.separator;
	}

	/**
	 * Add chains to report
	 * 
	 * @param rootDsName
	 * @param chains
	 * @param groupLabel
	 * @param chainsObjList
	 * @param toMark
	 * @param monitor
	 */
	private void addChainsToReport(String rootDsName, Direction direction, StorageInterface chains, String groupLabel,
			List<ObjectForSubreport> chainsObjList, Map<String, Map<String, Pair<Set<Object[]>, Integer>>> details,
			Set<String> toMark, IProgressMonitor monitor) {
		// Adds one entry for each distinct leaf, with a TOC line under the group, and for each
		// chain ending there a subreport with one row per hop. Hop j goes from chain[j] to
		// chain[j+1], and its details come from details[chain[j+1]][chain[j]]. The Integer in that
		// pair is the count printRow reports. Without generateDetailed only one detail per hop is
		// printed.
		rBuilder.checkCancelStop();
		if (chains == null) {
			return;
		}
		if (!chains.isNotEmpty()) {
			return;
		}

		String csvStartDataset = rootDsName;
		List<ObjectForSubreport> leafsList = new ArrayList<ObjectForSubreport>();

		Iterator<String> keysIt = chains.keysIterator();
		String leaf = null;
		int nr = 0;
		String prevLeaf = null;
		while (keysIt.hasNext()) {
			rBuilder.checkCancelStop();
			leaf = null;
			Object o = keysIt.next();
			// MapDB keys are (leaf, container) tuples, so one leaf can appear in several keys. A
			// key whose leaf equals the one before it is skipped, because getChains(leaf) already
			// returns every chain of that leaf. OrientDB keys are plain leaf names.
			if (useMapDB) {
				@SuppressWarnings("unchecked")
				Fun.Tuple2<String, Container> t = (Fun.Tuple2<String, Container>) o;
				leaf = t.a;
				if (leaf.equals(prevLeaf)) {
					// we are not interested in leaves but in leaves with different chains
					continue;
				}
				prevLeaf = leaf;
				nr++;
			} else {
				leaf = (String) o;
				nr++;
			}
			String nameToPrint = getPrintableName(leaf);
			String csvTargetDataset = nameToPrint;
			ObjectForSubreport chainObj = new ObjectForSubreport();
			chainObj.setExp("");
			chainObj.setElGroup(groupLabel);
			chainObj.setParent(ReportsUtils.stripNonValidXMLCharacters(rootDsName, false));
			chainObj.setSubreportName("/reports/subCols1-layout3.jasper");

			SC1DataSource leafDs = new SC1DataSource();
			leafDs.setLayout(3);
			leafDs.setTocEntry(INDENT + ReportsUtils.stripNonValidXMLCharacters(nameToPrint, false));
			leafDs.setTocTooltip(nameToPrint);
			leafsList = new ArrayList<ObjectForSubreport>();
			chainObj.setSubreportDS(leafDs);
			leafDs.setList(leafsList);
			chainsObjList.add(chainObj);
			// Step info cache for this leaf, keyed by step record id.
			Map<Object, String[]> stepCache = new HashMap<Object, String[]>();

			int chainsNr = 0;
			Iterable<?> tmpchains = chains.getChains(leaf);
			for (Object c : tmpchains) {

				List<String> chain = useMapDB ? ((Container) c).getChains() : (List<String>) c;
				rBuilder.checkCancelStop();
				ObjectForSubreport leafObj = new ObjectForSubreport();
				leafObj.setExp("");
				// excluded leaves are marked with " !", leaves on the mark list with " *"
				boolean wasExcluded = excludedInputs != null && excludedInputs.contains(leaf);
				boolean hasMark = toMark != null && toMark.contains(leaf);

				String mark = null;
				if (wasExcluded) {
					// These flags make the appendix add the matching legend notes. An excluded
					// leaf gets " !" even when it is also on the mark list.
					excludedNoteAddedInAppendix = true;
					mark = " !";
				} else if (hasMark) {
					noteAddedInAppendix = true;
					mark = " *";
				}

				String leafGroupLabel = (mark != null ? nameToPrint + mark : nameToPrint);

				leafObj.setElGroup(leafGroupLabel);
				leafObj.setParent(ReportsUtils.stripNonValidXMLCharacters(rootDsName, false) + groupLabel);
				leafObj.setSubreportName("/reports/subCols1-layout3.jasper");

				SC1DataSource ds = new SC1DataSource();
				ds.setExtraTitle(ReportsUtils.stripNonValidXMLCharacters(rootDsName, false));
				List<ObjectForSubreport> chainRowsList = new ArrayList<ObjectForSubreport>();
				ds.setList(chainRowsList);
				leafObj.setSubreportDS(ds);
				leafsList.add(leafObj);
				chainsNr++;
				// Runs to the element before last, so a chain of n datasets gives n-1 hops and a
				// chain holding only the input gives none. Example: for [IN,X,Y], hop 0 prints X
				// from details[X][IN] and hop 1 prints Y from details[Y][X].
				for (int j = 0; j < chain.size() - 1; j++) {
					String chainKey = chain.get(j + 1);

					Map<String, Pair<Set<Object[]>, Integer>> v = details.get(chainKey);
					Pair<Set<Object[]>, Integer> p = v != null ? v.get(chain.get(j)) : null;
					// The count is 0 when the hop has no detail pair, and printRow then adds no
					// one-of-many note.
					int i = (p != null ? p.getSecond() : 0);

					String chainStep = getPrintableName(chainKey);
					// A hop without details prints no row.
					if (p != null && p.getFirst() != null) {
						List<Object[]> tmp = new ArrayList<Object[]>();
						// TODO improve because this could be real big and slow
						for (Object[] data : p.getFirst()) {
							if (data == null) {
								continue;
							}
							// The 8-slot copy lets slots 4..6 be rewritten without touching the
							// stored detail array, and gives room for slot 7.
							Object[] d = Arrays.copyOf(data, 8);
							// the line number moves to the last slot, slots 4..6 get job, step and procedure
							d[7] = data[5];
							// getInfo runs an OrientDB query, so each step record id is queried
							// once per leaf and then served from the cache.
							String[] det = stepCache.get(data[4]);
							if (det == null) {
								det = getInfo(dbg, (String) data[4]);
								stepCache.put(data[4], det);
							}
							// Clearing after 5000 entries bounds memory; ids looked up later are
							// simply queried again.
							if (stepCache.size() > 5000) {
								stepCache.clear();
								L.debug("free steps info clear cache ");
							}
							d[4] = det[0];
							d[5] = det[1];
							d[6] = det[2];
							tmp.add(d);
							// In summary mode only the first element the set yields is kept, so
							// the sort below has a single row.
							if (!generateDetailed) {
								break;
							}
						}
						// Sorts so that rows appear by job, step, procedure, line and then
						// program.
						Collections.sort(tmp, new ChainComparator());
						boolean firstFromMany = false;
						for (Object[] data : tmp) {
							if (data == null) {
								continue;
							}
							L.trace("{}", Arrays.toString(data));
							// Rows with no program name are skipped.
							if (data[3] == null) {
								continue;
							}
							printRow(csvStartDataset, direction, csvTargetDataset, mark, chainRowsList, j, i, firstFromMany,
									chainStep, data);
							if (!generateDetailed) {
								break;
							}

							// Later rows of the same hop get firstFromMany true, so printRow
							// leaves their step column blank.
							firstFromMany = true;
						}
						tmp.clear();
						tmp = null;
					}
				}
			}
			L.info("{} chains for leaf: {}", chainsNr, leaf);
			// Running total, logged when the run ends in nextItem.
			totalChainsNr += chainsNr;
			stepCache.clear();
			stepCache = null;
		}
		L.info("{} leaves for input {}", nr, rootDsName);
	}

	/**
	 * Write data in the rows
	 * 
	 * @param csvStartDataset
	 * @param csvDirection
	 * @param csvTargetDataset
	 * @param mark
	 * @param chainRowsList
	 * @param j
	 * @param no
	 * @param firstFromMany
	 * @param chainStep
	 * @param data
	 */
	private void printRow(String csvStartDataset, Direction direction, String csvTargetDataset, String mark,
			List<ObjectForSubreport> chainRowsList, int j, int no, boolean firstFromMany, String chainStep, Object[] data) {

		String csvDirection = null;
		String directionArrow = "";

		if (direction == Direction.BACKWARD) {
			directionArrow = " <- ";
			csvDirection = direction.toString();
		}
		if (direction == Direction.FORWARD) {
			directionArrow = " -> ";
			csvDirection = direction.toString();
		}
		String csvProgram = (String) data[3];
		String csvJobName = data[4] != null ? data[4].toString() : null;
		String csvStepName = data[5] != null ? data[5].toString() : null;
		String csvProcName = data[6] != null ? data[6].toString() : null;
		String csvLineInProc_Job = data[7] != null ? data[7].toString() : null;
		String csvNumberInChain = null;
		String csvDatasetChainElement = null;
		String csvFiltered = Messages.getString(DSFlowReportDatasource.class, "csv.content.filtered.no");

		StringBuffer txtBuffer = new StringBuffer();
		txtBuffer.append(csvProgram);
		txtBuffer.append("[");
		txtBuffer.append(csvJobName).append("/");
		txtBuffer.append(csvStepName);
		if (csvProcName != null) {
			txtBuffer.append("/").append(csvProcName);
		} else {
			csvProcName = "";
		}
		txtBuffer.append("(").append(csvLineInProc_Job).append(")");
		txtBuffer.append("]");

		// The note appears only in summary mode, where one row stands for no detail entries.
		if (!generateDetailed && no > 1) {
			txtBuffer.append(Messages.getString(DSFlowReportDatasource.class, "report.content.1ofMany", new Object[] { no }));
			csvFiltered = Messages.getString(DSFlowReportDatasource.class, "csv.content.1ofMany", new Object[] { no });
		}
		ObjectForSubreport rowObj = new ObjectForSubreport();
		if (!firstFromMany) {
			rowObj.setExp(ReportsUtils.stripNonValidXMLCharacters(directionArrow + chainStep, false));
		} else {
			rowObj.setExp("");
		}
		rowObj.setExpVal(ReportsUtils.stripNonValidXMLCharacters(txtBuffer.toString(), false));
		chainRowsList.add(rowObj);

		// Positions count from 1, so hop 0 is element 1 of the chain.
		csvNumberInChain = "" + (j + 1);
		csvDatasetChainElement = chainStep;

		writeCsvRow(csvStartDataset, csvDirection, csvTargetDataset, mark, csvNumberInChain, csvDatasetChainElement, csvProgram,
				csvJobName, csvStepName, csvProcName, csvLineInProc_Job, csvFiltered);
	}

	/**
	 * Returns {job, step, procedure} from the first query result for a step record id, or null
	 * when the query finds nothing.
	 */
	private String[] getInfo(OrientBaseGraph dbg, String stepRid) {

		String[] ret = null;
		@SuppressWarnings("unchecked")
		Iterable<OrientElement> results = (Iterable<OrientElement>) this.dbg.command(
				new OCommandSQL(STEP_INFO_QUERY.concat(stepRid))).execute();

		L.debug("execute query for step {} info ", stepRid);
		Iterator<OrientElement> iterator = results.iterator();
		if (iterator.hasNext()) {
			OrientElement elem = iterator.next();
			String stepName = elem.<String> getProperty("name");
			String jobName = elem.<String> getProperty("jobName");
			String jclProcName = elem.<String> getProperty("jclProcName");
			ret = new String[] { jobName, stepName, jclProcName };
		}
		return ret;
	}

	/**
	 * write to csv
	 * 
	 * @param csvStartDataset
	 * @param csvDirection
	 * @param csvTargetDataset
	 * @param mark
	 * @param csvNumberInChain
	 * @param csvDatasetChainElement
	 * @param csvProgram
	 * @param csvJobName
	 * @param csvStepName
	 * @param csvProcName
	 * @param csvLineInProc_Job
	 * @param csvFiltered
	 */
	private void writeCsvRow(String csvStartDataset, String csvDirection, String csvTargetDataset, String mark,
			String csvNumberInChain, String csvDatasetChainElement, String csvProgram, String csvJobName, String csvStepName,
			String csvProcName, String csvLineInProc_Job, String csvFiltered) {
		// Column order must match writeCSVHeader: 11 columns with details, and 12, with the
		// filtered column, without. The mark is trimmed, so " !" is written as "!" and no mark
		// gives an empty cell.
		if (csvWriter == null) {
			return;
		}
		if (generateDetailed) {
			csvWriter.write(new String[] { csvStartDataset, csvDirection, csvTargetDataset, mark != null ? mark.trim() : "",
					csvNumberInChain, csvDatasetChainElement, csvProgram, csvJobName, csvStepName, csvProcName, csvLineInProc_Job });
		} else {
			csvWriter.write(new String[] { csvStartDataset, csvDirection, csvTargetDataset, mark != null ? mark.trim() : "",
					csvNumberInChain, csvDatasetChainElement, csvProgram, csvJobName, csvStepName, csvProcName, csvLineInProc_Job,
					csvFiltered });
		}
	}

	/**
	 * Splits a dataset id into name and member and formats it through MultipleVSAMInput; a missing
	 * member becomes empty.
	 */
	private String getPrintableName(String dsId) {
		Pair<String, String> pair = com.ez.gdb.core.utils.Utils.splitDSid(dsId);
		String memberName = pair.getSecond() == null ? "" : pair.getSecond();
		String dsname = pair.getFirst();
		MultipleVSAMInput inpt = new MultipleVSAMInput(dsname, memberName, null, null);
		return inpt.getListableName();
	}

	/**
	 * Runs the flow model with the excluded datasets, the direction and the depth limit, using 70
	 * of 100 units. When any flow exists it builds and exports the graph with the other 30.
	 * graphExported is reset for every input here, while hasFlow stays true once any input had an
	 * exported graph; hasFlow decides the graph legend in the appendix.
	 */
	private DSFlowResults getData(VSAMInput vsamInput, Set<String> inptTmp, SubMonitor monitor) {
		long t1 = System.currentTimeMillis();
		DSFlowModel model = new DSFlowModel(dbg, inptTmp, DSFlowModel.prepareInputs(excludedDS), repDirection, flowLimit);
		model.setReportCongfigs(true, generateDetailed);
		model.setMarkOnlyExpandable(markOnlyExpandable);
		monitor.subTask(Messages.getString(DSFlowReportDatasource.class, "gettingdata.subtask", new String[] { com.ez.mainframe.gui.utils.Utils
				.escapeMetaCharacters(vsamInput.getListableName()) }));

		SubMonitor mon = SubMonitor.convert(monitor, 100);

		DSFlowResults flowResults = model.doFlow(mon.newChild(70));
		long t2 = System.currentTimeMillis();
		L.info("{}ms to get data from OrientDB and build graph model", (t2 - t1));
		// When the run is cancelled or finds nothing, the 30 graph units are still consumed so the
		// progress total is reached.
		if (!mon.isCanceled()) {
			// any dataset flows ( chains ) have been found?
			boolean hasChains = flowResults != null && !flowResults.isEmpty();
			if (hasChains) {
				monitor.subTask(Messages.getString(DSFlowReportDatasource.class, "creating.graph.subtask", new String[] { com.ez.mainframe.gui.utils.Utils
						.escapeMetaCharacters(vsamInput.getListableName()) }));
				graphExported = buildTSGraph(vsamInput, inptTmp, flowResults, mon.newChild(30));
				long t3 = System.currentTimeMillis();
				L.info("{}ms for building and exporting TS graph", (t3 - t2));
			} else {
				graphExported = false;
				mon.worked(30);
			}
		} else {
			L.debug("build of graph was canceled");
			graphExported = false;
			mon.worked(30);
		}
		monitor.subTask("");
		hasFlow = hasFlow || graphExported;
		return flowResults;
	}

	/**
	 * Fills a new graph and, when it has content, chooses the storage, lays the graph out and
	 * exports it as SVG. stopCode throws CanceledException once the monitor is cancelled; it is
	 * given to the graph builder and also run between stages. The finally block disposes the graph
	 * and cleans the builder, so only the SVG file outlives this call. The builder itself is
	 * created once and reused for later inputs.
	 */
	private boolean buildTSGraph(VSAMInput input, Set<String> inptTmp, DSFlowResults flowResults, SubMonitor monitor) {

		boolean hasGraph = false;

		Runnable stopCode = new Runnable() {
			@Override
			public void run() {
				if (monitor.isCanceled()) {
					throw new CanceledException(Messages.getString(DSFlowReportDatasource.class, "graph.canceled.message"));
				}
			}
		};

		if (graphBuilder == null) {
			graphBuilder = new DSFlowTSGraphBuilder(stopCode);
		}

		TSEGraph graph = null;
		try {
			graph = (TSEGraph) graphBuilder.getGraphManager().addGraph();
			hasGraph = graphBuilder.fillTSGraph(inptTmp, flowResults, graph, monitor.newChild(100));
			// no dataset flow graph
			if (!hasGraph) {
				L.debug("no dataset flow graph for inputNames: {}", inputs);
			} else {
				L.info("graph nodes size: {}", graph.numberOfNodes());
				L.info("graph edges size: {}", graph.numberOfEdges());
				// Example: 1500 edges choose MapDB and 2000 choose OrientDB. The field keeps this
				// value for later inputs until another graph is built.
				useMapDB = graph.numberOfEdges() < 2000;
				stopCode.run();
				long t = System.currentTimeMillis();
				L.debug("applying layout");
				monitor.subTask(Messages.getString(DSFlowReportDatasource.class, "graph.applyinglayout.subtask"));
				rBuilder.doHierarchicalLayout(graphBuilder.getGraphManager(), 3);
				monitor.subTask("");
				L.info("{}ms to apply layout", (System.currentTimeMillis() - t));
				stopCode.run();
				exportToSvg(input, monitor);
			}
		} catch (CanceledException e) {
			L.info("Export of datasetflow graph of {} was canceled by user", input.getListableName());
			hasGraph = false;
			// release the flow results after a cancel
			if (flowResults != null) {
				flowResults.clear();
			}
		} finally {
			if (graphBuilder != null) {
				graphBuilder.clean();
			}
			if (graph != null) {
				graph.dispose();
				graph = null;
			}
		}
		return hasGraph;
	}

	/**
	 * @param input
	 * @param monitor
	 */
	private void exportToSvg(VSAMInput input, SubMonitor monitor) {
		// The name must match the hyperlink made in buildCurrent. Example: input A.B, genDate G
		// and direction FORWARD give "A.B_G-FORWARD graph.svg". The graphs directory is created
		// when absent, and the file is then registered with the builder as an extra graph file.
		String svgfileName = input.getListableName().concat("_").concat(genDate);
		svgfileName = svgfileName.concat("-").concat(repDirection.name()).concat(" graph.svg");
		L.debug("start export to SVG {}", svgfileName);
		monitor.subTask(Messages.getString(DSFlowReportDatasource.class, "exporting.graph.subtask", new String[] {
				com.ez.mainframe.gui.utils.Utils.escapeMetaCharacters(input.getListableName()), svgfileName }));

		// check if graphs directory does not exist, so create it
		File gd = new File(graphsDirectory);
		if (!gd.exists()) {
			gd.mkdirs();
		}
		String svgFilePath = graphsDirectory.concat(File.separator).concat(svgfileName);

		long t = System.currentTimeMillis();
		rBuilder.exportToSVGFile(svgFilePath, graphBuilder.getGraphManager());
		L.info("{}ms to export graph in SVG", (System.currentTimeMillis() - t));
		L.debug("finished export -------");
		rBuilder.addExportedFile(ExtraFileType.GRAPH, svgfileName);
	}

	/**
	 * build appendix
	 */
	private Object4Report buildAppendix() {
		// Fills legends, which getFieldValue returns as legendDataSource. The order is: the
		// chain-row descriptions, the graph legend when any graph was exported, the notes when
		// marks were printed, then the table of report inputs. The returned record is empty; it
		// only makes the report output one more item that carries the appendix.
		legends = new ElementGroupInfo("legends");
		SC1DataSource dataSource = (SC1DataSource) factory.createDS(3);
		dataSource.setExtraTitle(Messages.getString(DSFlowReportDatasource.class, "appendix.chaindescription.extratitle"));
		dataSource.setLayout(2);
		String[] params = { Messages.getString(DSFlowReportDatasource.class, "appendix.chaincontent") };
		dataSource.setTitleDescription(ReportsUtils.stripNonValidXMLCharacters(Messages.getString(
				DSFlowReportDatasource.class, "appendix.chaincontent.description.title", params), false));
		List<ObjectForSubreport> list = new ArrayList<ObjectForSubreport>();
		// chainElems and strings are paired by index, so both need the same length.
		String[] chainElems = { Messages.getString(DSFlowReportDatasource.class, "appendix.chain.pgm.label"),
				Messages.getString(DSFlowReportDatasource.class, "appendix.chain.job.label"),
				Messages.getString(DSFlowReportDatasource.class, "appendix.chain.step.label"),
				Messages.getString(DSFlowReportDatasource.class, "appendix.chain.procedure.label"),
				Messages.getString(DSFlowReportDatasource.class, "appendix.chain.lineInProc.label"),
				Messages.getString(DSFlowReportDatasource.class, "appendix.chain.oneof.label") };
		String[] strings = { Messages.getString(DSFlowReportDatasource.class, "appendix.chain.pgm.descr"),
				Messages.getString(DSFlowReportDatasource.class, "appendix.chain.job.desc"),
				Messages.getString(DSFlowReportDatasource.class, "appendix.chain.step.desc"),
				Messages.getString(DSFlowReportDatasource.class, "appendix.chain.proc.desc"),
				Messages.getString(DSFlowReportDatasource.class, "appendix.chain.lineInProc.desc"),
				Messages.getString(DSFlowReportDatasource.class, "appendix.chain.oneof.desc") };
		for (int i = 0; i < chainElems.length; i++) {
			ObjectForSubreport obj = new ObjectForSubreport();
			obj.setExp(ReportsUtils.stripNonValidXMLCharacters(INDENT + chainElems[i], false));
			obj.setExpVal(ReportsUtils.stripNonValidXMLCharacters(strings[i], false));
			list.add(obj);
		}
		dataSource.setList(list);
		legends.addDataSource(dataSource);
		legends.addDataSource(factory.createDS(5));

		if (hasFlow) {
			createEntry4Legends();
			legends.addDataSource(factory.createDS(5));

		}
		if (noteAddedInAppendix || excludedNoteAddedInAppendix) {
			legends.addDataSource(CalltreeReportsAbstractBuilder.buildAppendixDS4Notes(factory, noteAddedInAppendix,
					markOnlyExpandable, excludedNoteAddedInAppendix));
		}

		dataSource = (SC1DataSource) factory.createDS(3);
		dataSource.setExtraTitle(Messages.getString(DSFlowReportDatasource.class, "rep.inputs.descr"));
		dataSource.setLayout(6);

		list = new ArrayList<ObjectForSubreport>();
		dataSource.setList(list);

		ObjectForSubreport obj = new ObjectForSubreport();
		obj.setExp(Messages.getString(DSFlowReportDatasource.class, "report.direction"));
		obj.setExpVal(repDirection.toString());
		list.add(obj);

		obj = new ObjectForSubreport();
		obj.setExp(Messages.getString(DSFlowReportDatasource.class, "report.depth.appendix.text"));
		if (flowLimit != null) {
			obj.setExpVal(String.valueOf(flowLimit));
		} else {
			obj.setExpVal(Messages.getString(DSFlowReportDatasource.class, "report.depth.appendix.unlimtedvalue"));
		}
		list.add(obj);

		obj = new ObjectForSubreport();
		obj.setExp(Messages.getString(DSFlowReportDatasource.class, "report.alldetails.appendix.text"));
		if (generateDetailed) {
			obj.setExpVal(Messages.getString(DSFlowReportDatasource.class, "report.alldetails.appendix.yes.value"));
		} else {
			obj.setExpVal(Messages.getString(DSFlowReportDatasource.class, "report.alldetails.appendix.no.value"));
		}
		list.add(obj);

		obj = new ObjectForSubreport();
		// Reads the original input list from the props, since nextItem has drained the inputs
		// field by now.
		List<VSAMInput> workerInputs = (List<VSAMInput>) reportProps.get("inputs");

		// Chooses between a full list of names and a plain count. The value is unboxed, so the
		// property must be set.
		Boolean showInputs = (Boolean) reportProps.get("showInputDetails");
		if (showInputs) {
			obj.setExp(Messages.getString(DSFlowReportDatasource.class, "dataset.report.inputs"));
			SC3DataSource appDS = new SC3DataSource();
			appDS.setLayout(5);
			List<ObjectForSubreport> subreportLst = new ArrayList<ObjectForSubreport>();
			for (VSAMInput dataSet : workerInputs) {
				rBuilder.checkCancelStop();
				String[] results = new String[] {
						"",
						ReportsUtils.stripNonValidXMLCharacters(dataSet.getListableName(), true)};
				ObjectForSubreport o = factory.createObj(1, results, "");
				subreportLst.add(o);
			}
			appDS.setList(subreportLst);
			obj.setSubreportDS(appDS);
			obj.setSubreportName("reports/subCols3-layout5.jasper");
		} else {
			obj.setExp(Messages.getString(DSFlowReportDatasource.class, "dataset.report.inputs.short"));
			obj.setExpVal(workerInputs.size() + "");
		}
		list.add(obj);

		// Excluded datasets get a row only when there are any, in the same list-or-count form as
		// the inputs.
		if (excludedDS != null && !excludedDS.isEmpty()) {
			obj = new ObjectForSubreport();
			if (showInputs) {
				obj.setExp(Messages.getString(DSFlowReportDatasource.class, "excluded.inputs"));
				SC3DataSource appDS = new SC3DataSource();
				appDS.setLayout(5);
				List<ObjectForSubreport> subreportLst = new ArrayList<ObjectForSubreport>();
				for (VSAMInput dataSet : excludedDS) {
					rBuilder.checkCancelStop();
					String[] results = new String[] {
							"",
							ReportsUtils.stripNonValidXMLCharacters(dataSet.getListableName(), true)};
					ObjectForSubreport o = factory.createObj(1, results, "");
					subreportLst.add(o);
				}
				appDS.setList(subreportLst);
				obj.setSubreportDS(appDS);
				obj.setSubreportName("reports/subCols3-layout5.jasper");
			} else {
				obj.setExp(Messages.getString(DSFlowReportDatasource.class, "excluded.inputs.short"));
				obj.setExpVal(excludedDS.size() + "");
			}
			list.add(obj);
		}
		legends.addDataSource(dataSource);
		// Marks the appendix as built, so nextItem returns false on its next call.
		appendixBuilded = true;
		return new Object4Report("");
	}

	/**
	 * Create entry for legends
	 */
	private void createEntry4Legends() {
		// Builds legend rows as string arrays for LegendDataSource. Rows with slot 0 set are
		// section titles; other rows hold a color name in slot 1, a description in slot 2, or a
		// pattern key in slot 5. Note rows are added only for marks that were actually printed,
		// and the limit text depends on markOnlyExpandable.
		List<String[]> scores = new ArrayList<String[]>();
		String[] nodesTitle = new String[3];
		nodesTitle[0] = Messages.getString(DSFlowReportDatasource.class, "nodes.lbl");
		String[] nodes1 = new String[8];
		nodes1[1] = "paleRed";
		nodes1[2] = Messages.getString(DSFlowReportDatasource.class, "paleRed.desc");
		nodes1[7] = "true";
		String[] nodes2 = new String[3];
		nodes2[1] = "darkCyan";
		nodes2[2] = Messages.getString(DSFlowReportDatasource.class, "darkCyan.desc");
		String[] edgesTitle = new String[3];
		edgesTitle[0] = Messages.getString(DSFlowReportDatasource.class, "edges.lbl");
		String[] edges1 = new String[3];
		edges1[1] = "black";
		edges1[2] = Messages.getString(DSFlowReportDatasource.class, "edge.desc");

		scores.add(nodesTitle);
		scores.add(nodes1);
		scores.add(nodes2);
		scores.add(edgesTitle);
		scores.add(edges1);

		if (noteAddedInAppendix || excludedNoteAddedInAppendix) {
			String[] notesTitle = new String[3];
			notesTitle[0] = Messages.getString(DSFlowReportDatasource.class, "appendix.legend.notes.title");
			scores.add(notesTitle);
			if (excludedNoteAddedInAppendix) {
				String[] notesPattern = new String[6];
				notesPattern[2] = Messages.getString(DSFlowReportDatasource.class, "appendix.legend.notes.patternname");
				notesPattern[5] = "patternRestriction";
				scores.add(notesPattern);
			}
			if (noteAddedInAppendix) {
				String txt = markOnlyExpandable ?
						Messages.getString(DSFlowReportDatasource.class, "appendix.legend.notes.limitReached.onlyexpandables") :
						Messages.getString(DSFlowReportDatasource.class, "appendix.legend.notes.limitReached.all");
				String[] notesPattern = new String[6];
				notesPattern[2] = txt;
				notesPattern[5] = "limitReached";
				scores.add(notesPattern);
			}
		}

		legends.addDataSource(new LegendDataSource(Messages
				.getString(DSFlowReportDatasource.class, "report.appendix.legend.title"), scores));
	}

	@Override
	protected String getProject() {
		// The project name comes from the builder's report model.
		return rBuilder.getReportModel().projectName;
	}

	/**
	 * writes header for CSV
	 */
	protected void writeCSVHeader() {
		// Writes the title, the current time as yyyy/MM/dd HH:mm, the project and depth lines, the
		// note part and then the column header row. nextItem calls it once, on the first item,
		// before any row is written. The header row must keep the same columns as writeCsvRow.
		if (csvWriter == null) {
			return;
		}
		csvWriter.writeLine(Messages.getString(DSFlowReportDatasource.class, "csv.header.report.title"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd' 'HH:mm");
		csvWriter.writeLine(Messages.getString(DSFlowReportDatasource.class, "csv.header.date") + " " + sdf.format(new Date()));
		csvWriter.writeLine(Messages.getString(DSFlowReportDatasource.class, "csv.header.project", new String[] { getProject() }));
		String limit = Messages.getString(DSFlowReportDatasource.class, "csv.header.depth.unlimtedvalue");
		if (flowLimit != null) {
			limit = String.valueOf(flowLimit);
		}
		csvWriter.writeLine(Messages.getString(DSFlowReportDatasource.class, "csv.header.depth", new String[] { limit }));
		boolean hasLimit = flowLimit != null;
		com.ez.report.application.utils.Utils.writeNotePartInCSV(csvWriter, hasLimit, markOnlyExpandable, true);
		if (generateDetailed) {
			csvWriter.write(new String[] {
					Messages.getString(DSFlowReportDatasource.class, "csv.header.startDataset"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.dataflowDirection"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.datasetTarget"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.datasetTargetNote"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.numberInChain"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.datasetChainElement"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.program"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.job"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.step"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.proc"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.lineInJob_Proc"),
			});
		} else {
			csvWriter.write(new String[] {
					Messages.getString(DSFlowReportDatasource.class, "csv.header.startDataset"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.dataflowDirection"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.datasetTarget"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.datasetTargetNote"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.numberInChain"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.datasetChainElement"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.program"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.job"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.step"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.proc"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.lineInJob_Proc"),
					Messages.getString(DSFlowReportDatasource.class, "csv.header.filtered"), });
		}
	}

	@Override
	public void clear() {
		// Drops references and disposes the graph builder and the temporary storage. reportProps
		// is the constructor's copy, so clearing it leaves the caller's map unchanged.
		currentValue = null;
		excludedDS = null;
		excludedInputs = null;
		if (inputs != null) {
			inputs.clear();
			inputs = null;
		}
		legends = null;
		if (reportProps != null) {
			reportProps.clear();
			reportProps = null;
		}
		rBuilder = null;
		if (graphBuilder != null) {
			graphBuilder.dispose();
			graphBuilder = null;
		}
		uninitTempStorage();
		super.clear();
	}

	/**
	 * @param isForward
	 * @return StorageInterface
	 */
	private StorageInterface getTempStorage(boolean isForward) {
		// Returns the MapDB map of the direction or the shared OrientDB store; buildCurrent
		// initializes whichever one the current choice selects before populate calls this.
		return useMapDB ? (isForward ? fwChains : bkwChains) : gdbConnPoint;
	}

	/**
	 * clear or stop temp storage
	 */
	private void uninitTempStorage() {
		// Clears both MapDB maps and stops the OrientDB connection, leaving each storage field
		// null.
		if (bkwChains != null) {
			bkwChains.clear();
			bkwChains = null;
		}
		if (fwChains != null) {
			fwChains.clear();
			fwChains = null;
		}
		if (gdbConnPoint != null) {
			gdbConnPoint.stopConn();
			gdbConnPoint = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ez.gdb.mainframe.reports.EZGdbReportDatasource#prepareInputs()
	 */
	@Override
	protected void prepareInputs() {
		// Reads the preference that decides whether only expandable nodes at the limit are marked.
		// It is passed to the flow model and also changes the CSV note and the legend text.
		markOnlyExpandable = WorkspacePrefUtils.getPreferenceStore().getBoolean("graphHighlightedOnlyExpandableAtLimit");
	}

}
