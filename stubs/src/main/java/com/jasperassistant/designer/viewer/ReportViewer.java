/* Stand-in for JasperAssistant's SWT report viewer: holds the JasperPrint document the tab shows and exports. */
package com.jasperassistant.designer.viewer;

import net.sf.jasperreports.engine.JasperPrint;

public class ReportViewer {

	private JasperPrint document;

	public void setDocument(JasperPrint document) {
		this.document = document;
	}

	public JasperPrint getDocument() {
		return document;
	}
}
