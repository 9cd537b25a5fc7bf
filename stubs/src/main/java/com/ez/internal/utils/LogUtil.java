/* Stand-in for the host workbench's message display: prints the status message (INFO to stdout, others to stderr). */
package com.ez.internal.utils;

import org.eclipse.core.runtime.IStatus;

public class LogUtil {

	public static void displayErrorMessage(IStatus status, boolean showDialog) {
		boolean info = status.getSeverity() == IStatus.INFO;
		String severity = info ? "INFO" : status.getSeverity() == IStatus.WARNING ? "WARNING" : "ERROR";
		(info ? System.out : System.err).println("[" + severity + "] " + status.getMessage());
	}
}
