package com.ez.gdb.mainframe.reports.calltree;

import com.ez.gdb.core.utils.Utils;
import com.ez.gdb.mainframe.reports.EZGdbReportDatasource;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.Pair;
import com.ez.report.application.ezreport.reports.calltree.EZXYZDataset;
import com.ez.report.application.ezreport.reports.calltree.Group;
import com.ez.report.application.reports.all.EZXYDataset;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.preferences.WorkspacePrefUtils;
import com.orientechnologies.orient.core.sql.OCommandSQL;
import com.tinkerpop.blueprints.CloseableIterable;
import com.tinkerpop.blueprints.Vertex;
import com.tinkerpop.blueprints.impls.orient.OrientElement;
import com.tinkerpop.blueprints.impls.orient.OrientVertex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.eclipse.core.runtime.IProgressMonitor;
import org.jfree.data.xy.XYZDataset;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Build the specific structures for the directed (forward or reverse) call tree 
 */
public abstract class CalltreeReportsAbstractDS extends EZGdbReportDatasource
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Software\n5737-B16\n© Copyright Example Software 2003, 2021.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Software.\n\n";
		
	private static final Logger l = LoggerFactory.getLogger(CalltreeReportsAbstractDS.class);

	protected static final String ID_MARKER = "@@@@@EZLEGACY@@@@";
	protected static final String ASSTRING_MARKER = "@@@@@EZLEGACY_ASSTRING@@@@";
	protected static final String LIMIT_MARKER = "@@@@@EZLEGACY_LIMIT@@@@";
	protected static final String WHILE_MARKER = "@@@@@WHILE@EZLEGACY@@@@";
	protected String limitPart = "while $depth <= ";
	protected static final String NAME_RESTRICTIONS_MARKER = "@@@@@EZLEGACY_NAME@@@@";
	/**
	 * Selects the selected programs whose name occurs more than once among the selected sids,
	 * together with the name of the first SourceInfo target.
	 */
	private static final String PATH_DETAILS_QUERY = "select sid, out('SourceInfo')[0].name as lastSgPath from Program where name in ( \n"+
					" select name from ( select  COUNT(*) as c , name from Program where sid in "+ID_MARKER+"\n"+ 
					" group by name ) where c > 1) and sid in "+ID_MARKER;
	/**
	 * A proxy reports the name of the program it stands for. The target rid list is appended after
	 * "from".
	 */
	private static final String PRG_DETAILS_QUERY = "select @rid.asString() as rid, ifnull(out('ProxyFor')[0].name, name) as name, out('Ancestor')[0].name as ancestor, type from ";

	/** The input entities ids. */
	protected Collection<EZEntityID> inputPrgs = null;

	/** The current progress monitor. */
	protected IProgressMonitor monitor = null;

	/** The depth limit. */
	protected Integer depthLimit = null;
	
	//proxy rid to all proxy rids sharing its program name
	private Map<String, Set<String>> proxiesForPrg = new HashMap<String, Set<String>>();
	
	//prg name to all proxies rid
	private Map<String, Set<String>> nameToProxies = new HashMap<String, Set<String>>();
	
	//map between object graph rid and program name with its called programs
	private Map<String, Pair<String, List<String>>> data = null;
	/**
	 * Cache for getDataFor, cleared for each input.
	 */
	private Map<String, Pair<String, List<String>>> proxyAccumulateData = new HashMap<String, Pair<String,List<String>>>();
	
	/** The builder. */
	protected CalltreeReportsAbstractBuilder builder;
	
	/** The chain direction. */
	protected String direction;
	
	/** 
	 * Flag indicating whether the forward direction is followed.
	 */
	protected boolean isForward = false;
	
	/** The current group. */
	protected ReportDetailsGroup currentGroup = null;

	/** The xydataset. */
	protected EZXYZDataset xydataset = new EZXYZDataset();
	
	/** information about current chain. */
	protected int nrChain = 0;
	
	/** The current max length of currentGroup's chain. */
	protected int maxLength= 1; //maximum chain length for a program starting in 1
	
	/** Overall maximum length of the chains. */
	protected int max = 1; //maximum chain length for a program starting in 1
	
	/** The number of programs having the current chain length  */
	protected int nrPrgs = 0;
	
	/** The program with results counter. */
	protected int withResults = 0;
	
	/** The program with no results counter. */
	protected int withoutResults = 0;

	/**
	 * Contains used programs into chaintree report.
	 */
	protected Set<String> usedProgramsSet = new TreeSet<String>();
	
	/**
	 * Contains ids (sid/rid) of children of each programs in the input selection. 
	 * The key is determined by getInptKey(input). 
	 */
	protected Map<String, Set<String>> children = new HashMap<String, Set<String>>(); 
	
	/**
	 * The call graph name restrictions.
	 */
	protected String []cgRestrictions;
	
	/**
	 * All the query will have a " sid " or a " @rid.asString() " in the where clause depending of this parameter.
	 */
	protected String queryFilter = " sid ";
	
	/**
	 * Set when the "chain" field is read and consumed by the following "count" field.
	 */
	protected boolean restricted = false;
	
	/**
	 * Maps a sid to a source path. Only inputs whose name is shared with another selected input
	 * appear.
	 */
	private Map<Integer, String> paths = new HashMap<Integer, String>();

	/**
	 * Constructor. Call super and create a csv writer.
	 *
	 * @param inputs the input segments
	 * @param depthLimit the depth limit
	 * @param chainDirection the chain direction
	 * @param builder the builder 
	 * @param pmonitor the pmonitor
	 */
	public CalltreeReportsAbstractDS(Collection<EZEntityID> inputs, Integer depthLimit, String chainDirection, CalltreeReportsAbstractBuilder builder, IProgressMonitor pmonitor)
	{
		// The inputs are copied because buildNextGroup removes each processed input from this
		// list.
		inputPrgs = inputs != null ? new ArrayList<EZEntityID>(inputs) : null;
		monitor = pmonitor;		
		this.builder = builder;
		this.depthLimit = depthLimit;
		this.direction = chainDirection;
		
		initNoInputs();
		
		csvWriter = this.builder.initTempCSVFile();
		this.builder.writeCSVHeader(csvWriter);

		// Null when no name restrictions are set.
		cgRestrictions = (String[]) this.builder.getParamValue("restrictedProgramNames");
	}

	
	@Override
	protected void prepareInputs() 
	{	
            Set<Integer> sids = new HashSet<Integer>();
            // Every input must carry an EZSourceProgramIDSg, and inputPrgs must not be null here.
            for (EZEntityID id : inputPrgs) 
            {
                EZSourceProgramIDSg prgsg = (EZSourceProgramIDSg)id.getSegment(EZSourceProgramIDSg.class);
                sids.add(prgsg.getProgramId());
            }
            if (sids.size() > 1)
            {
                // Runs only when several inputs are selected. The result is a source path for each
                // selected program whose name is shared by another selected program, and it is
                // appended to the group name to tell them apart.
                String query = PATH_DETAILS_QUERY.replaceAll(ID_MARKER, sids.toString());
                @SuppressWarnings("unchecked")
                CloseableIterable<OrientElement> res = (CloseableIterable<OrientElement>) dbg.command( new OCommandSQL(query)).execute();	
                for (OrientElement elem : res)
                {
                    String path = Utils.replaceCharacters((String) elem.getProperty("lastSgPath"));
                    Integer sid = (Integer) elem.getProperty("sid");
                    paths.put(sid, path);
                }
            }
	}
	
	protected void initNoInputs()
	{
		// Every input starts counted as having results. Each input without results later moves one
		// count to withoutResults.
		withResults = (inputPrgs == null) ? 0 :  inputPrgs.size();
	}

	public boolean nextItem() throws JRException 
	{
		if (isFirst)
			beforeFirstItem();
		
		// A group with rows left only advances its index. Otherwise the next input that yields a
		// group is built.
		if (currentGroup != null && !currentGroup.isParsed())
			currentGroup.index++;
		else 
		{
			// The finished group's plot data must be taken before changeGroup resets nrChain and
			// maxLength.
			if (currentGroup != null)
				xydataset.addData(getPlotGroup(currentGroup));
			changeGroup();
			currentGroup = buildNextGroup();
			if (currentGroup != null)
			    monitor.subTask( Messages.getString(CalltreeReportsAbstractDS.class, "progressmonitor.printingchains.subtask", new String[] {currentGroup.prgName}) );
		}
		
		if (currentGroup != null)
		{
			String[] currentRow = currentGroup.getRow();

			nrChain++;
			int length = currentRow.length-1; // don't take into account the name of the program
			if (length > maxLength)
			{
				maxLength = length;
				// nrPrgs counts the groups whose longest chain equals the overall maximum. It
				// restarts at 1 whenever a longer chain is found.
				if (maxLength > max) 
				{
					max = maxLength;
					l.debug( "{} has maxLength={}", currentGroup.prgName, max );
					nrPrgs = 1;
				}
				else if (maxLength == max)
					nrPrgs++;
			} 
		}
		else
		{
			// buildNextGroup removes each input it examines, so an empty list means all inputs are
			// done. Only then are the final counters and the CSV written out.
			if (inputPrgs == null || inputPrgs.isEmpty())
			{
				closeGraph();					

				builder.noMoreData();

				addFinalParams();

				closeCsvWriter();
			}		
		}
		
		return currentGroup != null;
	}

	/* (non-Javadoc)
	 * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(net.sf.jasperreports.engine.JRField)
	 */
	public Object getFieldValue(JRField field) throws JRException 
	{
		Object value = null;
		if (field.getName().equals("prg_name"))
		{
			value = currentGroup.prgName;
		} 
		else if (field.getName().equals("chain"))
		{
			value = currentGroup.getRowAsString();
			
			List<String> tmp = currentGroup.getRowAsList();
			// The ternary applies to the whole && condition. A row is restricted only when
			// restrictions exist, the chain has a single element and that element ends with " !".
			restricted = cgRestrictions != null && tmp.size() == 1 ? ((String)value).endsWith(" !") : false; 
			// Reading "chain" writes the CSV line and consumes the row. "count" reads the flag set
			// here, so for each row "chain" must be read before "count".
			writeRowToCSV();
			
			currentGroup.removeRow();
		}
		else if (field.getName().equals("count"))
		{
			value = !restricted;
		}
		
		l.trace("fieldName: {} = ({}) {}", field.getName(), currentGroup.prgName, value);
		
		return value;
	}
	
	
	/**
	 * Builds the next group, if possible.
	 *
	 * @return the report group
	 */
	protected ReportDetailsGroup buildNextGroup()
	{
		ReportDetailsGroup gr = null;
                if( inputPrgs != null && !inputPrgs.isEmpty())
		{
			Iterator<EZEntityID> it = inputPrgs.iterator();
			while (gr == null && it.hasNext())
			{
				EZEntityID id = it.next();
				EZSourceProgramIDSg prgsg = (EZSourceProgramIDSg)id.getSegment(EZSourceProgramIDSg.class);

				String prg = prgsg.getListableName();
				monitor.subTask( Messages.getString(CalltreeReportsAbstractDS.class, "progressmonitor.preparingchains.subtask", new String[] {prg}) );

				String inptKey = getInptKey(prgsg);
				
				// The previous input's data and cached merges must not leak into this input's
				// group.
				if (data != null)
					data.clear();
				
				if(proxyAccumulateData != null)
					proxyAccumulateData.clear();
				
				if (inptKey != null)
				{					
					try
					{
						data = getData(prgsg);
					}
					catch (Throwable th)
					{
						// The graph is closed before the error propagates to the report engine.
						l.error("error getting data; graphDB will be closed", th);
						closeGraph();
						throw th;
					}
				}
				
				if (data != null && !data.isEmpty())
				{
					Pair<String, List<String>> pair = data.get(inptKey);
					boolean hasResults = isNotEmpty(pair);
					Set<String> currChildren = children.get(inptKey);
					int childrenNo = currChildren != null ? currChildren.size() : -1;
					// Fallback when neither the input nor any registered child has results. The
					// data must hold at least one more entry than the input's called list.
					// Example: three called proxies need at least 4 keys. A placeholder-only list
					// needs 2. A missing list uses 200, so it needs 201 keys.
					if (!hasResults && childrenNo < 1)
					{
						childrenNo = pair != null && pair.getSecond() != null && !pair.getSecond().isEmpty() ? pair.getSecond().size() : 200;
						hasResults = data.keySet().size() >= (childrenNo + 1);
					}
					else if (!hasResults)
					{
						for (String child : currChildren)
						{
							pair = data.get(child);
							hasResults = isNotEmpty(pair);
							
							if (hasResults)
								break;
						}
					}	
					
					boolean wereRestricted = false;
					
					// Children with no data entry are given placeholder data only when their name
					// fails the restrictions. The name is prefixed with the input's listable name
					// and marked " !".
					if (currChildren != null && !currChildren.isEmpty())
					{
                                            for (String child : currChildren)
                                            {
                                                Pair pp = data.get(child);
                                                if (pp == null)
                                                {
                                                    OrientVertex ov = dbg.getVertex(child);
                                                    String prgName = (String) ov.getProperty("name");

                                                    if (!com.ez.graphs.viewer.odb.utils.Utils.isValidName(prgName, cgRestrictions))
                                                    {
                                                        prgName += " !";
                                                        builder.addNameRestrictionNoteInAppendix(true);
                                                        wereRestricted = true;
                                                        prgName = prgsg.getListableName() + ":" + prgName;
                                                        addFakeData(data, prgName, child);
                                                    }

                                                }
                                            }					                                           
					}
					else 
					{
						wereRestricted = !com.ez.graphs.viewer.odb.utils.Utils.isValidName(prgsg.getProgramName(), cgRestrictions);
					}
					
					if (hasResults || wereRestricted)
					{
						gr = new ReportDetailsGroup(this, direction, prgsg, inptKey, depthLimit, isForward);
						
						String path = paths.get(prgsg.getProgramId());
						if (path != null)
						{
							gr.prgName += " (" + path + ")";
						}
						
						if (currChildren != null && !currChildren.isEmpty())
						{
							// A type 1 input is added to its own children so that its chains are
							// included with theirs.
							if (prgsg.getTypeId() == 1)
								currChildren.add(inptKey);
							
							gr.setChildren(currChildren);
						}
						
						// A group built only because of restricted names is still counted as
						// without results.
						if (wereRestricted && !hasResults)
							updateCountersWhenNoResults();
					}
				}
				
				if (gr == null)
				{
					updateCountersWhenNoResults();
				}
				
				// Inputs are consumed as they are examined. The loop stops at the first input that
				// yields a group, or when none are left.
				it.remove();//remove current program which is analyzed
				
			}
		}
		
		return gr;
	}
	
	private void updateCountersWhenNoResults()
	{
		withoutResults++;
		withResults--;
	}

	/**
	 * Checks if is not empty.
	 *
	 * @param pair the pair
	 * @return true, if is not empty
	 */
	@SuppressWarnings("rawtypes")
	private boolean isNotEmpty(Pair<String, List<String>> pair) 
	{
		boolean vb = pair != null && pair.getSecond() != null && !pair.getSecond().isEmpty();
		
		if (vb)
			vb = pair.getSecond().size() != 1 || pair.getSecond().get(0) != "";
		return vb;
	}

	/**
	 * Change the group.
	 */
	protected void changeGroup()
	{
		currentGroup = null;
		nrChain = 0;
		maxLength = 1; //maximum chain length for a program (not called by others) is 1 
	}
	
	/**
	 * Gets the graph query.
	 *
	 * @param inpt the current input program
	 * @return the query 
	 */
	protected abstract String getQuery(EZSourceProgramIDSg inpt, boolean decreaseLimit);
	
	protected abstract String getFirstStepQuery(EZSourceProgramIDSg inpt, boolean firstStep);
	
	protected abstract boolean vertexHasDirectionalEdges(Vertex vertex);
	
	/**
	 * Prepare the data (graph) for a given input program.
	 * The key is the input key or the @rid of a proxy.
	 * The value is the program name and its children.
 	 *
	 * @param inpt the input program
	 * @return the data
	 */
	@SuppressWarnings("unchecked")
	protected Map<String, Pair<String, List<String>>> getData(EZSourceProgramIDSg inpt)
	{	
		Map<String, Pair<String, List<String>>> tmp = new HashMap<String, Pair<String,List<String>>>();
		Set<String> allCalledProxies = new HashSet<String>();
		Set<String> ridsToResolve = new HashSet<String>();
		boolean restrictedVisibilityStatus = WorkspacePrefUtils.getPreferenceStore().getBoolean("callgraphRestrictedNodesVisibility");
		
		
		String queryStep1 = getFirstStepQuery(inpt, true);
		boolean decreaseLimit = false;
		// When a first-step query exists, its levels are already in the data, so later queries use
		// a depth limit lowered by one.
		if(queryStep1 != null)
		{
			decreaseLimit = true;
			CloseableIterable<OrientElement> resStep1 = (CloseableIterable<OrientElement>) dbg.command( new OCommandSQL(queryStep1)).execute();	
			processResult(inpt, resStep1, tmp, allCalledProxies, ridsToResolve, restrictedVisibilityStatus);			
			resStep1.close();
		}
		
		// The called proxies are collected from this second first-step query. Each one is then
		// expanded with the main query, while results are still recorded against the original
		// input.
		String queryForCollectProxies = getFirstStepQuery(inpt, false);
		CloseableIterable<OrientElement> resProxies = (CloseableIterable<OrientElement>) dbg.command( new OCommandSQL(queryForCollectProxies)).execute();
		Set<EZSourceProgramIDSg> proxiesFromStep1 = collectCalledProxies(resProxies);
		resProxies.close();
		for (EZSourceProgramIDSg inptSg : proxiesFromStep1)
		{
			String query = getQuery(inptSg, decreaseLimit);
			if(query != null && !query.isEmpty())
			{
				l.trace("executed query: {}", query);
				long startLocal = System.currentTimeMillis();
				
				CloseableIterable<OrientElement> res = (CloseableIterable<OrientElement>) dbg.command( new OCommandSQL(query)).execute();	
				
				l.debug("execute query in: {}ms", System.currentTimeMillis() - startLocal);
				processResult(inpt, res, tmp, allCalledProxies, ridsToResolve, restrictedVisibilityStatus);
				res.close();
			}
			else
				l.warn("please get a query");
		}
		return tmp;
	}

	/**
	 * Collects the programs and their called proxies from a query result into tmp.
	 * An empty result adds fake data for the input.
	 */
	protected void processResult(EZSourceProgramIDSg inpt,
			CloseableIterable<OrientElement> res,
			Map<String, Pair<String, List<String>>> tmp,
			Set<String> allCalledProxies, Set<String> ridsToResolve,
			boolean restrictedVisibilityStatus)
	{
		// With no rows, the input gets a placeholder entry in tmp. Its plain program name is used,
		// or its listable name marked " !" when the name fails the restrictions. An entry that an
		// earlier query gave the input is kept, unless it has no children and the name is marked.
		if(res == null || !res.iterator().hasNext())
		{
			//fake program
			String inptRID = getInptKey(inpt);
			
			String prgName = inpt.getProgramName();
			
			if (!com.ez.graphs.viewer.odb.utils.Utils.isValidName(prgName, cgRestrictions))
			{
				prgName = inpt.getListableName() + " !";
				builder.addNameRestrictionNoteInAppendix(true);
			}
			
			if (!tmp.containsKey(inptRID) || (!isNotEmpty(tmp.get(inptRID)) && prgName.endsWith(" !")))
				addFakeData(tmp, prgName, inptRID);
			return;
		}
			
		boolean isInput = false;
		for (OrientElement elem : res)
		{
			// The first row without a startRid ends processing of all remaining rows.
			if(elem.getProperty("startRid") == null)
				break;
			
			String startProxyRid = ((String) elem.getProperty("startRid")).trim();
			String prgName = (String) elem.getProperty("name");
			
			Integer prgTypeID = (Integer)elem.getProperty("type");
			// Type 19 programs that are SCL standard procedures are left out of the chains.
			if((prgTypeID != null) && (prgTypeID == 19) && com.ez.mainframe.data.utils.Utils.isSCLStandardProcedure(prgName))
				continue;
			
			String ancestor = (String) elem.getProperty("ancestor");
			if (ancestor != null)
				prgName = ancestor + ":" + prgName;
			
			// The ancestor-qualified name is compared case-insensitively with the input's listable
			// name.
			isInput = prgName.equalsIgnoreCase(inpt.getListableName());
			
			List<String> called = null;
			
			Map<Integer, List<String>> programProxies = new HashMap<Integer, List<String>>();
			Map<Integer, Boolean> programHasAnotherProxyWithCallchain = new HashMap<Integer, Boolean>();
			String calledProxies = (String) elem.getProperty("calledProxies");
			String calledProxiesName = (String) elem.getProperty("calledProxiesName");
			// The value is a bracketed list, and length > 2 excludes "[]". Names must line up by
			// position with the rids, and there must be at least as many names as rids.
			if (calledProxies != null && calledProxies.length() > 2)
			{
				calledProxies = calledProxies.substring(1, calledProxies.length() - 1);
				calledProxiesName = calledProxiesName.substring(1, calledProxiesName.length() - 1);
				if(!calledProxies.isEmpty())
				{
					called = new ArrayList<String>();
					String []proxyRids = calledProxies.split(",");
					String []proxyNames = calledProxiesName.split(",");
					Map<String, String> proxies = new HashMap<String, String>();
					for (int i = 0; i< proxyRids.length; i++)
						proxies.put(proxyRids[i].trim(), proxyNames[i].trim());
					
					//select the proxies with a valid name
					for (String proxyRid : proxies.keySet())
					{
						String proxyName = proxies.get(proxyRid);
						// When restricted nodes are hidden by preference, proxies failing the name
						// restrictions are dropped here. Otherwise every called proxy is kept.
						boolean doCollectInfo = restrictedVisibilityStatus ? com.ez.graphs.viewer.odb.utils.Utils.isValidName(proxyName, cgRestrictions) : true;
						Vertex currentProxy = elem.getGraph().getVertex(proxyRid);
						Integer programSid = (Integer)currentProxy.getProperty("sid");
						boolean currentProxyHasAdditionalEdgesInCallchain = vertexHasDirectionalEdges(currentProxy);
						if(doCollectInfo)
						{
							if (programProxies.containsKey(programSid))
							{
								if(currentProxyHasAdditionalEdgesInCallchain)
								{
									if((programHasAnotherProxyWithCallchain.get(programSid)).booleanValue())
										programProxies.get(programSid).add(proxyRid);
									else
									{
										// compute discards any list already stored for this sid.
										// The first proxy found with further directional edges
										// replaces all edge-less proxies collected so far, and
										// from then on only proxies with edges are kept. Example:
										// proxies A (no edges), B (edges), C (no edges) seen in
										// that order leave only [B].
										programProxies.compute(programSid, (k,v) -> new ArrayList<String>()).add(proxyRid);
										programHasAnotherProxyWithCallchain.put(programSid, true);
									}
								}
								else
								{
									// Edge-less proxies are added only while no proxy of the same
									// program with edges has been seen.
									if(!(programHasAnotherProxyWithCallchain.get(programSid)).booleanValue())
										programProxies.get(programSid).add(proxyRid);
								}
							}
							else
							{
								programProxies.compute(programSid, (k,v) -> new ArrayList<String>()).add(proxyRid);
								programHasAnotherProxyWithCallchain.put(programSid, currentProxyHasAdditionalEdgesInCallchain);
							}
						}
					}
					
					for(List<String> proxiesRids : programProxies.values())
						called.addAll(proxiesRids);
				}	
			}
			else
				l.debug("program {} doesn't call other programs", inpt.getListableName());
			
			//at least the input must be there
			if(isInput)
			{
				String inptKey = getInptKey(inpt);
				// An existing input entry is overwritten only when this row has calls, so a later
				// row with no calls cannot erase the input's children.
				if(tmp.containsKey(inptKey))
				{
					if(called != null)
						tmp.put(inptKey, new Pair<String, List<String>>(prgName, called));
				}
				else
					tmp.put(inptKey, new Pair<String, List<String>>(prgName, called));
				tmp.put(startProxyRid, new Pair<String, List<String>>(prgName, called));
			}
			else
				tmp.put(startProxyRid, new Pair<String, List<String>>(prgName, called));
			isInput = false;
			
			if (called != null)
				allCalledProxies.addAll(called);
			
			// All start rids with the same program name share one Set object. proxiesForPrg maps
			// each of them to it, so a rid added later is seen through every earlier key.
			Set<String> proxyRids = nameToProxies.get(prgName);
			if (proxyRids == null)
			{
				proxyRids = new HashSet<String>();
				nameToProxies.put(prgName, proxyRids);
			}
			proxyRids.add(startProxyRid);
			proxiesForPrg.put(startProxyRid, proxyRids);
		}
		
		// Called proxies not returned as rows of their own are resolved separately. The set is
		// cleared afterwards, so nothing carries over to the next call.
		for (String rId : allCalledProxies)
			if (!tmp.containsKey(rId))
				ridsToResolve.add(rId);
		
		if (!ridsToResolve.isEmpty())
		{
			Set<String> toMark = new HashSet<String>();
			if (builder.isMarkOnlyExpandable())
			{
				StringBuilder restrictions = com.ez.graphs.viewer.odb.utils.Utils.getWhileRestrictions(cgRestrictions);
				com.ez.graphs.viewer.odb.utils.Utils.fillExpandablePrograms(dbg, isForward, ridsToResolve, restrictions, toMark);
			}
			else
				toMark.addAll(ridsToResolve);
			
			// The set's toString supplies the bracketed rid list that the query selects from.
			CloseableIterable<OrientElement> resPrg = (CloseableIterable<OrientElement>) dbg.command( new OCommandSQL(PRG_DETAILS_QUERY + ridsToResolve)).execute();
			for (OrientElement elem : resPrg)
			{
				String prgRid = (String) elem.getProperty("rid");
				String prgName = (String) elem.getProperty("name");
				String ancestor = (String) elem.getProperty("ancestor");
				Integer prgTypeID = (Integer)elem.getProperty("type");
				
				if((prgTypeID != null) && (prgTypeID == 19) && com.ez.mainframe.data.utils.Utils.isSCLStandardProcedure(prgName))
					continue;
				
				// The restriction marker " !" takes precedence over the limit marker " *". Both
				// are appended before the ancestor prefix, so they stay at the end of the name,
				// where checkAndAddUsedProgram and getFieldValue look for them.
				if (!com.ez.graphs.viewer.odb.utils.Utils.isValidName(prgName, cgRestrictions))
				{
					prgName += " !";
					builder.addNameRestrictionNoteInAppendix(true);
				}
				else if (depthLimit != null && toMark.contains(prgRid))
				{
					prgName += " *";
					builder.addLimitNoteInAppendix(true);
				}
				
				if (ancestor != null)
					prgName = ancestor + ":" + prgName;
				
				// Resolved proxies get a null child list and become leaves of the chain.
				tmp.put(prgRid, new Pair<String, List<String>>(prgName, null));
			}
			resPrg.close();
			
			toMark.clear();
			ridsToResolve.clear();
		}
	}

    /**
     * Gets the key of the input: its @rid, else its sid, else "-1".
     *
     * @param inpt the input program
     * @return the key
     */
    protected String getInptKey(EZSourceProgramIDSg inpt) 
    {
        String inptKey = inpt.getOdbRID();
        if (inptKey == null)
			if (inpt.getProgramId() != null)
				inptKey = inpt.getProgramId().toString();
			else
			    inptKey = "-1";
        return inptKey;
    }

	/**
	 * Adds an entry for the given key having a single empty child.
	 *
	 * @param target the graph data that gets the entry
	 * @param prgName the program name
	 * @param key the key
	 */
	private void addFakeData(Map<String, Pair<String, List<String>>> target, String prgName, String key) 
	{
		// The single empty child marks the entry as a placeholder; isNotEmpty treats it as empty.
		List<String> tmp = new ArrayList<String>();
		tmp.add("");
		target.put(key, new Pair<String, List<String>>(prgName, tmp));
	}

	/**
	 * Extracts the children of a given parent from the given graph data.
	 *
	 * @param p the parent
	 * @return the children 
	 */
	protected Map<String, String> getChildren(Map<String, Pair<String, List<String>>> tmp, Pair<String, List<String>> p)
	{
		Map<String, String> children = new HashMap<String, String>();			
		// The result is keyed by child name, so children with the same name keep only one rid.
		for (String cRID : p.getSecond())
		{
			Pair<String, List<String>> pp = tmp.get(cRID);
			if (pp != null)
				children.put(pp.getFirst(), cRID);
			else
				l.debug("child not loaded; cRID={}", cRID);
		}
		return children;
	}

	/* (non-Javadoc)
	 * @see com.ez.gdb.mainframe.reports.EZGdbReportDatasource#clear()
	 */
	@Override
	public void clear() 
	{
		builder = null;
		
		if (children != null)
		{
			children.clear();
			children = null;
		}
		
		if (currentGroup != null)
		{
			currentGroup.clear();
			currentGroup = null;
		}
		
		if (xydataset != null)
		{
			xydataset.clear();
			xydataset = null;
		}
		
		if (inputPrgs != null)
		{
			inputPrgs.clear();
			inputPrgs = null;
		}	
		
		usedProgramsSet.clear();
		
		proxiesForPrg.clear();
		nameToProxies.clear();
		
		super.clear();
	}

	/**
	 * Sets the final counters on the builder.
	 */
	protected void addFinalParams() 
	{
		builder.h.setMax(max);
		// A maximum of 1 means no chain goes past its program. The program count is then the
		// inputs with results, and the maximum is reported as 0 when there are none.
		if (max == 1)
		{
			builder.h.setPrgs(withResults);
			if (withResults == 0)
				builder.h.setMax(0);
		}
		else
		{
			builder.h.setPrgs(nrPrgs);
		}
			
		builder.h.setNotCalled(withoutResults);
	}
	
	/**
	 * Gets the plot instance of an input group including the call chain details of that group.
	 *
	 * @param group the group
	 * @return the plot group
	 */
	protected EZXYDataset.PlotGroup getPlotGroup(Group group)
	{
		EZXYDataset.PlotGroup gr = xydataset.new PlotGroup(group.prgName);
		gr.nrChain = nrChain;
		gr.maxDeep = maxLength;
		l.trace("groupPlot: {} :: maxDeep - {}; chains: {}", gr.prgName, gr.maxDeep, gr.nrChain);
		return gr;
	}

	/**
	 * Gets a XYZDataset.
	 *
	 * @return the distribution dataset.
	 */
	public XYZDataset getDistributionDataset() 
	{
		return xydataset;
	}
	
	/**
	 * Write the current row as a line in the CSV file.
	 */
	protected void writeRowToCSV()
	{
		if (csvWriter != null)
			csvWriter.write(currentGroup.getRowAsList().toArray(new String[0]));
	}
	
    /**
     * @return usedProgramsSet to get program names
     */
    public Set<String> getUsedProgramsSet()
    {
    	return usedProgramsSet;
    }
    
	/**
	 * Adds the program name without its " !" or " *" marker.
	 *
	 * @param prgName the program name
	 */
	public void checkAndAddUsedProgram(String prgName) 
	{
		// " !" and " *" are never appended together, so at most one marker is stripped. An
		// ancestor prefix is kept.
		if (prgName.endsWith(" !"))
			prgName = prgName.substring(0, prgName.length() - 2);
		
		if (prgName.endsWith(" *"))
			prgName = prgName.substring(0, prgName.length() - 2);
		
		usedProgramsSet.add(prgName);
	}
	
	/**
	 * Generate query.
	 * @param inpt the input program
	 *
	 * @param command the base command
	 * @param withSid return all the sid's or all the @rid's from the query.
	 * @return the generated query
	 */
	protected String generateQuery(EZSourceProgramIDSg inpt, String command, boolean withSid)
	{
		String query = "";
		
		String key = getInptKey(inpt);
		Set<String> childIds = registerChildren(inpt, key, withSid);
		if (!childIds.isEmpty())
			query = command.replace(ID_MARKER, childIds.toString());
		else
		{
			// With no child ids, the query targets only the input, by program id when withSid is
			// set and by its key otherwise.
			query = command.replace(ID_MARKER, "[" + (withSid ? inpt.getProgramId() : key) + "]");
		}
		
		return query;
	}

	/**
	 * Registers the children of the input program and returns the ids to be queried.
	 *
	 * @param inpt the input program
	 * @param inputKey the key of the input program
	 * @return the child ids
	 */
	protected Set<String> registerChildren(EZSourceProgramIDSg inpt, String inputKey, boolean withSid) 
	{
		String inputRid = inpt.getOdbRID();
		Set<String> childId = new HashSet<String>();
		boolean addInput = false;
		
		// Inputs of a type other than 1, 8 or 13 query only themselves.
		if (inpt.getTypeId() != 1 && inpt.getTypeId() != 8 && inpt.getTypeId() != 13)
			addInput = true;
		else
		{
			Set<String> cChildren = children .get(inputKey);
			if (cChildren ==  null)
			{
				cChildren = new HashSet<String>();
				children.put(inputKey, cChildren);
			}
			
			// Finds the proxies whose Ancestor has the input's type and name. The child rid is the
			// proxied program when a ProxyFor edge exists.
			String q = "select ifnull(out('ProxyFor')[0].@rid, @rid).asString() as childRid, sid.asString() as childSid from ProgramProxy \n let $a=out('Ancestor')[0] ";
				q+= " where (type=1 or type=15 or type = 16 or type = 19) ";
			// The type is concatenated into the query, while the name is bound as a parameter.
			q += " and $a.type=" + inpt.getTypeId().toString() + " and $a.name = ?";
			
			@SuppressWarnings("unchecked")
			CloseableIterable<OrientElement> res = (CloseableIterable<OrientElement>)dbg.command( new OCommandSQL(q)).execute(inpt.getProgramName());
			if (res != null)
			{
			    for (OrientElement elem : res)
			    {
			        String childRid = (String) elem.getProperty("childRid");
			        if (withSid)
			        {
			            String childSid = (String) elem.getProperty("childSid");
			            childId.add(childSid);
			        }
			        else								
			            childId.add(childRid);
			        // Children are always registered by rid, whatever withSid selects for the
			        // returned ids.
			        cChildren.add(childRid);
			    }
			}
			
			// A type 1 input is always queried together with its children.
			if (inpt.getTypeId() == 1)
				addInput = true;
			else if (childId.isEmpty())//in case of empty result a fake record is built at upper level. the "Outside..." one must be parsed but other must be removed
				addInput = true;
		}
		
		if (addInput)
		{
			if (withSid)
				childId.add(String.valueOf(inpt.getProgramId()));
			else
				childId.add(inputRid);
		}
		return childId;
	}

	/**
	 * Replace limit markers from query with a part indicating the current limit and the name restrictions.
	 *
	 * @param inpt the current input segment
	 * @param query the base query
	 * @param decreaseLimit is true in case the first step of the query was already issued
	 * @return the new query
	 */
	protected String replaceLimitMarkersInQuery(EZSourceProgramIDSg inpt, String query, boolean decreaseLimit) 
	{
		boolean hasWhile = false;	
		if (depthLimit != null && depthLimit >= 0)
		{
			int localLimit = depthLimit;
			// Decrease only above 1, so localLimit never drops below 1.
			if(decreaseLimit && depthLimit > 1)
				localLimit --;
			
			if (depthLimit == 0)
				query = query.replace(LIMIT_MARKER, "\n\twhile ($depth <= 0)");
			else
			{
				// Example: depthLimit 3 after a first step gives localLimit 2 and "while ($depth
				// <= 2)". depthLimit 1 is never decreased and gives "$depth <= 0", the same as
				// depthLimit 0.
				query = query.replace(LIMIT_MARKER, "\n\twhile ($depth <= "+2 * (localLimit-1)+")");
			}
			hasWhile = true;
		}
		else query = query.replace(LIMIT_MARKER, "");
		
		StringBuilder whileRestrictions = com.ez.graphs.viewer.odb.utils.Utils.getWhileRestrictions(cgRestrictions);
		if (whileRestrictions != null && whileRestrictions.length() > 0)
		{
			String oldwhileRestrictions = whileRestrictions.toString();
			// The traversal may continue through the start ids that fill ID_MARKER, or through
			// nodes that pass the name restrictions.
			whileRestrictions = new StringBuilder(" ( " + queryFilter + " in " + ID_MARKER + ") or (");
			whileRestrictions.append(oldwhileRestrictions).append(")");
			if (hasWhile)
				query = query.replace(WHILE_MARKER, " and (" + whileRestrictions + ")");
			else
				query = query.replace(WHILE_MARKER, "\n\twhile (" + whileRestrictions + ")");
			// The name marker gets only the restrictions, without the start-id alternative.
			query = query.replace(NAME_RESTRICTIONS_MARKER, " and (" + oldwhileRestrictions + ") ");
			// Here ID_MARKER is filled with rids.
			query = generateQuery(inpt, query, false);
		}
		else
		{
			query = query.replace(NAME_RESTRICTIONS_MARKER, "");
			query = query.replace(WHILE_MARKER, "");
		}
		
		return query;
	}
	
	@Override
	protected String getProject()
	{
		return builder.getProject();
	}
	
	private Set<EZSourceProgramIDSg> collectCalledProxies(CloseableIterable<OrientElement> resProxies)
	{
		Set<EZSourceProgramIDSg> calledProxies = new HashSet<EZSourceProgramIDSg>();
		for (OrientElement elem : resProxies)
		{
			//check if the program calls other programs
			String cpStr = (String) elem.getProperty("calledProxies");
			// Here the list is split on ", ". The added set removes duplicates only within one
			// row.
			if (cpStr != null && cpStr.length() > 2)
			{
				if(cpStr.startsWith("["))
					cpStr = cpStr.substring(1, cpStr.length() - 1);
				if(!cpStr.isEmpty())
				{
					Set<String> added = new HashSet<String>();
					String []proxyRids = cpStr.split(", ");
					for (String ppRid : proxyRids)
					{
						if(!added.contains(ppRid))
						{
							// read the Vertex
							Vertex ppv = dbg.getVertex(ppRid);
							//read EZSourceProgramIDSg attributes
							String programName = (String) ppv.getProperty("name");
							Integer typeId = (Integer) ppv.getProperty("type");
							Integer programId = (Integer) ppv.getProperty("sid");
							//create the EZSourceProgramIDSg
							EZSourceProgramIDSg sg = new EZSourceProgramIDSg(programName, programId, typeId, true);
							// The rid is set so that getInptKey returns the rid for these
							// segments.
							sg.setOdbRID(ppv.getId().toString());
							//add to the return set
							calledProxies.add(sg);
							//update the processed set
							added.add(ppRid);						
						}
					}
				}
			}
		}
		return calledProxies;
				
	}


	
	public Map<Integer, String> getPaths() {
		// The paths are read with the inputs, before the first item.
		if (isFirst)
			beforeFirstItem();
		return paths;
	}

	public Pair<String, List<String>> getDataFor(String rid)
	{
		// The result is cached per rid until the next input clears proxyAccumulateData. data must
		// already be loaded. A rid missing from data returns null and is not cached.
		Pair<String, List<String>> result = proxyAccumulateData.get(rid);
		
		if(result == null)
		{
			Pair<String, List<String>> pair = data.get(rid);
			
			if(pair != null)
			{
				Set<String> proxies = null;	
				
				//add the children of this vertex
				if(pair.getSecond() != null)
				{
					proxies = new HashSet<String>();
					proxies.addAll(pair.getSecond());					
				}									
				
				//inherit the children of the proxies sharing the same program name
				if(proxiesForPrg.get(rid) != null)
				{
					// Children of every proxy sharing this program name are merged. The resulting
					// list is in no particular order, and it is null when no proxy has children.
					for (String pRid : proxiesForPrg.get(rid))
					{
						//add the children of the aliases
						if(data.get(pRid) != null)
						{
							List<String> second = data.get(pRid).getSecond();
							if(second != null )
							{
								if(proxies == null)
									proxies = new HashSet<String>();
								proxies.addAll(second);
							}
						}						
					}
				}
				
				List<String> list = null;
				if(proxies != null)
				{
					list = new ArrayList<String>();
					list.addAll(proxies);
				}
				
				result = new Pair<String, List<String>>(pair.getFirst(), list );
				proxyAccumulateData.put(rid, result);
			}
		}
		
		return result;
	}
}
