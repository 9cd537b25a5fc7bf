/* Stand-in for the host workbench's mainframe data helpers: tells the SCL standard procedures (type 19) apart. */
package com.ez.mainframe.data.utils;

import java.util.Set;

public class Utils {

	/** The SCL system's own procedures: calls to them are not part of the application's call chains. */
	private static final Set<String> SCL_STANDARD_PROCEDURES = Set.of("ASSIGN_FILE", "NEW_FILE", "DELETE_FILE", "COPY_FILE",
			"LIST_FILES", "SEND_MESSAGE", "RUN_JOB", "SET_VALUE");

	public static boolean isSCLStandardProcedure(String name) {
		return SCL_STANDARD_PROCEDURES.contains(name.toUpperCase());
	}
}
