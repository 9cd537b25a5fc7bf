/* Stand-in for the host workbench's GUI text helpers: escapes the mnemonic character of SWT labels. */
package com.ez.mainframe.gui.utils;

public class Utils {

	/** Doubles '&' so that SWT shows it instead of taking it as a mnemonic (e.g. in progress labels). */
	public static String escapeMetaCharacters(String text) {
		return text.replace("&", "&&");
	}
}
