/* Stand-in for the host workbench's input page of a report wizard: the selection page plus the report's options ("show appendix", "showInputDetails"). */
package com.ez.mainframe.reports.gui.wizard;

import com.ez.common.ui.listselection.Listable;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.report.application.ui.wizard.SelectProgramsPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class GenericSelectInputPage4Report<T extends Listable> extends SelectProgramsPage<T> {

	public GenericSelectInputPage4Report(String pageName, boolean useFilters) {
		super(pageName, useFilters, true);
		setTitle("Inputs");
		setDescription("Choose the inputs of the report.");
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		Group options = new Group((Composite) getControl(), SWT.NONE);
		options.setText("Options");
		options.setLayout(new GridLayout(1, false));
		options.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
		addShowAppendixOptions(options);
	}

	protected void addShowAppendixOptions(Composite group) {
		addAppendixChecks(group, wizard);
	}

	/** The appendix options, kept in the wizard as "show appendix" and "showInputDetails". */
	public static void addAppendixChecks(Composite parent, PrepareReportWizard wizard) {
		addCheck(parent, "Show appendix", wizard, "show appendix", true);
		addCheck(parent, "Show input details in the appendix", wizard, "showInputDetails", true);
	}

	/** A check box that keeps its state in the wizard under the key. */
	public static Button addCheck(Composite parent, String text, PrepareReportWizard wizard, String key, boolean selected) {
		Button b = new Button(parent, SWT.CHECK);
		b.setText(text);
		b.setSelection(selected);
		wizard.set(key, selected);
		b.addListener(SWT.Selection, e -> wizard.set(key, b.getSelection()));
		return b;
	}
}
