/*
 * Adds a call-graph level limit to the report input selection page: a checkbox that turns limiting
 * on or off and a text field for the maximum number of levels. Both start from workspace
 * preferences, and every change is pushed into the shared wizard map under the keys is graph
 * limited and limit number for graph levels, which later steps read. catchThresholdLimit parses
 * the field, sets or clears the page error and stores the parsed value; the checkbox listener and
 * the text listener both go through it, and unchecking stores null for the limit.
 */
package com.ez.gdb.mainframe.reports.calltree.ui;

import com.ez.common.ui.listselection.Listable;
import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.mainframe.reports.gui.wizard.GenericSelectInputPage4Report;
import com.ez.workspace.preferences.WorkspacePrefUtils;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * wizard page for callchains reports
 * 
 *
 * @param <T>
 */
public class CallchainsReportsWizardPage<T extends Listable> extends GenericSelectInputPage4Report<T> {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private final String errorMsg = Messages.getString(CallchainsReportsWizardPage.class, "level.thresold.error");
  private Button btnlimited;

  // limit for the callgraph levels
  private Text thresholdLimit;

  /**
   * Constructor
   * 
   * @param pageName
   */
  public CallchainsReportsWizardPage(String pageName, boolean useFilters) {
    super(pageName, useFilters);
  }

  @Override
  protected void addShowAppendixOptions(Composite group) {
    super.addShowAppendixOptions(group);

    // ---------------------
    Composite cParent = new Composite(group, SWT.NONE);
    cParent.setLayout(new GridLayout(2, false));
    cParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // ---------------------

    IPreferenceStore store = WorkspacePrefUtils.getPreferenceStore();

    // Both defaults come from the workspace preference store, so the page opens with the stored
    // limit and on/off state.
    int levelLimit = store.getInt("callgraphLimitExceed");
    boolean isLimited = store.getBoolean("callgraphLevelsLimitedPreference");

    wizard.set("is graph limited", isLimited);

    btnlimited = new Button(cParent, SWT.CHECK);
    btnlimited.setText(Messages.getString(CallchainsReportsWizardPage.class, "showFiltered.lbl"));
    btnlimited.setSelection(isLimited);

    btnlimited.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }

      @Override
      public void widgetSelected(SelectionEvent e) {

        boolean isCgLimited = btnlimited.getSelection();

        wizard.set("is graph limited", isCgLimited);
        thresholdLimit.setEnabled(isCgLimited);
        
        if (isCgLimited) {
          catchThresholdLimit();
        } else {
          // Unchecking drops the limit to null and clears any error left by an invalid number,
          // since the field is then disabled and no longer validated.
          wizard.set("limit number for graph levels", null);
          setErrorMessage(null);
        }
      }
    });

    GridData data = new GridData();
    btnlimited.setLayoutData(data);

    thresholdLimit = new Text(cParent, SWT.BORDER);
    // The text is set before the modify listener is attached, so this does not trigger validation;
    // the explicit call at the end of the method covers that when limiting is on.
    thresholdLimit.setText(levelLimit + ""); //$NON-NLS-1$
    // With limiting off the stored limit is null: a preference limit of 50 stores null when
    // unchecked and 50 when checked.
    wizard.set("limit number for graph levels", isLimited ? levelLimit : null);

    data = new GridData();
    data.grabExcessHorizontalSpace = true;
    data.minimumWidth = 120;
    thresholdLimit.setLayoutData(data);

    thresholdLimit.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        catchThresholdLimit();
        // set page completion according to threshold limit text
        CallchainsReportsWizardPage.this.setPageComplete(CallchainsReportsWizardPage.this.isPageComplete());
      }
    });
    thresholdLimit.setEnabled(isLimited);
    if (isLimited) {
      catchThresholdLimit();
    }
  }

  /**
   * catch threshold limit value
   */
  private void catchThresholdLimit() {

    String text = thresholdLimit.getText();
    // Parsing rules: "12" stores 12 with no error, "-3" stores -3 and shows the error, "abc" or an
    // empty field throws NumberFormatException so null is stored with the error; the finally block
    // writes the value in every case.
    Integer threshold = null;
    try {
      threshold = Integer.valueOf(text);
      if (threshold < 0) {
        setErrorMessage(errorMsg);
      } else {
        setErrorMessage(null);
      }
    } catch (NumberFormatException e) {
      setErrorMessage(errorMsg);
    } finally {
      wizard.set("limit number for graph levels", threshold);
    }
  }
}
