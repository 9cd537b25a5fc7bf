package com.ez.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Answers the next wizard the host opens, as a user would, through its widgets: the steps are queued on the display
 * and run inside the dialog's event loop. A failing step cancels the wizard and is thrown by check().
 */
public class WizardDriver {

	private final Display display = Display.getDefault();
	private Throwable failure;
	private WizardDialog dialog;

	public WizardDriver(Consumer<WizardDriver> steps) {
		display.asyncExec(new Runnable() {
			public void run() {
				Shell shell = Arrays.stream(display.getShells()).filter(s -> s.getData() instanceof WizardDialog).findFirst().orElse(null);
				if (shell == null) {
					display.asyncExec(this);
					return;
				}
				dialog = (WizardDialog) shell.getData();
				try {
					steps.accept(WizardDriver.this);
				} catch (Throwable t) {
					failure = t;
					shell.close();
				}
			}
		});
	}

	public void check() throws Throwable {
		if (failure != null)
			throw failure;
	}

	public IWizardPage page() {
		return dialog.getCurrentPage();
	}

	/** The visible widgets of a kind in the dialog, in tree order. */
	public <W extends Control> List<W> widgets(Class<W> kind) {
		List<W> found = new ArrayList<W>();
		collect(dialog.getShell(), kind, found);
		return found;
	}

	private static <W extends Control> void collect(Control c, Class<W> kind, List<W> found) {
		if (kind.isInstance(c) && c.isVisible())
			found.add(kind.cast(c));
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				collect(child, kind, found);
	}

	public Button button(String text) {
		return widgets(Button.class).stream().filter(b -> b.getText().equals(text)).findFirst()
				.orElseThrow(() -> new AssertionError("no button " + text + " on " + page().getName()));
	}

	/** Presses a button; it must be enabled. */
	public void press(String text) {
		Button b = button(text);
		if (!b.isEnabled())
			throw new AssertionError(text + " is disabled on " + page().getName());
		if ((b.getStyle() & SWT.CHECK) != 0)
			b.setSelection(!b.getSelection());
		if ((b.getStyle() & SWT.RADIO) != 0)
			for (Control c : b.getParent().getChildren())
				((Button) c).setSelection(c == b);
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** Moves the entries named (listable name, before any " - path") from the available list to the selected one. */
	public void choose(String... names) {
		org.eclipse.swt.widgets.List available = widgets(org.eclipse.swt.widgets.List.class).get(0);
		List<String> wanted = new ArrayList<String>(Arrays.asList(names));
		List<Integer> indices = new ArrayList<Integer>();
		String[] items = available.getItems();
		for (int i = 0; i < items.length; i++)
			if (wanted.remove(items[i].split(" - ")[0]))
				indices.add(i);
		if (!wanted.isEmpty())
			throw new AssertionError(wanted + " not offered in " + Arrays.asList(items));
		available.setSelection(indices.stream().mapToInt(Integer::intValue).toArray());
		press(">");
	}

	/** Types into the last visible text field of the page. */
	public void type(String text) {
		List<Text> texts = widgets(Text.class);
		texts.removeIf(t -> !t.getEditable());
		texts.get(texts.size() - 1).setText(text);
	}
}
