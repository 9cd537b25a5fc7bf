/* Stand-in for the host workbench's listable object: anything a wizard's selection list can show by name. */
package com.ez.common.ui.listselection;

public interface Listable {

	String getListableName();
}
