/* Stand-in for the host workbench's selection page: two lists (available, selected) filled by a collector from the project's graph; the selection is kept in the wizard under the page's property name. */
package com.ez.report.application.ui.wizard;

import com.ez.common.ui.listselection.Listable;
import com.ez.gdb.core.collectors.ODBAbstractCollector;
import com.ez.report.application.model.BaseMainframeResource4GUI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("rawtypes")
public class SelectProgramsPage<T extends Listable> extends WizardPage {

	protected PrepareReportWizard wizard;
	private final boolean useFilters;
	private final boolean selectionRequired;
	private String selectedPropName = "selected resources";
	private String availablePropName = "available resources";
	private String leftGroupLabel = "Available";
	private String rightGroupLabel = "Selected";
	private String errMsgNoResource;
	private ODBAbstractCollector collector;
	private List<BaseMainframeResource4GUI> available = new ArrayList<>();
	private final Set<BaseMainframeResource4GUI> chosen = new HashSet<>();
	/** The available entries the left list shows, in its order. */
	private final List<BaseMainframeResource4GUI> shown = new ArrayList<>();
	private org.eclipse.swt.widgets.List availableList;
	private org.eclipse.swt.widgets.List selectedList;
	private Text filterText;

	/** useFilters adds a name filter (wildcards * and ?) above the available list; selectionRequired keeps the page incomplete while nothing is selected. */
	public SelectProgramsPage(String pageName, boolean useFilters, boolean selectionRequired) {
		super(pageName);
		this.useFilters = useFilters;
		this.selectionRequired = selectionRequired;
	}

	public void setSelectedPropName(String selectedPropName) {
		this.selectedPropName = selectedPropName;
	}

	public void setAvailablePropName(String availablePropName) {
		this.availablePropName = availablePropName;
	}

	public void setLeftGroupLabel(String leftGroupLabel) {
		this.leftGroupLabel = leftGroupLabel;
	}

	public void setRightGroupLabel(String rightGroupLabel) {
		this.rightGroupLabel = rightGroupLabel;
	}

	public void setErrMsgNoResource(String errMsgNoResource) {
		this.errMsgNoResource = errMsgNoResource;
	}

	public void setResourcesCollector(ODBAbstractCollector collector) {
		this.collector = collector;
	}

	@Override
	public void setWizard(IWizard newWizard) {
		super.setWizard(newWizard);
		wizard = (PrepareReportWizard) newWizard;
	}

	@Override
	public void createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(3, false));
		Group left = addGroup(c, leftGroupLabel);
		if (useFilters) {
			filterText = new Text(left, SWT.BORDER | SWT.SEARCH);
			filterText.setMessage("Filter (* and ? wildcards)");
			filterText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			filterText.addListener(SWT.Modify, e -> refresh());
		}
		availableList = addList(left);
		availableList.addListener(SWT.DefaultSelection, e -> move(true, false));
		Composite buttons = new Composite(c, SWT.NONE);
		buttons.setLayout(new GridLayout(1, true));
		addButton(buttons, ">", true, false);
		addButton(buttons, ">>", true, true);
		addButton(buttons, "<", false, false);
		addButton(buttons, "<<", false, true);
		selectedList = addList(addGroup(c, rightGroupLabel));
		selectedList.addListener(SWT.DefaultSelection, e -> move(false, false));
		wizard.set(selectedPropName, new ArrayList<>());
		setControl(c);
	}

	/** Reads the available resources again each time the page is shown (the children depend on the first page); keeps the selected ones still there. */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			Set<String> kept = chosen.stream().map(Object::toString).collect(Collectors.toSet());
			available = collector.collect(wizard);
			available.sort(Comparator.comparing(Object::toString, String.CASE_INSENSITIVE_ORDER));
			chosen.clear();
			available.stream().filter(r -> kept.contains(r.toString())).forEach(chosen::add);
			wizard.set(availablePropName, available);
			setMessage(available.isEmpty() ? errMsgNoResource : null, IMessageProvider.WARNING);
			refresh();
		}
		super.setVisible(visible);
	}

	/** Complete when no error is shown and, if required, something is selected. */
	@Override
	public boolean isPageComplete() {
		return getErrorMessage() == null && !(selectionRequired && chosen.isEmpty());
	}

	/** An error shown or cleared also turns Next and Finish off or on. */
	@Override
	public void setErrorMessage(String newMessage) {
		super.setErrorMessage(newMessage);
		if (isCurrentPage()) {
			getContainer().updateButtons();
		}
	}

	private Group addGroup(Composite parent, String label) {
		Group g = new Group(parent, SWT.NONE);
		g.setText(label);
		g.setLayout(new GridLayout(1, false));
		g.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return g;
	}

	private org.eclipse.swt.widgets.List addList(Composite parent) {
		org.eclipse.swt.widgets.List l = new org.eclipse.swt.widgets.List(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 330;
		data.heightHint = 220;
		l.setLayoutData(data);
		return l;
	}

	private void addButton(Composite parent, String text, boolean add, boolean all) {
		Button b = new Button(parent, SWT.PUSH);
		b.setText(text);
		b.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		b.addListener(SWT.Selection, e -> move(add, all));
	}

	/** Moves the highlighted (or all) entries from one list to the other. */
	private void move(boolean add, boolean all) {
		org.eclipse.swt.widgets.List list = add ? availableList : selectedList;
		if (all) {
			list.selectAll();
		}
		List<BaseMainframeResource4GUI> from = add ? shown : selected();
		for (int i : list.getSelectionIndices()) {
			if (add) {
				chosen.add(from.get(i));
			} else {
				chosen.remove(from.get(i));
			}
		}
		refresh();
	}

	private List<BaseMainframeResource4GUI> selected() {
		return available.stream().filter(chosen::contains).collect(Collectors.toList());
	}

	/** Shows both lists and stores the selection in the wizard. */
	private void refresh() {
		String filter = filterText == null ? "" : filterText.getText().trim();
		Pattern p = Pattern.compile(Pattern.quote(filter).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") + ".*",
				Pattern.CASE_INSENSITIVE);
		shown.clear();
		availableList.removeAll();
		for (BaseMainframeResource4GUI r : available) {
			if (!chosen.contains(r) && p.matcher(r.getListableName()).matches()) {
				shown.add(r);
				availableList.add(r.toString());
			}
		}
		selectedList.removeAll();
		List<BaseMainframeResource4GUI> selected = selected();
		selected.forEach(r -> selectedList.add(r.toString()));
		wizard.set(selectedPropName, selected);
		setPageComplete(isPageComplete());
	}
}
