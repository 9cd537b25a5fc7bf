/* Stand-in for the host workbench's workspace folders: the temporary folder. */
package com.ez.workspace.preferences;

public class Utils {

	public static String getTemporaryFolder() {
		return System.getProperty("java.io.tmpdir");
	}
}
