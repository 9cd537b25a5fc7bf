/* Stand-in for Tom Sawyer's drawing graph: labelled, coloured nodes and directed edges, with the positions a layout gives them. */
package com.tomsawyer.graphicaldrawing;

import java.util.ArrayList;
import java.util.List;

public class TSEGraph {

	public static class Node {
		public final String label;
		public final String color;
		public double x, y, width, height;

		Node(String label, String color) {
			this.label = label;
			this.color = color;
		}
	}

	public static class Edge {
		public final Node from, to;
		/** routed path as x1, y1, x2, y2, ... */
		public double[] path;

		Edge(Node from, Node to) {
			this.from = from;
			this.to = to;
		}
	}

	private final List<Node> nodes = new ArrayList<Node>();
	private final List<Edge> edges = new ArrayList<Edge>();

	public Node addNode(String label, String color) {
		Node n = new Node(label, color);
		nodes.add(n);
		return n;
	}

	public Edge addEdge(Node from, Node to) {
		Edge e = new Edge(from, to);
		edges.add(e);
		return e;
	}

	public List<Node> nodes() {
		return nodes;
	}

	public List<Edge> edges() {
		return edges;
	}

	public int numberOfNodes() {
		return nodes.size();
	}

	public int numberOfEdges() {
		return edges.size();
	}

	public void dispose() {
		edges.clear();
		nodes.clear();
	}
}
