/* Stand-in for the host's dataset flow graph adapter: puts the datasets of a flow (the inputs pale red, the others dark cyan) and their flows into a Tom Sawyer graph. */
package com.ez.graphs.viewer.odb.datasetflow;

import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

public class DSFlowTSGraphBuilder {

	private static final String INPUT_COLOR = "#f4a6a6", DATASET_COLOR = "darkcyan";

	private final Runnable stopCode;
	private final TSEGraphManager manager = new TSEGraphManager();

	public DSFlowTSGraphBuilder(Runnable stopCode) {
		this.stopCode = stopCode;
	}

	public TSEGraphManager getGraphManager() {
		return manager;
	}

	/** Fills the graph; true when it has a flow. */
	public boolean fillTSGraph(Set<String> inputs, DSFlowResults results, TSEGraph graph, IProgressMonitor monitor) {
		SubMonitor mon = SubMonitor.convert(monitor, results.fwResults.size() + results.bkwResults.size());
		Map<String, TSEGraph.Node> nodes = new HashMap<String, TSEGraph.Node>();
		Set<String> edges = new HashSet<String>();
		for (int i = 0; i < 2; i++) {
			for (Map.Entry<String, Set<String>> e : (i == 0 ? results.fwResults : results.bkwResults).entrySet()) {
				stopCode.run();
				for (String other : e.getValue()) {
					String from = i == 0 ? e.getKey() : other, to = i == 0 ? other : e.getKey();
					if (edges.add(from + '\n' + to)) {
						graph.addEdge(node(graph, nodes, inputs, from), node(graph, nodes, inputs, to));
					}
				}
				mon.worked(1);
			}
		}
		return graph.numberOfEdges() > 0;
	}

	private static TSEGraph.Node node(TSEGraph graph, Map<String, TSEGraph.Node> nodes, Set<String> inputs, String id) {
		return nodes.computeIfAbsent(id, k -> graph.addNode(k, inputs.contains(k) ? INPUT_COLOR : DATASET_COLOR));
	}

	/** Drops the graphs of the last flow. */
	public void clean() {
		manager.clear();
	}

	public void dispose() {
		clean();
	}
}
