/* Stand-in for the host workbench's GUI wrapper of a mainframe resource (program, SQL table, dataset) in the wizards. */
package com.ez.report.application.model;

import com.ez.common.ui.BaseResourceInput4GUI;

public class BaseMainframeResource4GUI<T> extends BaseResourceInput4GUI<T> {

	public BaseMainframeResource4GUI(T object) {
		super(object);
	}
}
