/* Stand-in for the host workbench's listable resource: marks objects shown in the wizards' selection lists. */
package com.ez.common.model;

public interface BaseListable {
}
