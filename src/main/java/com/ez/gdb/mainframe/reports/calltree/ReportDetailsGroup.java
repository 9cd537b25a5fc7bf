/*
 * Produces the call chains that start at one program as string rows, one at a time, by an
 * iterative depth-first walk over node data from the data source, where each node is a name plus
 * the RIDs of its children. getRow computes the next row lazily and keeps it until removeRow is
 * called, and isParsed turns true once no row is left. A stack of State objects holds the walk
 * position between calls. When setChildren has been given associated RIDs, each of them is walked
 * in name order as a root instead of the program's own RID.
 */
package com.ez.gdb.mainframe.reports.calltree;

import com.ez.internal.utils.Pair;
import com.ez.report.application.ezreport.reports.calltree.Group;
import com.ez.report.generation.common.utils.ReportsUtils;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Group that produces the call chains of a program, one row at a time.
 */
public class ReportDetailsGroup extends Group {
	private static final Logger L = LoggerFactory.getLogger(ReportDetailsGroup.class);
	
	/**
	 * Counts the rows produced so far; getRow increments it only when a new non-null row is
	 * obtained.
	 */
	int rowNo = 0;
	public final String odbRID;
	private String[] row = null;
	private Stack<State> states = new Stack<>();
	private final CalltreeReportsAbstractDS ds;

	private boolean processed = false;
	private final Integer limit;
	
	private boolean isForward = false;
	
	private Set<String> assChildren = null;
	private Map<String, String> assChildNames;
	private List<String> sortedNames;

	/**
	 * constructor
	 * @param ds
	 * @param direction
	 * @param prgsg
	 * @param inptRID
	 * @param limit
	 * @param isForward
	 */
	public ReportDetailsGroup(CalltreeReportsAbstractDS ds, String direction, EZSourceProgramIDSg prgsg, String inptRID, Integer limit, boolean isForward) {
		super(direction);
		this.prgName = prgsg.getListableName();
		// Resolves to inptRID whenever it is non-null, otherwise to the segment's own RID.
		this.odbRID = inptRID != null && !inptRID.equals(prgsg.getOdbRID()) ? inptRID : prgsg.getOdbRID();
		this.ds = ds;
		this.limit = limit;
		this.isForward = isForward;
	}

	@Override
	public void selectRow() {

	}

	/**
	 * returns the current row as a string
	 */
	public String getRowAsString() {
		StringBuffer buf = new StringBuffer();
		String[] row = getRow();
		String pName = row[0];
		buf.append(pName);
		for (int i = 1; i < row.length; i++) {
			pName = row[i];
			if (pName == null) {
				break;
			} else {
				buf.append(direction).append(pName);
			}
		}
		return ReportsUtils.stripNonValidXMLCharacters(buf.toString(), true);
	}

	/**
	 * @return the current row as a List<String>
	 */
	public List<String> getRowAsList() {
		String[] row = getRow();
		List<String> rowAsList = new ArrayList<>();
		String pName = row[0];
		rowAsList.add(pName);
		for (int i=1; i<row.length; i++) {
			pName = row[i];
			if (pName == null) {
				break;
			}else {
				rowAsList.add(pName);
			}
		}
		return rowAsList;
	}

	@Override
	public boolean isParsed() {
		return getRow() == null;
	}

	@Override
	public String[] getRow() {
		// The cached row is returned again on every call until removeRow clears it, so callers
		// must call removeRow to advance.
		if (row == null) {
			row = obtainRow();
			if (row != null) {
				rowNo++;
			}
		}
		return row;
	}

	@Override
	public void removeRow() {
		row = null;
	}

	private String[] obtainRow() {
		// Seeds the stack with a root only once per root: processed blocks reseeding until the
		// walk of the current root is exhausted and reset below.
		if (!processed && states.isEmpty()) {
			processed = true;
			Pair<String,List<String>> node = null;
			// Once setChildren has supplied associated RIDs, the program's own odbRID is never
			// walked; each associated child is taken and removed in sorted order.
			if (sortedNames != null) {
				if (!sortedNames.isEmpty()) {
					String assName = sortedNames.remove(0);
					String assRID = assChildNames.remove(assName);
					node = ds.getDataFor(assRID);
				}
			} else {
				node = ds.getDataFor(odbRID);
			}

		
			// A root with no loaded data or no children yields no row at all.
			if (node != null && node.getSecond() != null && !node.getSecond().isEmpty()) {
				State state = new State();
				state.node = node;
				state.chain.add(state.node.getFirst());
				states.push(state);
			}
		}
		String[] row = null;
		if (!states.isEmpty()) {
			row = getChain(states.peek());
		}
		// When the current root is exhausted and associated children remain, processed is reset so
		// the recursive call seeds the next one.
		if (row == null && sortedNames != null && !sortedNames.isEmpty()) {
			processed = false;
			row = obtainRow();
		}

		return row;
	}
	
	/**
	 * gets the chain
	 * Assumes that the state queue is not empty
	 * @param state
	 * @return the next chain, or null if there is none
	 */
	private String[] getChain(State state) {
		String[] ret = null;
		// Runs until one row is found or the stack empties; a row is emitted at a leaf, at a depth
		// cut by the limit, or where a cycle is detected.
		while (ret == null && !states.isEmpty()) {
			// first expand what to expand
			if (!state.expanded) {
				// get the subtree
				Map<String,String> children = null;
				// A node is expanded only while its chain size is at most limit, so rows hold at
				// most limit plus one names; with limit 2, [A,B] expands but [A,B,C] is emitted.
				if (limit == null || limit >= state.chain.size()) {
					children = getChildren(state.node);
				}
				if (children != null && !children.isEmpty()) {		
					// In forward mode the expanded parent is recorded as used; in backward mode
					// getChildren records each loaded child instead.
					if (isForward) {
						ds.checkAndAddUsedProgram(state.node.getFirst());
					}
					state.expanded = true;
					List<String> lst = new ArrayList<>(children.keySet());
					Collections.sort(lst, String.CASE_INSENSITIVE_ORDER);
					state.namesToExpand = lst;
					state.idxToExpand = 0;
					state.children = children;
				} else {
					ret = state.chain.toArray(new String[0]);
					states.pop();
				}
			}
			if (ret == null) { // it was not derived a leaf node
				// All children visited, so this node is dropped and the walk resumes the parent's
				// next child.
				if (state.idxToExpand >= state.namesToExpand.size()) { // everything was expanded
					states.pop();
					if (!states.isEmpty()) {
						state = states.peek();
					}
				} else {
					String cName = state.namesToExpand.get(state.idxToExpand);
					state.idxToExpand++;
					// A name already on the chain ends the branch: the chain is emitted with the
					// repeated name appended and not descended into.
					boolean cycle = state.chain.contains(cName);
					ArrayList<String> chain = new ArrayList<>(state.chain);
					chain.add(cName);
					if (!cycle) {
						State newState = new State();
						newState.node = ds.getDataFor(state.children.get(cName));
						newState.chain = chain;
						states.push(newState);
						state = newState;
					} else {		
						ret = chain.toArray(new String[0]);
					}
				}
			}	
		}
		return ret;
	}

	/**
	 * Recursive form of the same walk that appends every chain to ret, looking nodes up in tmp;
	 * chain is one shared list that each call trims on return so the caller can reuse it.
	 */
	protected List<String> buildChains(List<String[]> ret, Map<String,Pair<String,List<String>>> tmp, List<String> chain,
			Pair<String,List<String>> p) {
		List<String> childrenIds = p.getSecond();
		if (chain == null && !(childrenIds == null || childrenIds.isEmpty())) {// the first root element
			chain = new ArrayList<>();
			chain.add(p.getFirst());
		}
		if (childrenIds != null && chain != null) {
			Map<String,String> children = getChildren(p);
			if (!children.isEmpty()) {
				List<String> lst = new ArrayList<>(children.keySet());
				Collections.sort(lst, String.CASE_INSENSITIVE_ORDER);
				for (String cName : lst) {
					boolean cycle = chain.contains(cName);
					chain.add(cName);
					if (!cycle) {
						p = tmp.get(children.get(cName));
						chain = buildChains(ret, tmp, chain, p);
					} else {
						ret.add(chain.toArray(new String[0]));
						chain.remove(chain.size() - 1);
					}
				}
				// Removes this node's own name after all its children are done, restoring the
				// caller's chain.
				chain.remove(chain.size() - 1);
			} else {
				ret.add(chain.toArray(new String[0]));
				chain.remove(chain.size() - 1);
			}
		} else if (chain != null) { // when rooting from the second level or up
			ret.add(chain.toArray(new String[0]));
			chain.remove(chain.size() - 1);
		}
		return chain;
	}

	/**
	 * Keys children by name, so two child RIDs resolving to the same name collapse to the last
	 * one; RIDs with no loaded data are skipped.
	 */
	protected Map<String,String> getChildren(Pair<String,List<String>> p) {
		Map<String,String> children = new HashMap<>();
		if (p.getSecond() != null) {
			for (String cRID : p.getSecond()) {

				Pair<String,List<String>> pp = ds.getDataFor(cRID);
				if (pp != null) {
					if (!isForward) {
						ds.checkAndAddUsedProgram(pp.getFirst());
					}
					children.put(pp.getFirst(), cRID);
				} else {
					L.debug("child not loaded; cRID={}", cRID);
				}
			}

		}

		return children;
	}

	public void setChildren(Set<String> children) {
		this.assChildren = children;
		if (assChildren == null || assChildren.isEmpty()) {
			sortedNames = null;
			assChildNames = null;
		} else {
			assChildNames = new HashMap<>();
			for (String rid : assChildren) {
				// Names here are sorted in natural, case-sensitive order, unlike the
				// case-insensitive order used for children during the walk.
				Pair<String,List<String>> p = ds.getDataFor(rid);
				if (p != null) {
					assChildNames.put(p.getFirst(), rid);
				}
			}
			sortedNames = new ArrayList<>(assChildNames.keySet());
			Collections.sort(sortedNames);
		}
	}

	/**
	 * Class used to hold traversal state
	 */
	class State {
		/**
		 * One stack frame of the walk: the node, the chain leading to it, its sorted child names
		 * and the index of the next child to descend into.
		 */
		public boolean expanded = false;
		public Pair<String,List<String>> node;
		List<String> chain = new ArrayList<>();
		int idxToExpand = 0;
		List<String> namesToExpand = new ArrayList<>();
		public Map<String,String> children;
	}
}
