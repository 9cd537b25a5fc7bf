/* Stand-in for the host workbench's flow direction of the dataset flow report. */
package com.ez.mainframe.model;

public enum Direction {
	FORWARD, BACKWARD, BOTH;

	@Override
	public String toString() {
		return name().charAt(0) + name().substring(1).toLowerCase();
	}
}
