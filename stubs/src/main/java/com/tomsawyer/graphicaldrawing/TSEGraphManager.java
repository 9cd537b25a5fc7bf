/* Stand-in for Tom Sawyer's graph manager: owns the graphs of a drawing; the first one added is the displayed graph. */
package com.tomsawyer.graphicaldrawing;

import java.util.ArrayList;
import java.util.List;

public class TSEGraphManager {

	private final List<TSEGraph> graphs = new ArrayList<TSEGraph>();

	public TSEGraph addGraph() {
		TSEGraph g = new TSEGraph();
		graphs.add(g);
		return g;
	}

	public TSEGraph getMainDisplayGraph() {
		return graphs.get(0);
	}

	public void clear() {
		graphs.clear();
	}
}
