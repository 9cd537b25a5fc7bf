/* Stand-in for the host workbench's resource input: marks the non-GUI input objects of a report. */
package com.ez.common.model;

public interface BaseResourceInput {
}
