/* Stand-in for the host workbench's message display: prints the status message (INFO to stdout, others to stderr). */
package com.ez.internal.utils;

import org.eclipse.core.runtime.IStatus;

public class LogUtil {

	public static void displayErrorMessage(IStatus status, boolean showDialog) {
		String severity = status.getSeverity() == IStatus.INFO ? "INFO" : status.getSeverity() == IStatus.WARNING ? "WARNING" : "ERROR";
		(status.getSeverity() == IStatus.INFO ? System.out : System.err).println("[" + severity + "] " + status.getMessage());
	}
}
