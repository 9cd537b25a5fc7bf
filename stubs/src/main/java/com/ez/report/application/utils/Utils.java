/* Stand-in for the host workbench's report helpers: title parameters, the CSV note lines, generic subreport entries. */
package com.ez.report.application.utils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.ez.internal.utils.CSVWriter;
import com.ez.report.generation.common.datasource.ObjectForSubreport;

public class Utils {

	/** Puts the title parameters: "report.project", "report.date" (with the time when asked) and "report.inputs" (their number). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void setParamsForTitle(Map parameters, String project, boolean withTime, Map inputs) {
		parameters.put("report.project", project);
		parameters.put("report.date", new SimpleDateFormat(withTime ? "yyyy/MM/dd HH:mm" : "yyyy/MM/dd").format(new Date()));
		parameters.put("report.inputs", ((Collection) inputs.get("input_list")).size());
	}

	/** Writes the note lines explaining the marks of the report: " *" at the limit and " !" for restricted names. */
	public static void writeNotePartInCSV(CSVWriter csv, boolean hasLimit, boolean markOnlyExpandable, boolean hasRestrictions) {
		if (hasLimit)
			csv.write(new String[] { markOnlyExpandable ? "Note: \" *\" marks the elements at the depth limit that go on further."
					: "Note: \" *\" marks the elements at the depth limit." });
		if (hasRestrictions)
			csv.write(new String[] { "Note: \" !\" marks the elements excluded by the restrictions; they are not expanded." });
		if (hasLimit || hasRestrictions)
			csv.writeLine("");
	}

	/** Adds to the list an entry of the given element group with the given text and value, and returns it. */
	public static ObjectForSubreport makeGenericEntry(List<ObjectForSubreport> list, String elGroup, String exp, String expVal) {
		ObjectForSubreport obj = new ObjectForSubreport();
		obj.setElGroup(elGroup);
		obj.setExp(exp);
		obj.setExpVal(expVal);
		list.add(obj);
		return obj;
	}
}
