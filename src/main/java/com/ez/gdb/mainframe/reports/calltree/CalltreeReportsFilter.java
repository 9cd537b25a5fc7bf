package com.ez.gdb.mainframe.reports.calltree;

import com.ez.common.model.BaseListable;
import com.ez.gdb.core.analysis.inputs.SQLTable;
import com.ez.gdb.core.collectors.ODBAbstractCollector;
import com.ez.gdb.core.collectors.ODBProgramCollector;
import com.ez.gdb.core.ui.ODBCallGraphWizardDialog;
import com.ez.gdb.core.ui.ODBCallgraphWizard;
import com.ez.gdb.mainframe.reports.calltree.ui.CallchainsReportsWizardPage;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.gui.filters.ProjectInputsFilter;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.report.application.model.BaseMainframeResource4GUI;
import com.ez.report.application.model.ProgramInput;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.report.application.ui.wizard.ReportWizardDialog;
import com.ez.report.application.ui.wizard.SelectProgramsPage;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.model.segments.EZSourceSQLTableIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;

/**
 * Filter for calltree related reports. This filter builds the wizard for user
 * input. The page for selecting resources is a generic one, which uses
 * properties in order to get available and selected resources.
 * 
 * See : <code>PrepareReportWizard.getList</code> and
 * <code>PrepareReportWizard.set</code>
 * 
 */
public abstract class CalltreeReportsFilter extends ProjectInputsFilter {
	/**
	 * Key under which the children page keeps its available resources; processWizardData reads the
	 * same key back as allChildren.
	 */
	private static final String AVAILABLE_CHILDREN_RESOURCES = "AVAILABLE_CHILDREN_RESOURCES"; //$NON-NLS-1$
	private static final String PRGS_CHILDREN_PAGE_NAME = "children_page"; //$NON-NLS-1$
	/**
	 * When false, getWizard adds no second page; processWizardData skips the children loop when
	 * the selected children list is null.
	 */
	protected boolean hasChildrenPage = true;

	/**
	 * Constructor for {@link CalltreeReportsFilter}
	 * 
	 * @param projectInfo
	 */
	protected CalltreeReportsFilter(ProjectInfo projectInfo) {
		super();
		this.prjInfo = projectInfo;
	}

	/**
	 * Creates the wizard. The first page is to choose the inputs for
	 * analysis. When hasChildrenPage is set, a second page is added to select
	 * associated programs. The window title is initialized from the caller
	 * class. The input collector and the page settings are supplied by each
	 * caller class through getInputCollector and setObjectType4WizardPage.
	 */
	@Override
	protected PrepareReportWizard getWizard() {
		ODBCallgraphWizard wizard = new ODBCallgraphWizard();
		// To retrieve the message key of the corresponding caller page
		wizard.setWindowTitle(Messages.getString(this.getClass(), "wizard.title")); //$NON-NLS-1$

		CallchainsReportsWizardPage selectProgramsPage = new CallchainsReportsWizardPage<ProgramInput>(
				"programs for callgraph page", true); //$NON-NLS-1$

		selectProgramsPage.setResourcesCollector(getInputCollector());
		setObjectType4WizardPage(selectProgramsPage);
		wizard.addPage(selectProgramsPage);

		// associated programs page
		if (hasChildrenPage) {
			SelectProgramsPage<ProgramInput> selectChildrenPage = new SelectProgramsPage<>(PRGS_CHILDREN_PAGE_NAME, true, false);
			// This property name must match the key read in processWizardData, or the selected
			// children are never picked up.
			selectChildrenPage.setSelectedPropName("selected ass resources"); //$NON-NLS-1$
			selectChildrenPage.setAvailablePropName(AVAILABLE_CHILDREN_RESOURCES);
			selectChildrenPage.setTitle(Messages.getString(CalltreeReportsFilter.class, "children.page.title")); //$NON-NLS-1$
			selectChildrenPage.setDescription(Messages.getString(CalltreeReportsFilter.class, "children.page.description")); //$NON-NLS-1$
			selectChildrenPage.setLeftGroupLabel(Messages.getString(CalltreeReportsFilter.class, "av.children.type")); //$NON-NLS-1$
			selectChildrenPage.setRightGroupLabel(Messages.getString(CalltreeReportsFilter.class, "sel.children.type")); //$NON-NLS-1$
			selectChildrenPage.setErrMsgNoResource(Messages.getString(CalltreeReportsFilter.class, "err.message")); //$NON-NLS-1$

			ODBProgramCollector asspc = new ODBProgramCollector();
			selectChildrenPage.setResourcesCollector(asspc);

			// getChildrenQuery returns null unless a subclass overrides it, so this value can be
			// null.
			wizard.set("children_query", getChildrenQuery()); //$NON-NLS-1$

			wizard.addPage(selectChildrenPage);
		}

		return wizard;
	}

	/**
	 * Lets subclasses configure the input selection page.
	 */
	protected void setObjectType4WizardPage(CallchainsReportsWizardPage selectInputsPage) {
		// for input resources selection page
	}

	/**
	 * For associated components page
	 */
	protected String getChildrenQuery() {
		return null;
	}

	/**
	 * Returns the specific input collector for each CalltreeReportsFilter
	 */
	protected abstract ODBAbstractCollector getInputCollector();

	/**
	 * Builds the list of EZEntityID from the inputs selected on the first page
	 * and the children selected on the second page, and stores it, together
	 * with the rest of the wizard values, in the analysis context.
	 */
	@Override
	protected void processWizardData(PrepareReportWizard wizard, AbstractAnalysis analysis) throws Exception {
		List<BaseMainframeResource4GUI> selectedChildren = wizard.getList("selected ass resources"); //$NON-NLS-1$
		List<BaseListable> selObjs = wizard.getList("selected resources"); //$NON-NLS-1$
		List<EZEntityID> list = new ArrayList<>();
		EZSourceProjectIDSg prjIdSg = new EZSourceProjectIDSg(prjInfo);
		List<BaseMainframeResource4GUI> allChildren = wizard.getList(AVAILABLE_CHILDREN_RESOURCES);
		Set<String> inputNames = new HashSet<>();

		for (BaseListable input : selObjs) {
			EZEntityID entity = null;
			String name = null;

			if (input instanceof BaseMainframeResource4GUI) {
				Object o = ((BaseMainframeResource4GUI) input).getObject();
				if (o instanceof ProgramInput) {
					ProgramInput pi = (ProgramInput) o;

					// A null result means this program input adds no entity and no name.
					EZSourceProgramIDSg prgIdSg = checkAndAdd(pi, selectedChildren, allChildren);
					if (prgIdSg != null) {
						entity = new EZEntityID();
						entity.addSegment(prjIdSg);
						entity.addSegment(prgIdSg);
						// Program entities are inserted in case-insensitive name order; SQL table
						// entities below are appended at the end.
						addToList(list, entity);
						inputNames.add(prgIdSg.getListableName());
					}
				} else if (o instanceof SQLTable) {
					SQLTable root = (SQLTable) o;
					entity = new EZEntityID();
					entity.addSegment(prjIdSg);
					EZSourceSQLTableIDSg sqlIdSg = new EZSourceSQLTableIDSg(root.getSqlTableName());
					entity.addSegment(sqlIdSg);
					name = root.getSqlTableName();
					list.add(entity);
					inputNames.add(name);
				}
			}
		}

		// children selected on the second page
		if (selectedChildren != null) {
			for (@SuppressWarnings("rawtypes")
			BaseMainframeResource4GUI obj : selectedChildren) {
				// Every selected child is expected to wrap a ProgramInput; any other object fails
				// this cast.
				ProgramInput assChild = (ProgramInput) obj.getObject();
				EZEntityID entity = new EZEntityID();
				entity.addSegment(prjIdSg);
				EZSourceProgramIDSg prgIdSg = new EZSourceProgramIDSg(assChild.getName(), assChild.getProgramID(), assChild
						.getTypeCode(), true);
				prgIdSg.setOdbRID(assChild.getOdbRID());
				prgIdSg.setAncestorName(assChild.getAncestorName());
				prgIdSg.setAncestorId(assChild.getAncestorDBId());
				entity.addSegment(prgIdSg);
				addToList(list, entity);
				inputNames.add(assChild.getListableName());
			}
		}

		// Set as ContextValue this list of roots
		analysis.addContextValue("input_list", list); //$NON-NLS-1$
		analysis.addContextValue("PROJECT_INFO", prjInfo); //$NON-NLS-1$
		analysis.addContextValue("inputs name string", inputNames); //$NON-NLS-1$

		// Add rest of data submitted by wizard to analysis
		Map<String, Object> params = new HashMap<>();
		// The remaining wizard values are added after input_list, PROJECT_INFO and the input
		// names, so they are applied last.
		params.putAll(wizard.getValues());
		analysis.addAllContextValues(params);

		((CalltreeReportsAnalysis) analysis).addParams();
	}

	/**
	 * Adds the given entity in the specified list. The position added will be
	 * such that the list remains sorted
	 * 
	 * @param lst
	 *            populated list
	 * @param toAdd
	 *            item to be added
	 */
	private void addToList(List<EZEntityID> lst, EZEntityID toAdd) {
		// Linear scan for the insertion index. The new entity goes after every entry whose name is
		// less than or equal to it, ignoring case, so equal names keep their arrival order, and
		// before the first entry without a program segment (an SQL table, kept at the end).
		// Example: [ALPHA, Gamma] plus "beta" gives index 1, so the list becomes [ALPHA, beta,
		// Gamma]. An empty list gives index 0.
		int idx = 0;
		EZSourceProgramIDSg prgsgToAdd = (EZSourceProgramIDSg) toAdd.getSegment(EZSourceProgramIDSg.class);
		if (lst != null && !lst.isEmpty()) {
			for (Iterator<EZEntityID> it = lst.iterator(); it.hasNext();) {
				EZEntityID id = it.next();
				EZSourceProgramIDSg prgsg = (EZSourceProgramIDSg) id.getSegment(EZSourceProgramIDSg.class);
				String prg = prgsg != null ? prgsg.getListableName() : null;
				// The strict "< 0" places an equal name, such as "alpha" against "ALPHA", after
				// the one already present.
				if (prg == null || prgsgToAdd.getListableName().compareToIgnoreCase(prg) < 0) {
					break;
				} else {
					idx++;
				}
			}
		}
		lst.add(idx, toAdd);
	}

	@Override
	protected ReportWizardDialog getWizardDialog(PrepareReportWizard wiz, Shell shell) {
		return new ODBCallGraphWizardDialog(shell, wiz);
	}
}
