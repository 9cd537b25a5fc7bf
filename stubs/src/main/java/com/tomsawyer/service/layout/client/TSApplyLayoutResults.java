/* Stand-in for Tom Sawyer's layout result applier: moves the nodes and sets the edge paths a layout run computed. */
package com.tomsawyer.service.layout.client;

import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;
import com.tomsawyer.service.TSServiceOutputData;

import java.util.Map;

public class TSApplyLayoutResults {

	public void apply(TSEAllOptionsServiceInputData in, TSServiceOutputData out) {
		for (Map.Entry<TSEGraph.Node, double[]> p : out.positions.entrySet()) {
			TSEGraph.Node n = p.getKey();
			n.x = p.getValue()[0];
			n.y = p.getValue()[1];
			n.width = p.getValue()[2];
			n.height = p.getValue()[3];
		}
		for (Map.Entry<TSEGraph.Edge, double[]> p : out.paths.entrySet()) {
			p.getKey().path = p.getValue();
		}
	}
}
