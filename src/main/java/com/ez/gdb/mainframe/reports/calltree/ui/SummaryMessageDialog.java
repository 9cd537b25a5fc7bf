package com.ez.gdb.mainframe.reports.calltree.ui;

import com.ez.gdb.mainframe.reports.internal.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog that displays a multi line text message. The dialog will wrap the lines of the text if the text has very long lines. Other lines need to have end of the line characters to
 * break the line.
 * 
 *
 */
public class SummaryMessageDialog extends Dialog {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /**
   * The message must not be null when the dialog area is created, because SWT Text.setText rejects
   * null.
   */
  private String message = null;

  /**
   * Constructor.
   * 
   * @param parentShell
   */
  public SummaryMessageDialog(Shell parentShell, String message) {
    super(parentShell);
    this.message = message;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(Messages.getString(SummaryMessageDialog.class,"programs.list.dialog.title"));
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite parentLbl = new Composite(parent, SWT.WRAP);

    GridLayout layout = new GridLayout();
    parentLbl.setLayout(layout);

    GridData data = new GridData(GridData.FILL_BOTH);
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    parentLbl.setLayoutData(data);

    // read-only text showing the message
    Text label = new Text(parentLbl, SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

    data = new GridData(GridData.FILL_HORIZONTAL);
    data.grabExcessVerticalSpace = true;
    data.horizontalIndent = 30;
    data.verticalAlignment = SWT.FILL;
    // The text area asks for 250 pixels of height but may shrink to 220. Its width is 300 dialog
    // units, converted with the current font, so it scales with the font size.
    data.minimumHeight = 220;
    data.heightHint = 250;
    data.widthHint = convertHorizontalDLUsToPixels(300);
    // The text is read-only, so it can be selected but not edited.
    label.setEditable(false);
    label.setText(message);
    label.setLayoutData(data);

    return parentLbl;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // OK is the only button and is the default, so pressing Enter closes the dialog.
    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.window.Window#isResizable()
   */
  @Override
  protected boolean isResizable() {
    // The dialog is resizable, and because the layout grabs excess space, enlarging it shows more
    // of a long message.
    return true;
  }

}
