/* Stand-in for the host workbench's program input without GUI wrapper: only a type argument here. */
package com.ez.mainframe.model;

public interface ProgramInputNoGUI {
}
