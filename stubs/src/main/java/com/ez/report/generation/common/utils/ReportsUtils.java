/* Stand-in for the host workbench's report text helpers: XML-safe texts and tooltips. */
package com.ez.report.generation.common.utils;

public class ReportsUtils {

	private static final int TOOLTIP_MAX = 250;

	/**
	 * Drops the characters XML 1.0 does not allow (reports are exported as XML-based documents); with
	 * keepLineBreaks false, tabs and line breaks become spaces too.
	 */
	public static String stripNonValidXMLCharacters(String text, boolean keepLineBreaks) {
		StringBuilder sb = new StringBuilder(text.length());
		text.codePoints().forEach(c -> {
			if (c == 0x9 || c == 0xA || c == 0xD)
				sb.append(keepLineBreaks ? (char) c : ' ');
			else if ((c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF))
				sb.appendCodePoint(c);
		});
		return sb.toString();
	}

	/** The text as a one-line tooltip, cut with "..." when too long (none for no text: the dataset flow's appendix). */
	public static String prepareTooltip(String text) {
		if (text == null)
			return null;
		String tip = stripNonValidXMLCharacters(text, false);
		return tip.length() > TOOLTIP_MAX ? tip.substring(0, TOOLTIP_MAX - 3) + "..." : tip;
	}
}
