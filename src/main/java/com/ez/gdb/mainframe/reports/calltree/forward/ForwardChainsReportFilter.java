/*
 * Limits call-tree inputs to one project. Its input collector is an ODBProgramCollector that runs
 * PROGRAM_EXISTENT_QUERY. That query lists Program vertices of the listed type codes whose first
 * incoming ProxyFor proxy has no Ancestor edge, with their rid, name, sid, source type and source
 * path. getChildrenQuery finds the ProgramProxy children of a list of ancestor sids.
 */
package com.ez.gdb.mainframe.reports.calltree.forward;

import com.ez.gdb.core.collectors.ODBAbstractCollector;
import com.ez.gdb.core.collectors.ODBProgramCollector;
import com.ez.gdb.mainframe.reports.calltree.CalltreeReportsFilter;
import com.ez.mainframe.model.ProjectInfo;

public class ForwardChainsReportFilter extends CalltreeReportsFilter {

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n" + //$NON-NLS-1$
            "\u00A9 Copyright Example Vendor Inc. 2003, 2016.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +//$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n"; //$NON-NLS-1$
    
    static final String PROGRAM_EXISTENT_QUERY =
            "select @RID.asString() as prgrid, name, sid, $s.type as type, $s.full as path" +
            "   from Program " +
            " let $s = out('SourceInfo')[0], $a = in('ProxyFor')[0].out('Ancestor') " +
            "where (type = 1 or type=8 or type = 2 or type = 3 or type = 10 or type = 11 or type = 13) and $a.size() = 0 @@@@@EZLEGACY@AND@@@@ " +
            " limit " + ODBAbstractCollector.LIMIT;
    

    public ForwardChainsReportFilter(ProjectInfo projectInfo) {
        super(projectInfo);
    }
    
    
    @Override
    protected ODBAbstractCollector getInputCollector() {
        // A new collector is created on each call and given the fixed program query.
        ODBProgramCollector pc = new ODBProgramCollector();
        pc.setQuery(PROGRAM_EXISTENT_QUERY);
        return pc;
    }
    
    @Override
    protected String getChildrenQuery() {
        // prgrid falls back to the proxy's own rid when it has no ProxyFor target, so such a proxy
        // still yields a row, with a null path. The ? placeholder takes the list of ancestor sids,
        // and rows whose sid is -1 are excluded.
        return "select ifnull(out('ProxyFor')[0], @rid).asString() as prgrid, name, sid, type,  $p.full as path, $a.sid as ancsid, $a.name as ancname " +
            " from ProgramProxy \n " +
            "let $a = out('Ancestor')[0], $p = out('ProxyFor')[0].out('SourceInfo')[0] " +
            " where aliasType = 0 and ( type = 15 or type = 16 or type = 1 )  and  $a.sid in list(?) and sid<>-1";
    }

}
