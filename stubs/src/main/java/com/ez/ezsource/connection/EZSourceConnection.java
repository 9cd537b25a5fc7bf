/* Stand-in for the host workbench's repository connection: only a parameter type here (no SCL repository is connected). */
package com.ez.ezsource.connection;

public interface EZSourceConnection {
}
