/* Stand-in for the host's dataset flow settings filter: a wizard for the flow's direction, depth limit, detail, appendix options and excluded datasets. */
package com.ez.graphs.viewer.odb.datasetflow;

import com.ez.common.ui.listselection.Listable;
import com.ez.gdb.core.collectors.ODBDatasetCollector;
import com.ez.mainframe.filters.InputsFilter;
import com.ez.mainframe.model.Direction;
import com.ez.mainframe.reports.gui.wizard.GenericSelectInputPage4Report;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.report.application.ui.wizard.SelectProgramsPage;
import com.ez.workspace.analysis.AbstractAnalysis;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public abstract class DatasetFlowSettingsFilter extends InputsFilter {

	/** The reports always offer the appendix options. */
	protected DatasetFlowSettingsFilter(boolean withAppendixOptions) {
	}

	@Override
	protected PrepareReportWizard getWizard() {
		PrepareReportWizard wizard = new PrepareReportWizard();
		wizard.setWindowTitle(getWizardTitle());
		addInputPages(wizard);
		wizard.addPage(new SettingsPage());
		SelectProgramsPage<Listable> excluded = new SelectProgramsPage<>("excluded datasets page", true, false);
		excluded.setSelectedPropName("excluded datasets");
		excluded.setTitle("Excluded datasets");
		excluded.setDescription("The flow is not followed through the datasets chosen here.");
		excluded.setRightGroupLabel("Excluded");
		excluded.setResourcesCollector(new ODBDatasetCollector());
		wizard.addPage(excluded);
		return wizard;
	}

	/** Pages shown before the settings; none when the report starts on datasets. */
	protected void addInputPages(PrepareReportWizard wizard) {
	}

	@Override
	protected void processWizardData(PrepareReportWizard wizard, AbstractAnalysis analysis) {
		analysis.addAllContextValues(wizard.getValues());
	}

	protected abstract String getWizardTitle();

	/** Direction, depth limit ("datasetflow threshold" null when not limited), detail and appendix options. */
	static class SettingsPage extends WizardPage {

		SettingsPage() {
			super("dataset flow settings page");
			setTitle("Dataset flow settings");
			setDescription("Choose the direction, the depth and the details of the flow.");
		}

		@Override
		public void createControl(Composite parent) {
			PrepareReportWizard wizard = (PrepareReportWizard) getWizard();
			Composite c = new Composite(parent, SWT.NONE);
			c.setLayout(new GridLayout(2, false));
			Group directions = new Group(c, SWT.NONE);
			directions.setText("Direction");
			directions.setLayout(new RowLayout());
			directions.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
			for (Direction d : Direction.values()) {
				Button b = new Button(directions, SWT.RADIO);
				b.setText(d.toString());
				b.setSelection(d == Direction.FORWARD);
				b.addListener(SWT.Selection, e -> {
					if (b.getSelection())
						wizard.set("directed", d);
				});
			}
			wizard.set("directed", Direction.FORWARD);
			Button limited = GenericSelectInputPage4Report.addCheck(c, "Limit the depth of the flow to", wizard, "datesetflow is limited", false);
			Text depth = new Text(c, SWT.BORDER);
			depth.setText("5");
			depth.setLayoutData(new GridData(80, SWT.DEFAULT));
			Listener update = e -> {
				depth.setEnabled(limited.getSelection());
				Integer threshold = null;
				setErrorMessage(null);
				if (limited.getSelection()) {
					try {
						threshold = Integer.valueOf(depth.getText().trim());
					} catch (NumberFormatException ex) {
						// reported below
					}
					if (threshold == null || threshold < 1) {
						threshold = null;
						setErrorMessage("The depth limit must be a whole number from 1 on.");
					}
				}
				wizard.set("datasetflow threshold", threshold);
				setPageComplete(getErrorMessage() == null);
			};
			limited.addListener(SWT.Selection, update);
			depth.addListener(SWT.Modify, update);
			update.handleEvent(null);
			Composite options = new Composite(c, SWT.NONE);
			options.setLayout(new GridLayout(1, false));
			options.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
			GenericSelectInputPage4Report.addCheck(options, "Generate detailed information", wizard, "generate detailed information", false);
			GenericSelectInputPage4Report.addAppendixChecks(options, wizard);
			setControl(c);
		}
	}
}
