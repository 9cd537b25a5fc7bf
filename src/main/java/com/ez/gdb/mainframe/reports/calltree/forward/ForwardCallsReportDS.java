/*
 * Supplies the forward, caller-to-callee graph queries for the call-tree data source and sets the
 * inherited isForward flag. getFirstStepQuery fills the queryStep1 template through generateQuery.
 * getQuery fills the commandForward template the same way, then passes it through
 * replaceLimitMarkersInQuery along with the caller's decreaseLimit flag. vertexHasDirectionalEdges
 * treats a vertex as directional when it has an outgoing ProxyFor edge.
 */
package com.ez.gdb.mainframe.reports.calltree.forward;

import com.ez.gdb.mainframe.reports.calltree.CalltreeReportsAbstractDS;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.Vertex;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForwardCallsReportDS extends CalltreeReportsAbstractDS {

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n" + //$NON-NLS-1$
            "\u00A9 Copyright Example Vendor Inc. 2003, 2021.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +//$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n"; //$NON-NLS-1$
    
    private static final Logger L = LoggerFactory.getLogger(ForwardCallsReportDS.class);
    /**
     * Starting from the selected ProgramProxy vertices, this traverses outgoing ProgramCall and
     * ProxyFor edges breadth-first and keeps only ProgramProxy rows. For each row, $a collects the
     * ProgramCall edges that leave the program the proxy stands for, which gives the called
     * proxies' rids and names; the row also carries its Ancestor name. The @@@@@ markers are
     * filled by generateQuery and replaceLimitMarkersInQuery.
     */
    private String commandForward =
            "select @rid.asString() as startRid, name, $a.in.@rid.asString() as calledProxies, $a.in.name.asString() as calledProxiesName, out('Ancestor')[0].name as ancestor, type \n" +
            "from\t(traverse out('ProgramCall','ProxyFor') \n" +
            "\tfrom (select from ProgramProxy where ( (@rid in @@@@@EZLEGACY@@@@)@@@@@EZLEGACY_NAME@@@@ ) FETCHPLAN in_*:-2 out_*:-2) @@@@@EZLEGACY_LIMIT@@@@@@@@@WHILE@EZLEGACY@@@@ STRATEGY BREADTH_FIRST) \n" +
            "let $a = out('ProxyFor').outE('ProgramCall') where @class='ProgramProxy'";
    /**
     * This first-step query starts from Program vertices that have at least one outgoing
     * ProgramCall edge and whose sid matches the filled-in marker. It takes the name from incoming
     * proxies with aliasType 0. Its column names match those of commandForward, so both results
     * can be read the same way.
     */
    private static final String queryStep1 =
            "select @rid.asString() as startRid, $pp.name as name, $callE.in.@rid.asString() as calledProxies, $callE.in.name.asString() as calledProxiesName, in('ProxyFor')[0].out('Ancestor')[0].name as ancestor, type \n" +
            " from  Program \n" +
            " let $callE = outE('ProgramCall'),\n" +
            " $pp = in('ProxyFor')[aliasType = 0] where sid in @@@@@EZLEGACY@@@@ and $callE.size() > 0"; //$NON-NLS-1$

    
    
    public ForwardCallsReportDS(Collection inputs, Integer depthLimit, String chainDirection, ForwardCallsReportBuilder reportBuilder, IProgressMonitor pmonitor) {
        super(inputs, depthLimit, chainDirection, reportBuilder, pmonitor);
        // The flag is set after the superclass constructor has run.
        isForward = true;
    }

    @Override
    protected String getQuery(EZSourceProgramIDSg inpt, boolean decreaseLimit) {
        // The third argument is false here and true in getFirstStepQuery.
        String query = generateQuery(inpt, commandForward, false);
        query = replaceLimitMarkersInQuery(inpt, query, decreaseLimit);
        L.trace("query: {}", query);
        return query;
    }
    
    @Override
    protected String getFirstStepQuery(EZSourceProgramIDSg input, boolean isProcessing){
        return generateQuery(input, queryStep1, true);
    }

    @Override
    protected boolean vertexHasDirectionalEdges(Vertex v) {
        // This only checks whether at least one outgoing ProxyFor edge exists, so a proxy with no
        // target program returns false.
        return v.getEdges(Direction.OUT, "ProxyFor").iterator().hasNext();
    }

}
