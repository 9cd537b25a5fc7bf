/* Stand-in for the host workbench's project database access: one embedded OrientDB graph per project in the workspace. */
package com.ez.gdb.core.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.ez.workspace.preferences.WorkspacePrefUtils;
import com.orientechnologies.orient.core.sql.OCommandSQL;
import com.tinkerpop.blueprints.impls.orient.OrientBaseGraph;
import com.tinkerpop.blueprints.impls.orient.OrientGraphFactory;
import com.tinkerpop.blueprints.impls.orient.OrientGraphNoTx;

public class ConnectionUtils {

	private static final Map<String, OrientGraphFactory> FACTORIES = new HashMap<String, OrientGraphFactory>();

	/**
	 * The settings of the project's database: url (plocal:<workspace>/<project>, so that OrientDB, which knows an
	 * embedded database by its folder's name, keeps the projects apart), user, password, project.
	 */
	public static Properties getODBSettings(String projectName) {
		Properties p = new Properties();
		p.setProperty("url", "plocal:" + new File(WorkspacePrefUtils.getWorkspaceFolder(), projectName).getPath());
		p.setProperty("user", "admin");
		p.setProperty("password", "admin");
		p.setProperty("project", projectName);
		return p;
	}

	public static synchronized OrientGraphNoTx getNoTxGraph(Properties settings) {
		String url = settings.getProperty("url");
		OrientGraphFactory factory = FACTORIES.get(url);
		if (factory == null) {
			factory = new OrientGraphFactory(url, settings.getProperty("user"), settings.getProperty("password")).setupPool(1, 10);
			FACTORIES.put(url, factory);
		}
		return factory.getNoTx();
	}

	public static void releaseGraph(OrientBaseGraph graph, Properties settings) {
		graph.shutdown();
	}

	/**
	 * The host's project build: drops and recreates the project's database, then runs the script's OrientDB SQL
	 * commands, one per line (blank lines and lines starting with "--" are skipped).
	 */
	public static void loadProject(String project, File script) throws IOException {
		Properties settings = getODBSettings(project);
		synchronized (ConnectionUtils.class) {
			OrientGraphFactory factory = FACTORIES.remove(settings.getProperty("url"));
			if (factory != null)
				factory.close();
		}
		OrientGraphNoTx graph = new OrientGraphNoTx(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
		graph.drop();
		graph = new OrientGraphNoTx(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
		try {
			for (String line : Files.readAllLines(script.toPath())) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("--"))
					graph.command(new OCommandSQL(line)).execute();
			}
		} finally {
			graph.shutdown();
		}
	}
}
