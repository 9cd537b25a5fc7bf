/* Stand-in for Tom Sawyer's hierarchical layout settings: writes the graph, level direction and alignment into the input data. */
package com.tomsawyer.service.layout;

import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;

public class TSHierarchicalLayoutInputTailor {

	private final TSEAllOptionsServiceInputData data;

	public TSHierarchicalLayoutInputTailor(TSEAllOptionsServiceInputData data) {
		this.data = data;
	}

	public void setGraph(TSEGraph graph) {
		data.graph = graph;
	}

	public void setLevelDirection(int direction) {
		data.levelDirection = direction;
	}

	public void setLevelAlignment(int alignment) {
		data.levelAlignment = alignment;
	}
}
