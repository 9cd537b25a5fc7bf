/* Stand-in for the host workbench's cancellation exception: thrown when the user cancels a running report. */
package com.ez.mainframe.data.utils;

public class CanceledException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CanceledException(String message) {
		super(message);
	}
}
