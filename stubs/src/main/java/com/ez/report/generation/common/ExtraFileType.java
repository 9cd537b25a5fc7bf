/* Stand-in for the host workbench's kinds of files a report exports beside its document. */
package com.ez.report.generation.common;

public enum ExtraFileType {
	CSV, GRAPH
}
