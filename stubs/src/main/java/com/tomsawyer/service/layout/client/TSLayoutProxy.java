/* Stand-in for Tom Sawyer's layout server client: a plain hierarchical layout (breadth-first levels from the sources) or, when routing is set, orthogonal edge paths. */
package com.tomsawyer.service.layout.client;

import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;
import com.tomsawyer.service.TSServiceOutputData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TSLayoutProxy {

	private static final double MARGIN = 20, GAP = 40, HEIGHT = 24;

	public void run(TSEAllOptionsServiceInputData in, TSServiceOutputData out) {
		TSEGraph g = in.graph;
		if (in.routing) {
			// edges to the next level bend half-way between the nodes; edges over several levels run above all the
			// nodes, edges going back below them
			double top = Double.MAX_VALUE, bottom = 0;
			for (TSEGraph.Node n : g.nodes()) {
				top = Math.min(top, n.y - GAP / 4);
				bottom = Math.max(bottom, n.y + n.height + GAP / 4);
			}
			for (TSEGraph.Edge e : g.edges()) {
				double sx = e.from.x + e.from.width, sy = e.from.y + e.from.height / 2;
				double tx = e.to.x, ty = e.to.y + e.to.height / 2, mx = (sx + tx) / 2, lane = tx > sx ? top : bottom;
				out.paths.put(e, tx > sx && tx - sx < 2 * GAP ? new double[] { sx, sy, mx, sy, mx, ty, tx, ty }
						: new double[] { sx, sy, sx + 8, sy, sx + 8, lane, tx - 8, lane, tx - 8, ty, tx, ty });
			}
			return;
		}
		Map<TSEGraph.Node, List<TSEGraph.Node>> next = new HashMap<TSEGraph.Node, List<TSEGraph.Node>>();
		Map<TSEGraph.Node, Integer> indegree = new HashMap<TSEGraph.Node, Integer>();
		for (TSEGraph.Edge e : g.edges()) {
			next.computeIfAbsent(e.from, k -> new ArrayList<TSEGraph.Node>()).add(e.to);
			indegree.merge(e.to, 1, Integer::sum);
		}
		// levels: breadth-first from the nodes nobody points to, then from any node a cycle left out
		Map<TSEGraph.Node, Integer> level = new HashMap<TSEGraph.Node, Integer>();
		List<List<TSEGraph.Node>> levels = new ArrayList<List<TSEGraph.Node>>();
		List<TSEGraph.Node> starts = new ArrayList<TSEGraph.Node>();
		for (TSEGraph.Node n : g.nodes()) {
			if (!indegree.containsKey(n)) {
				starts.add(n);
			}
		}
		starts.addAll(g.nodes());
		double width = 0;
		for (TSEGraph.Node s : starts) {
			if (level.containsKey(s)) {
				continue;
			}
			ArrayDeque<TSEGraph.Node> queue = new ArrayDeque<TSEGraph.Node>();
			level.put(s, 0);
			queue.add(s);
			while (!queue.isEmpty()) {
				TSEGraph.Node n = queue.poll();
				int l = level.get(n);
				while (levels.size() <= l) {
					levels.add(new ArrayList<TSEGraph.Node>());
				}
				levels.get(l).add(n);
				width = Math.max(width, 7 * n.label.length() + 16);
				for (TSEGraph.Node c : next.getOrDefault(n, new ArrayList<TSEGraph.Node>())) {
					if (level.putIfAbsent(c, l + 1) == null) {
						queue.add(c);
					}
				}
			}
		}
		int most = 0;
		for (List<TSEGraph.Node> l : levels) {
			most = Math.max(most, l.size());
			l.sort(Comparator.comparing(n -> n.label));
		}
		boolean leftToRight = in.levelDirection == 3;
		double along = leftToRight ? width + GAP : HEIGHT + GAP, across = leftToRight ? HEIGHT + GAP : width + GAP / 4;
		for (int l = 0; l < levels.size(); l++) {
			double shift = in.levelAlignment == 1 ? (most - levels.get(l).size()) * across / 2 : 0;
			for (int i = 0; i < levels.get(l).size(); i++) {
				double a = MARGIN + l * along, b = MARGIN + shift + i * across;
				out.positions.put(levels.get(l).get(i), new double[] { leftToRight ? a : b, leftToRight ? b : a, width, HEIGHT });
			}
		}
	}
}
