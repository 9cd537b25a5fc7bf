/* Stand-in for the host workbench's message externalization: "<Class>.<key>" looked up in the package's bundle. */
package com.ez.mu.utils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ExternalizeMessages {

	/** Loads a bundle by its base name (the caller's class loader knows where the bundle lives). */
	public interface ResourceBundleBuilder {
		ResourceBundle getBundle(String bundlePath);
	}

	protected ExternalizeMessages() {
	}

	/** The text of c.getSimpleName() + "." + key in bundle "<c's package>.messages", formatted with args if given. */
	public static String getString(Class c, String key, Object[] args, ResourceBundleBuilder builder) {
		String text = builder.getBundle(c.getPackage().getName() + ".messages").getString(c.getSimpleName() + "." + key);
		return args == null ? text : MessageFormat.format(text, args);
	}
}
