/* Stand-in for Tom Sawyer's layout service input: the graph to lay out and the layout settings the tailors put in. */
package com.tomsawyer.interactive.service;

import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;

public class TSEAllOptionsServiceInputData {

	public TSEGraph graph;
	/** 3: levels run left to right; otherwise top to bottom */
	public int levelDirection;
	/** 1: the nodes of a level are centred; otherwise aligned to its start */
	public int levelAlignment;
	/** set when the edges are to be routed around the placed nodes */
	public boolean routing;

	/** Input data on the manager's displayed graph (a tailor may name another). */
	public TSEAllOptionsServiceInputData(TSEGraphManager manager) {
		graph = manager.getMainDisplayGraph();
	}
}
