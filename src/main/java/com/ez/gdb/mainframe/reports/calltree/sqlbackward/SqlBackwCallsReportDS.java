package com.ez.gdb.mainframe.reports.calltree.sqlbackward;

import com.ez.gdb.mainframe.reports.calltree.CalltreeReportsAbstractBuilder;
import com.ez.gdb.mainframe.reports.calltree.CalltreeReportsAbstractDS;
import com.ez.gdb.mainframe.reports.calltree.ReportDetailsGroup;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.Pair;
import com.ez.report.generation.common.datasource.DSFactory;
import com.ez.report.generation.common.datasource.ElementGroupInfo;
import com.ez.report.generation.common.datasource.ObjectForSubreport;
import com.ez.report.generation.common.datasource.SC3DataSource;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.model.segments.EZSourceSQLTableIDSg;
import com.ez.workspace.preferences.WorkspacePrefUtils;
import com.orientechnologies.orient.core.sql.OCommandSQL;
import com.tinkerpop.blueprints.CloseableIterable;
import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.Vertex;
import com.tinkerpop.blueprints.impls.orient.OrientElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data source for the SQL backward call tree report; also generates the summary of used resources
 * 
 */
public class SqlBackwCallsReportDS extends CalltreeReportsAbstractDS
{
    /** copyright */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n" + //
            "5737-B16\n" + //
            "© Copyright Sample Vendor 2003, 2021.\n" + //
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //
            "restricted by GSA ADP Schedule Contract with Sample Vendor.\n" + //
            "\n";

    private static final Logger LOG = LoggerFactory.getLogger(SqlBackwCallsReportDS.class);

    /**
     * Wraps each table name in the list() of programsQuery.
     */
    private static final String QUOTE = "'";

    /**
     * query to extract information about programs, programs that call them, programs called by them
     */
    private String commandBackward = // 
    "select @rid.asString() as startRid, name, $a.out.inE('ProxyFor').out.@rid.asString() as calledProxies, " + // 
            "$a.out.inE('ProxyFor').out.name.asString() as calledProxiesName, " + // 
            "out('Ancestor')[0].name as ancestor " + //
            "from\t(traverse in('ProxyFor','ProgramCall') \t" + // 
            "from (select from ProgramProxy where (( @rid in @@@@@EZLEGACY@@@@)@@@@@EZLEGACY_NAME@@@@ ) FETCHPLAN in_*:-2 out_*:-2) " + // 
            "@@@@@EZLEGACY_LIMIT@@@@@@@@@WHILE@EZLEGACY@@@@ STRATEGY BREADTH_FIRST) \n" + // 
            "let $a = inE('ProgramCall') where @class='ProgramProxy'";

    /**
     * query for the programs using the given SQL tables
     */
    private String programsQuery = //
    " select prgRid, name from SqlUsageInfo where name in list(@@@@@EZLEGACY@@@@)";

    /**
     * query to extract details about the programs
     */
    private String progDetailQuery = // 
    "select name, @rid.asString() as prgRID, type, $a.name as ancestor, $a.@rid.asString() as ancRID, $a.type as ancType, " //
            + // 
            "inE('ProxyFor').out[0].@rid.asString() as proxyRID  from Program " + // 
            "let $a = in('ProxyFor')[0].out('Ancestor')[0] " + //
            "where @rid in list( @@@@@EZLEGACY@@@@ )";

    /**
     * program rid -> detail
     */
    Map<String, Pair<String, Set<String>>> progs = new HashMap<>();

    /**
     * sql table name to list with program rids
     */
    Map<String, Set<String>> sqls = new HashMap<>();

    /**
     * SQL table names taken from the inputs
     */
    private Set<String> inputSqlTbls = new HashSet<>();

    /**
     * keeps all SQL tables corresponding to current group
     */
    private Set<String> currentSqlTables;

    /**
     * The summary data source shared with the builder; buildSummary adds one SC3DataSource per
     * used table to it.
     */
    ElementGroupInfo sqlSummaryDS;

    /**
     * Proxy rid to program rid, filled in fillProgramsDetail and read in buildNextGroup to reach
     * progs entries from proxy rids.
     */
    Map<String, String> prgForProxy = new HashMap<>();

    /**
     * Constructor
     * 
     * @param inputs
     * @param depthLimit
     * @param chainDirection
     * @param sqlSummaryDS
     * @param builder
     * @param pmonitor
     */
    public SqlBackwCallsReportDS(Collection inputs, Integer depthLimit, String chainDirection, ElementGroupInfo sqlSummaryDS,
            CalltreeReportsAbstractBuilder builder, IProgressMonitor pmonitor)
    {
        super(inputs, depthLimit, chainDirection, builder, pmonitor);
        // Kept by reference, so buildSummary fills the object the builder has already placed in
        // the report parameters.
        this.sqlSummaryDS = sqlSummaryDS;
        queryFilter = " @rid ";
    }

    @Override
    protected void prepareInputs()
    {
        // at this moment inputPrgs holds the SQL table inputs; collect the table names,
        // then inputPrgs will contain the programs using them
        if (inputPrgs == null || inputPrgs.isEmpty()) { return; }

        StringBuilder sb = new StringBuilder();
        Iterator it = inputPrgs.iterator();
        EZEntityID id = null;
        EZSourceProjectIDSg prjSg = null;
        EZSourceSQLTableIDSg sg = null;
        while (it.hasNext())
        {
            id = (EZEntityID) it.next();
            // The project segment is taken from the first input only and is reused for every
            // program id built in fillProgramsDetail.
            if (prjSg == null)
            {
                prjSg = (EZSourceProjectIDSg) id.getSegment(EZSourceProjectIDSg.class);
            }
            sg = (EZSourceSQLTableIDSg) id.getSegment(EZSourceSQLTableIDSg.class);
            // Inputs without an SQL table segment add no name, but they are still removed below.
            if (sg != null)
            {
                sb.append(QUOTE);
                String tn = sg.getSQLTableName();
                if (tn.contains(QUOTE))
                {
                    // A quote inside a name is escaped with a backslash so it does not end the
                    // literal early: O'X becomes 'O\'X'. "\\\\" is one literal backslash after
                    // Java and regex unescaping.
                    tn = tn.replaceAll(QUOTE, "\\\\" + QUOTE);
                }
                sb.append(tn);
                sb.append(QUOTE);
                sb.append(", ");
                // The unescaped name is kept, because query results and the summary compare
                // against the plain name.
                inputSqlTbls.add(sg.getSQLTableName());
            }
            // Each input is removed as it is read, so inputPrgs can be refilled with programs.
            it.remove();
        }
        if (sb.length() > 0)
        {
            // Removes only the comma of the last separator and leaves a trailing space: "'T1',
            // 'T2', " becomes "'T1', 'T2' ".
            sb.delete(sb.length() - 2, sb.length() - 1);
        }
        inputPrgs.clear();
        String query = programsQuery.replace("@@@@@EZLEGACY@@@@", sb.toString());
        CloseableIterable res = (CloseableIterable) dbg.command(new OCommandSQL(query)).execute();
        if (res != null)
        {
            // assemble the programs
            it = res.iterator();
            OrientElement elem = null;
            String progRid = null;
            String sqlTblName = null;
            Pair<String, Set<String>> tmp = null;
            Set<String> sqlNames = null;
            Set<String> progRIDs = null;
            while (it.hasNext())
            {
                elem = (OrientElement) it.next();
                // Trimmed, like prgRID in fillProgramsDetail, so rids from both queries match as
                // keys of progs.
                progRid = ((String) elem.getProperty("prgRid")).trim();
                sqlTblName = (String) elem.getProperty("name");
                // Two indexes are built from the same rows. progs maps a program rid to its
                // tables, and sqls maps a table to its program rids. Program p using T1 and T2
                // gives progs {p={T1,T2}} and sqls {T1={p}, T2={p}}.
                tmp = progs.get(progRid);
                if (tmp == null)
                {
                    tmp = new Pair<>();
                    progs.put(progRid, tmp);
                }
                sqlNames = tmp.getSecond();
                if (sqlNames == null)
                {
                    sqlNames = new HashSet<>();
                    tmp.setSecond(sqlNames);
                }
                sqlNames.add(sqlTblName);

                progRIDs = sqls.get(sqlTblName);
                if (progRIDs == null)
                {
                    progRIDs = new HashSet<>();
                    sqls.put(sqlTblName, progRIDs);
                }
                progRIDs.add(progRid);
            }
            // Runs even when the result had no rows; names, the no-input state and the summary are
            // all set up there.
            fillProgramsDetail(prjSg);
            return;
        }
        // Reached only when the command returned null. Both indexes are emptied and inputPrgs
        // stays empty.
        progs.clear();
        sqls.clear();
        LOG.debug("there are no programs using SQL tables: {}", inputSqlTbls.toString());
    }

    /**
     * queries orient and creates a map with the program RIDs as keys
     * 
     * @param inptSg
     * @return the collected data
     */
    @Override
    protected Map<String, Pair<String, List<String>>> getData(EZSourceProgramIDSg inptSg)
    {
        // query program details from orient based on EZSourceProgramIDSg inputs
        Map<String, Pair<String, List<String>>> tmp = new HashMap<>();

        Set<String> allCalledProxies = new HashSet<>();
        Set<String> ridsToResolve = new HashSet<>();
        String query = null;

        long startLocal = 0l;
        // check prefstore
        boolean restrictedVisibilityStatus = WorkspacePrefUtils.getPreferenceStore().getBoolean(
                "callgraphRestrictedNodesVisibility");

        query = getQuery(inptSg, false);

        if (query != null && !query.isEmpty())
        {
            LOG.trace("executed query: {}", query);
            startLocal = System.currentTimeMillis();
            CloseableIterable res = (CloseableIterable) dbg.command(new OCommandSQL(query)).execute();
            LOG.debug("execute query in: {}ms", (System.currentTimeMillis() - startLocal));

            // The restricted-visibility preference read above is passed through to processResult.
            processResult(inptSg, res, tmp, allCalledProxies, ridsToResolve, restrictedVisibilityStatus);
            res.close();
        }
        else
        {
            // A null or empty query leaves the returned map empty.
            LOG.warn("please get a query");
        }

        return tmp;
    }

    /**
     * runs query for the list of programs; after the results are available, build the list of programs
     */
    private void fillProgramsDetail(EZSourceProjectIDSg prjSg)
    {
        // collect the program rids
        StringBuilder sb = new StringBuilder();

        // The rids are listed unquoted, e.g. "#12:3, #12:7 " after the trailing comma is removed.
        for (String rid : progs.keySet())
        {
            sb.append(rid);
            sb.append(", ");
        }
        if (sb.length() > 0)
        {
            sb.delete(sb.length() - 2, sb.length() - 1);
        }

        String query = progDetailQuery.replace("@@@@@EZLEGACY@@@@", sb.toString());
        // With no program using the tables there is nothing to query.
        CloseableIterable res = progs.isEmpty() ? null : (CloseableIterable) dbg.command(new OCommandSQL(query)).execute();
        if (res != null)
        {
            // assemble the programs
            // add them to inputPrgs
            EZEntityID id = null;
            EZSourceProgramIDSg sg = null;
            String fullPrgName = null;
            String ancestor = null;
            String prgName = null;

            Iterator it = res.iterator();

            // position in list to insert
            int k = 0;
            int comp = 0;

            while (it.hasNext())
            {
                OrientElement elem = (OrientElement) it.next();
                String progRid = ((String) elem.getProperty("prgRID")).trim();
                prgName = (String) elem.getProperty("name");
                Integer prgType = (Integer) elem.getProperty("type");
                String proxyRID = (String) elem.getProperty("proxyRID");

                ancestor = (String) elem.getProperty("ancestor");
                sg = null;
                fullPrgName = prgName;
                // With an ancestor, the entry is named "ancestor:program" (e.g. "LIB:PRG1") and
                // its id points at the ancestor rid. The proxy is recorded as a child of that
                // ancestor so buildNextGroup can merge its children's tables. Without an ancestor
                // the id points at the proxy rid.
                if (ancestor != null && !ancestor.isEmpty())
                {
                    fullPrgName = ancestor + ":" + prgName;

                    Integer ancestorType = (Integer) elem.getProperty("ancType");

                    sg = new EZSourceProgramIDSg(ancestor, null, ancestorType);

                    String ancestorRid = ((String) elem.getProperty("ancRID")).trim();
                    // set ancestor id
                    sg.setOdbRID(ancestorRid);
                    // add in children list
                    Set<String> cChildren = children.get(ancestorRid);
                    if (cChildren == null)
                    {
                        cChildren = new HashSet<>();
                        children.put(ancestorRid, cChildren);
                    }
                    cChildren.add(proxyRID);
                }
                else
                {
                    sg = new EZSourceProgramIDSg(prgName, null, prgType);
                    // set proxy id
                    sg.setOdbRID(proxyRID);
                }
                // Lets buildNextGroup find the program, and so its tables, from a group that
                // carries the proxy rid.
                prgForProxy.put(proxyRID, progRid);
                // The detail query selects only rids taken from the keys of progs, so this entry
                // exists.
                progs.get(progRid).setFirst(fullPrgName);

                // create entity id; sg holds the proxy rid or the ancestor rid
                id = new EZEntityID();
                id.addSegment(prjSg);
                id.addSegment(sg);
                // Insertion keeps inputPrgs sorted: k counts the program entries whose listable
                // name sorts before fullPrgName. For [A, C] and a new B, k is 1 and B goes between
                // them. An equal segment sets k to -1 and the id is not added, so an ancestor
                // shared by several programs appears once.
                k = 0;
                for (EZEntityID ent : inputPrgs)
                {
                    EZSourceProgramIDSg seg = (EZSourceProgramIDSg) ent.getSegment(EZSourceProgramIDSg.class);
                    // Entries without a program segment are skipped and do not count toward k.
                    if (seg == null) continue; // may be an SQL
                    if (seg.equals(sg))
                    {
                        k = -1; // avoid duplications
                        break;
                    }
                    // check position
                    comp = fullPrgName.compareTo(seg.getListableName());
                    if (comp < 0) break;
                    k++;
                }
                if (k > -1) ((List) inputPrgs).add(k, id);
            }
        }
        else
        {
            LOG.warn("no results for programs names! query={}", query);
        }

        // Order matters. inputPrgs must be complete before initNoInputs, and inputSqlTbls is
        // cleared only after buildSummary has read it.
        initNoInputs();

        buildSummary();

        inputSqlTbls.clear();
    }

    /**
     * gives the value of the usedResources field
     * 
     * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(net.sf.jasperreports.engine.JRField)
     */
    @Override
    public Object getFieldValue(JRField field) throws JRException
    {
        Object value = null;
        String fName = field.getName();

        if (fName.equals("usedResources"))
        {

            // we have sql tables only at top level
            String inputRid = currentGroup.odbRID;
            Set<String> sqlTbls = null;

            if (inputRid != null && !inputRid.isEmpty())
            {
                sqlTbls = currentSqlTables;
            }

            // When no tables apply, the field value stays null.
            if (sqlTbls != null)
            {
                List<String> tmp = new ArrayList<String>(sqlTbls);
                Collections.sort(tmp);

                // format result (eg. "used sql tables are T01, T02")

                String temp = tmp.toString();
                // Strips the brackets from List.toString: "[T01, T02]" becomes "T01, T02".
                temp = temp.substring(1, temp.length());
                temp = temp.substring(0, temp.length() - 1);
                value = Messages.getString(SqlBackwCallsReportDS.class, "program.uses.label", new String[]
                { temp });
            }

            LOG.trace("sql={}", value);

        }
        else
        {
            value = super.getFieldValue(field);
        }
        return value;

    }

    /**
     * handle sql table per program information
     * 
     * @see com.ez.gdb.mainframe.reports.calltree.CalltreeReportsAbstractDS#buildNextGroup()
     */
    @Override
    protected ReportDetailsGroup buildNextGroup()
    {
        ReportDetailsGroup gr = null;
        try
        {
            // Tables are attached in three tries: the group rid as a program rid, then as a proxy
            // rid through prgForProxy, then as an ancestor whose children's tables are merged. Each
            // hit removes the entry from progs, so a program's tables show with the first group
            // that reaches it and not again.
            gr = super.buildNextGroup();
            if (gr == null)
            {
                currentSqlTables = null;
            }
            else
            {
                if (progs.get(gr.odbRID) != null)
                {
                    currentSqlTables = progs.remove(gr.odbRID).getSecond();
                }
                else
                {
                    String prgRID = prgForProxy.get(gr.odbRID);

                    if (progs.get(prgRID) != null)
                    {
                        currentSqlTables = progs.remove(prgRID).getSecond();
                    }
                    else
                    {
                        Set<String> c = children.get(gr.odbRID);
                        if (c == null || c.isEmpty())
                        {
                            currentSqlTables = null;
                            return gr;
                        }
                        Set<String> tmp = new HashSet<>();
                        String cId = null;
                        for (String tId : c)
                        {
                            cId = prgForProxy.get(tId);
                            if (progs.get(cId) != null)
                            {
                                tmp.addAll(progs.remove(cId).getSecond());
                            }
                        }
                        currentSqlTables = tmp;
                    }
                }
            }
            return gr;
        }
        catch (Throwable e)
        {
            // The table set is reset before rethrowing, so a failed group leaves no tables
            // attached. Rethrowing a Throwable compiles because the try block throws only
            // unchecked exceptions.
            currentSqlTables = null;
            throw e;
        }
    }

    /**
     * @see com.ez.gdb.mainframe.reports.calltree.CalltreeReportsAbstractDS#addFinalParams()
     */
    @Override
    protected void addFinalParams()
    {
        // After the superclass parameters, the builder gets the total program count, with and
        // without results.
        super.addFinalParams();
        // tell builder how many programs were involved
        builder.h.setTotalPrgs(withResults + withoutResults);
    }

    /**
     * generate the summary data source; it will have one SC3DataSource per used SQL table and one for the unused
     * tables
     */
    private void buildSummary()
    {
        DSFactory factory = new DSFactory();
        SC3DataSource elemDS = null;
        List<ObjectForSubreport> objList = null;
        ObjectForSubreport obj = null;

        // Table names are sorted so summary groups appear in name order.
        List<String> tmp = new ArrayList<String>(inputSqlTbls);

        // sort data
        Collections.sort(tmp);

        List<String> notUsed = new ArrayList<String>();

        String[] results = null;
        for (String sqlTbl : tmp)
        {
            // This local shadows the field progs; this.progs below is the field. Entries are
            // removed from sqls as they are consumed.
            Set<String> progs = sqls.remove(sqlTbl);
            // A table no program uses is not given its own group. It is listed in one trailing
            // group instead.
            if (progs == null || progs.isEmpty())
            {
                notUsed.add(sqlTbl);
                LOG.info("{} is not used by a program", sqlTbl);
                continue;
            }

            elemDS = new SC3DataSource();
            elemDS.setLayout(2);
            elemDS.setTitle(sqlTbl);
            objList = new ArrayList<ObjectForSubreport>();
            elemDS.setList(objList);
            sqlSummaryDS.addDataSource(elemDS);

            // create list of names
            List<String> tempPrg = new ArrayList<String>();
            for (String rid : progs)
            {
                // Display names are the first part of the progs entry, set in fillProgramsDetail.
                String prgName = this.progs.get(rid).getFirst();
                tempPrg.add(prgName);
            }

            // sort names
            Collections.sort(tempPrg);
            for (String prgName : tempPrg)
            {
                results = new String[]
                { sqlTbl, prgName };
                obj = factory.createObj(1, results, "");
                // The anchor joins program and table names, e.g. "PRG1_T01".
                obj.setAnchor(prgName + "_" + sqlTbl);
                objList.add(obj);
            }
        }

        // display not used resources
        if (notUsed.isEmpty()) return;

        // The unused-tables label is both the group title and the first column of each of its
        // rows.
        String groupLbl = Messages.getString(SqlBackwCallsReportDS.class, "noUsed.resources.label");

        elemDS = new SC3DataSource();
        elemDS.setLayout(2);
        elemDS.setTitle(groupLbl);

        objList = new ArrayList<ObjectForSubreport>();
        elemDS.setList(objList);
        sqlSummaryDS.addDataSource(elemDS);

        // sort them
        Collections.sort(notUsed);
        for (String tbl : notUsed)
        {
            results = new String[]
            { groupLbl, tbl };
            obj = factory.createObj(1, results, "");
            objList.add(obj);
        }
    }

    @Override
    protected void writeRowToCSV()
    {
        // Without a writer no CSV row is produced.
        if (csvWriter == null) return;

        StringBuilder stringBuilder = new StringBuilder();
        // The current group's tables become a new first column, comma-separated in set iteration
        // order, unlike the sorted report field. The column is empty when there are none.
        if (currentSqlTables != null)
        {
            for (String sqlTable : currentSqlTables)
            {
                if (stringBuilder.length() > 0) stringBuilder.append(", ");
                stringBuilder.append(sqlTable);
            }
        }

        List<String> rowAsList = currentGroup.getRowAsList();
        rowAsList.add(0, stringBuilder.toString());
        csvWriter.write(rowAsList.toArray(new String[0]));
    }

    /**
     * @param inpt
     *            EZSourceProgramIDSg object that describe current input
     * @return the orient query for processing
     */
    @Override
    protected String getQuery(EZSourceProgramIDSg inpt, boolean decreaseLimit)
    {

        // decreaseLimit only affects the limit markers; the traversal text always comes from
        // commandBackward.
        String query = generateQuery(inpt, commandBackward, false);

        query = replaceLimitMarkersInQuery(inpt, query, decreaseLimit);

        LOG.trace("query: {}", query);

        return query;
    }

    /**
     * clean-up
     */
    @Override
    public void clear()
    {
        // sqlSummaryDS is only unreferenced, not emptied; the builder's parameters still hold the
        // same object. The other collections are emptied and nulled before the superclass clean-up.
        sqlSummaryDS = null;
        if (currentSqlTables != null)
        {
            currentSqlTables.clear();
            currentSqlTables = null;
        }
        if (inputPrgs != null)
        {
            inputPrgs.clear();
            inputPrgs = null;
        }
        if (progs != null)
        {
            progs.clear();
            progs = null;
        }
        if (sqls != null)
        {
            sqls.clear();
            sqls = null;
        }
        if (prgForProxy != null)
        {
            prgForProxy.clear();
            prgForProxy = null;
        }
        super.clear();
    }

    @Override
    protected String getFirstStepQuery(EZSourceProgramIDSg input, boolean isProcessing)
    {
        // for this kind of report there is no first step
        return null;
    }

    @Override
    protected boolean vertexHasDirectionalEdges(Vertex v)
    {
        // A vertex counts as having directional edges only when at least one incoming ProgramCall
        // edge exists, matching the backward direction of this report.
        return v.getEdges(Direction.IN, "ProgramCall").iterator().hasNext();
    }

}
