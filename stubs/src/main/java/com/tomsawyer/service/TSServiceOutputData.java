/* Stand-in for Tom Sawyer's layout service output: the computed node positions and edge paths, not yet applied. */
package com.tomsawyer.service;

import com.tomsawyer.graphicaldrawing.TSEGraph;

import java.util.HashMap;
import java.util.Map;

public class TSServiceOutputData {

	/** node -> x, y, width, height */
	public final Map<TSEGraph.Node, double[]> positions = new HashMap<TSEGraph.Node, double[]>();
	public final Map<TSEGraph.Edge, double[]> paths = new HashMap<TSEGraph.Edge, double[]>();
}
