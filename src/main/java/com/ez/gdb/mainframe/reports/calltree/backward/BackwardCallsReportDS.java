/*
 * Builds the graph SQL that the shared call-tree data source runs to walk call chains backwards,
 * from a program to its callers. getFirstStepQuery finds an input's calling proxies, either by sid
 * or, when sid is -1 or occur is false, by proxy name and type. getQuery traverses incoming
 * ProgramCall and ProxyFor edges breadth first, with limit markers filled by the parent. Both
 * queries use child rids that registerChildren stores per input key in the inherited children map.
 */
package com.ez.gdb.mainframe.reports.calltree.backward;

import com.ez.gdb.mainframe.reports.calltree.CalltreeReportsAbstractBuilder;
import com.ez.gdb.mainframe.reports.calltree.CalltreeReportsAbstractDS;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.Vertex;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackwardCallsReportDS extends CalltreeReportsAbstractDS {
	public static final String COPYRIGHT="\n\nLicensed Materials - Property of IBM\n5737-B16\n© Copyright IBM Corp. 2003, 2021.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(BackwardCallsReportDS.class);
	
	/**
	 * These placeholders are substituted with plain String.replace in the query templates below.
	 */
	private static final String TYPE_MARKER="@@type@@";
	private static final String NAME_MARKER="@@name@@";	
	private static final String CHILDREN_RID_MARKER="@@childRid@@";
	private static final String CHILDREN_MARKER="@@children@@";
	private static final String CHILDREN_PART="or (@rid in @@childRid@@)";
	
	/**
	 * $a follows in ProxyFor, in ProgramCall, in ProxyFor from each matched Program to collect its
	 * calling proxies. $pp takes the proxy with aliasType 0 for the name. Rows with no callers are
	 * dropped by $a.size() > 0.
	 */
	private static final String queryStep1="select @rid.asString() as startRid, " +
			
			"$pp.name as name, $a.@rid.asString() as calledProxies, $a.out('ProxyFor').name.asString() as calledProxiesName, " +
			"in('ProxyFor')[0].out('Ancestor')[0].name as ancestor, type \n" +
			" from Program \n" +
			
			" let $a = in('ProxyFor').in('ProgramCall').in('ProxyFor'), \n" +
			" $pp = in('ProxyFor')[aliasType = 0] where " + ID_MARKER + " and $a.size() > 0 FETCHPLAN in_*:-2 out_*:-2";
	
	/**
	 * CHILDREN_MARKER becomes either an extra OR clause over child rids or an empty string.
	 */
	private static final String queryStep1WithNameType="select @rid.asString() as calledProxies " +
												"from ProgramProxy " +
												"where ( name = '" + NAME_MARKER + "' and type=" + TYPE_MARKER+") "+
												CHILDREN_MARKER + 
											" FETCHPLAN in_*:-2 out_*:-2";
	/**
	 * The EZLEGACY markers are left in place here and filled later by generateQuery and
	 * replaceLimitMarkersInQuery. Only ProgramProxy rows of the traversal are returned.
	 */
	private String commandWithSID="select @rid.asString() as startRid, ifnull(out('ProxyFor')[0].name, name) as name, $a.@rid.asString() as calledProxies, " +
										"$a.out('ProxyFor').name.asString() as calledProxiesName, " + 
			"out('Ancestor')[0].name as ancestor, type \n" +
										"from\t(traverse in('ProgramCall','ProxyFor') \n" +
										"\tfrom (select from ProgramProxy where ((" + 
														" @rid in "+ ID_MARKER + ")" +
														"@@@@@EZLEGACY_NAME@@@@" + 
														" ) FETCHPLAN in_*:-2 out_*:-2) " +
														"@@@@@EZLEGACY_LIMIT@@@@" + 
														"@@@@@WHILE@EZLEGACY@@@@ STRATEGY BREADTH_FIRST) \n" +
										"let $a = in('ProgramCall').in('ProxyFor') " + 
										"where @class='ProgramProxy' ";
	
	public BackwardCallsReportDS(Collection inputs, Integer depthLimit, String chainDirection, CalltreeReportsAbstractBuilder builder, IProgressMonitor pmonitor) {
		super(inputs, depthLimit, chainDirection, builder, pmonitor);
	}

	@Override
	protected String getQuery(EZSourceProgramIDSg inpt, boolean decreaseLimit) {
		String query = generateQuery(inpt, commandWithSID, false);
		// decreaseLimit is forwarded so the parent decides whether the depth limit is lowered for
		// this query.
		query=replaceLimitMarkersInQuery(inpt, query, decreaseLimit);
		L.trace("query: {}", query);
		return query;
	}

	@Override
	protected String getFirstStepQuery(EZSourceProgramIDSg input, boolean isProcessing) {
		Integer sid=input.getProgramId();
		String queryFirstStep=null;
		// A sid of -1, or an occur flag that is explicitly false, means the program is matched by
		// name and type instead of sid. While processing, such inputs get no first-step query, and
		// null is returned.
		if((sid!=null && sid.intValue()==-1) || (input.getOccur()!=null && input.getOccur()==false)){
			if(!isProcessing){
				String key = getInptKey(input);
				registerChildren(input, key, true);
				Set <String> cChildren=children.get(key);
				// Backslashes are escaped before quotes so the added escapes are not doubled. For
				// example, O'X becomes O\'X inside the quoted literal.
				queryFirstStep=queryStep1WithNameType.replace(NAME_MARKER, escapeStringLiteral(input.getProgramName()));
				queryFirstStep=queryFirstStep.replace(TYPE_MARKER, input.getTypeId().toString());
				if(cChildren!=null && !cChildren.isEmpty()){
					queryFirstStep=queryFirstStep.replace(CHILDREN_MARKER, CHILDREN_PART);
					// Set.toString yields a bracketed list such as [#12:3, #12:7], which is used
					// directly as the rid list.
					queryFirstStep=queryFirstStep.replace(CHILDREN_RID_MARKER, cChildren.toString());
				} else {
					queryFirstStep=queryFirstStep.replace(CHILDREN_MARKER, "");
				}
			} else {
				return null;
			}
		} else {
				String key = getInptKey(input);
				registerChildren(input, key, true);
				Set <String> cChildren=children.get(key);
				if(cChildren!=null && !cChildren.isEmpty()){
					// With registered children the query starts from those rids. Otherwise it
					// matches the program by its sid.
					queryFirstStep=queryStep1.replace(ID_MARKER, " @rid in " + cChildren.toString());
				} else {
					queryFirstStep=queryStep1.replace(ID_MARKER, " sid = " + input.getProgramId());
				}
		}
		return queryFirstStep;
	}
	
	private static String escapeStringLiteral(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	protected boolean vertexHasDirectionalEdges(Vertex v) {
		// A vertex has backward edges when at least one ProgramCall edge points into it.
		return v.getEdges(Direction.IN, "ProgramCall").iterator().hasNext();
	}
}
