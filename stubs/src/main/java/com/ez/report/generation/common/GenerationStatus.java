/* Stand-in for the host workbench's status of a report generation. */
package com.ez.report.generation.common;

public enum GenerationStatus {
	FINISHED
}
