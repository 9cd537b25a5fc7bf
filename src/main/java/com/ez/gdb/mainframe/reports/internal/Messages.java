package com.ez.gdb.mainframe.reports.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * This class is used to reduce the amount of manual work regarding
 * externalizations.
 */
public class Messages extends ExternalizeMessages {

	/**
	 * Application's COPYRIGHT notice.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Default builder - used to retrieve different ResourceBundles for a
	 * package.
	 */
	static ResourceBundleBuilder builder = new ResourceBundleBuilder() {

		/**
		 * {@inheritDoc}
		 */
		public ResourceBundle getBundle(String bundlePath) {
			// Uses the JVM default locale. A missing bundle makes ResourceBundle throw
			// MissingResourceException.
			return ResourceBundle.getBundle(bundlePath);
		}
	};

	/**
	 * Private constructor.
	 */
	private Messages() {
	}

	/**
	 * See
	 * {@link ExternalizeMessages#getString(Class, java.lang.String, java.lang.Object[], ResourceBundleBuilder)}
	 */
	public static String getString(Class resourceClass, String key) {
		// Passes null for the message arguments.
		return getString(resourceClass, key, null, builder);
	}

	/**
	 * See
	 * {@link ExternalizeMessages#getString(Class, java.lang.String, java.lang.Object[], ResourceBundleBuilder)}
	 */
	public static String getString(Class resourceClass, String key, Object[] messageArguments) {
		// Both overloads read the package-visible, non-final static builder, so reassigning it
		// within this package changes how bundles are loaded for every lookup.
		return getString(resourceClass, key, messageArguments, builder);
	}
}
