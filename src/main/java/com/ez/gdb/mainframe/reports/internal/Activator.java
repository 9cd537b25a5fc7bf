package com.ez.gdb.mainframe.reports.internal;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The plug-in's activator: gives access to the plug-in's own resources.
 */
public class Activator {

	public static final String PLUGIN_ID = "com.ez.gdb.mainframe.reports"; //$NON-NLS-1$

	/**
	 * Returns the descriptor of the plug-in's image at the given plug-in relative path, read from
	 * the plug-in's class path.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return ImageDescriptor.createFromURL(Activator.class.getClassLoader().getResource(path));
	}
}
