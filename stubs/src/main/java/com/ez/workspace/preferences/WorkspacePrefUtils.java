/* Stand-in for the host workbench's workspace preferences: a JFace store on <workspace>/preferences.properties. */
package com.ez.workspace.preferences;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public class WorkspacePrefUtils {

	private static PreferenceStore store;
	private static String storeFile;

	/** The workspace folder: system property ez.workspace, else "workspace" in the current folder. */
	public static File getWorkspaceFolder() {
		return new File(System.getProperty("ez.workspace", "workspace")).getAbsoluteFile();
	}

	/** The store of the current workspace, read from its file when it exists (saved with save()). */
	public static synchronized IPreferenceStore getPreferenceStore() {
		String file = new File(getWorkspaceFolder(), "preferences.properties").getPath();
		if (!file.equals(storeFile)) {
			store = new PreferenceStore(file);
			store.setDefault("callgraphLevelsLimitedPreference", false);
			store.setDefault("callgraphLimitExceed", 5);
			store.setDefault("graphHighlightedOnlyExpandableAtLimit", true);
			store.setDefault("callgraphRestrictedNodesVisibility", true);
			if (new File(file).exists()) {
				try {
					store.load();
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
			storeFile = file;
		}
		return store;
	}
}
