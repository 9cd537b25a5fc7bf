/* Stand-in for the host workbench's program proxy collector: lists the primary proxies of the project's programs (the starts of backward chains). */
package com.ez.gdb.core.collectors;

public class ODBProgramProxyCollector extends ODBProgramCollector {

	public ODBProgramProxyCollector() {
		setQuery("select @rid.asString() as prgrid, name, sid, type, $p.full as path, $a.name as ancname, $a.sid as ancsid"
				+ " from ProgramProxy let $a = out('Ancestor')[0], $p = out('ProxyFor')[0].out('SourceInfo')[0]"
				+ " where aliasType = 0 limit " + LIMIT);
	}
}
