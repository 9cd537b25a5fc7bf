/* Stand-in for the host workbench's CSV writer: comma-separated records, fields quoted when they need it. */
package com.ez.internal.utils;

import java.io.PrintWriter;
import java.io.Writer;

public class CSVWriter {

	private final PrintWriter out;

	public CSVWriter(Writer writer) {
		out = new PrintWriter(writer);
	}

	/** Writes one record; a field holding a comma, quote or line break is quoted, its quotes doubled. */
	public void write(String[] fields) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			String f = fields[i] == null ? "" : fields[i];
			if (i > 0)
				line.append(',');
			if (f.indexOf(',') >= 0 || f.indexOf('"') >= 0 || f.indexOf('\n') >= 0 || f.indexOf('\r') >= 0)
				line.append('"').append(f.replace("\"", "\"\"")).append('"');
			else
				line.append(f);
		}
		writeLine(line.toString());
	}

	/** Writes the text as it is, as one line. */
	public void writeLine(String text) {
		out.print(text);
		out.print("\r\n");
	}

	public void close() {
		out.close();
	}
}
