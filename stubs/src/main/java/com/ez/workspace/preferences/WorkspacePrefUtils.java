/* Stand-in for the host workbench's workspace preferences: a JFace store on <workspace>/preferences.properties. */
package com.ez.workspace.preferences;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public class WorkspacePrefUtils {

	private static PreferenceStore store;

	/** The workspace folder: system property ez.workspace, else "workspace" in the current folder. */
	public static File getWorkspaceFolder() {
		return new File(System.getProperty("ez.workspace", "workspace")).getAbsoluteFile();
	}

	/** The store of the workspace, read from its file when it exists (saved with save()). */
	public static synchronized IPreferenceStore getPreferenceStore() {
		if (store == null) {
			File file = new File(getWorkspaceFolder(), "preferences.properties");
			store = new PreferenceStore(file.getPath());
			store.setDefault("callgraphLevelsLimitedPreference", false);
			store.setDefault("callgraphLimitExceed", 5);
			store.setDefault("graphHighlightedOnlyExpandableAtLimit", true);
			store.setDefault("callgraphRestrictedNodesVisibility", true);
			if (file.exists()) {
				try {
					store.load();
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		return store;
	}
}
