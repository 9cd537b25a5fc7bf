/* Stand-in for the host's dataset flow model: walks the project's graph from datasets to the datasets the programs of job steps write from them (forward) or read into them (backward). */
package com.ez.graphs.viewer.odb.datasetflow;

import com.ez.gdb.core.utils.Utils;
import com.ez.mainframe.model.Direction;
import com.ez.mainframe.model.dataset.VSAMInput;
import com.orientechnologies.orient.core.sql.OCommandSQL;
import com.tinkerpop.blueprints.Edge;
import com.tinkerpop.blueprints.Vertex;
import com.tinkerpop.blueprints.impls.orient.OrientBaseGraph;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Schema read: Step(name, pgm: the program it runs) -ReadsDS-> Dataset(name, member) and Step -WritesDS-> Dataset, both edges with the
 * line of the dataset's DD statement. A row of the details is { previous id, next id, step name, program, step
 * record id, line of the next dataset's DD }.
 */
public class DSFlowModel {

	private final OrientBaseGraph graph;
	private final Set<String> inputs;
	private final Set<String> excluded;
	private final Direction direction;
	private final Integer limit;
	private boolean allRows;
	private boolean markOnlyExpandable;

	public DSFlowModel(OrientBaseGraph graph, Set<String> inputs, Set<String> excluded, Direction direction, Integer limit) {
		this.graph = graph;
		this.inputs = inputs;
		this.excluded = excluded;
		this.direction = direction;
		this.limit = limit;
	}

	/** The ids of the datasets: their listable names (NAME or NAME(MEMBER)). */
	public static Set<String> prepareInputs(Collection<VSAMInput> datasets) {
		Set<String> ids = new LinkedHashSet<String>();
		if (datasets != null) {
			for (VSAMInput ds : datasets) {
				ids.add(ds.getListableName());
			}
		}
		return ids;
	}

	/** The rows behind each connection are kept (keepRows, always set by the report); allRows: all of them, else one per connection. */
	public void setReportCongfigs(boolean keepRows, boolean allRows) {
		this.allRows = allRows;
	}

	/** true: mark at the limit only the datasets that flow further; false: all datasets at the limit. */
	public void setMarkOnlyExpandable(boolean markOnlyExpandable) {
		this.markOnlyExpandable = markOnlyExpandable;
	}

	public DSFlowResults doFlow(IProgressMonitor monitor) {
		DSFlowResults results = new DSFlowResults();
		if (direction != Direction.BACKWARD) {
			walk(true, results, monitor);
		}
		if (direction != Direction.FORWARD) {
			walk(false, results, monitor);
		}
		monitor.done();
		return results;
	}

	private void walk(boolean forward, DSFlowResults results, IProgressMonitor monitor) {
		Map<Vertex, Integer> depth = new HashMap<Vertex, Integer>();
		ArrayDeque<Vertex> queue = new ArrayDeque<Vertex>();
		for (String id : inputs) {
			@SuppressWarnings("unchecked")
			Iterable<Vertex> found = (Iterable<Vertex>) graph.command(new OCommandSQL("select from Dataset where name = ?"))
					.execute(Utils.splitDSid(id).getFirst());
			for (Vertex v : found) {
				if (id.equals(id(v))) {
					depth.put(v, 0);
					queue.add(v);
				}
			}
		}
		while (!queue.isEmpty() && !monitor.isCanceled()) {
			Vertex ds = queue.poll();
			String id = id(ds);
			if (excluded.contains(id)) {
				results.excluded.add(id);
				continue;
			}
			boolean atLimit = limit != null && depth.get(ds) >= limit;
			for (Edge use : ds.getEdges(com.tinkerpop.blueprints.Direction.IN, forward ? "ReadsDS" : "WritesDS")) {
				Vertex step = use.getVertex(com.tinkerpop.blueprints.Direction.OUT);
				for (Edge other : step.getEdges(com.tinkerpop.blueprints.Direction.OUT, forward ? "WritesDS" : "ReadsDS")) {
					Vertex next = other.getVertex(com.tinkerpop.blueprints.Direction.IN);
					if (atLimit) {
						(forward ? results.fwToMark : results.bkwToMark).add(id);
						break;
					}
					String nextId = id(next);
					Object[] row = { id, nextId, step.getProperty("name"), step.getProperty("pgm"), step.getId().toString(),
							other.getProperty("line") };
					results.add(forward, id, nextId, row, allRows);
					if (depth.putIfAbsent(next, depth.get(ds) + 1) == null) {
						queue.add(next);
					}
				}
			}
			if (atLimit && !markOnlyExpandable) {
				(forward ? results.fwToMark : results.bkwToMark).add(id);
			}
		}
	}

	private static String id(Vertex dataset) {
		return new VSAMInput(dataset.<String> getProperty("name"), dataset.<String> getProperty("member")).getListableName();
	}
}
