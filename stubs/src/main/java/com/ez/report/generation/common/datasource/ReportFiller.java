/* Stand-in for the host's report templates filled by JasperReports: lays out the data source's groups, summary, chart and subreports as a JasperPrint of text lines with anchors and links; writes the chart as PNG and the print as plain text. */
package com.ez.report.generation.common.datasource;

import com.ez.report.application.model.AbstractReport;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.AttributedString;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDefaultStyleProvider;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintElement;
import net.sf.jasperreports.engine.base.JRBasePrintImage;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import net.sf.jasperreports.engine.base.JRBasePrintText;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.type.HyperlinkTypeEnum;
import net.sf.jasperreports.engine.type.ScaleImageEnum;
import net.sf.jasperreports.engine.util.StyleResolver;
import net.sf.jasperreports.renderers.SimpleDataRenderer;

/**
 * Builds a JasperPrint directly from text and image elements instead of filling compiled
 * JasperReports templates. fill writes the title lines to the head list, then switches target to
 * body for the grouped rows, summary, chart and subreport sections, while table-of-contents
 * entries collect in their own list. layout then joins head, contents and body and stacks the
 * elements down A4-sized pages, opening a new page whenever the next element would cross the
 * bottom margin. writeText drops the height-1 anchor markers and prints each remaining text
 * element as one indented line.
 */
public class ReportFiller {

	private static final int PAGE_WIDTH = 595, PAGE_HEIGHT = 842, MARGIN = 20, LINE = 14, INDENT = 12;
	/** JasperReports' default font, to measure how many lines a text wraps to. */
	private static final Font FONT = new Font("SansSerif", Font.PLAIN, 10);

	/** No default style: the elements keep JasperReports' defaults. */
	private static final JRDefaultStyleProvider STYLES = new JRDefaultStyleProvider() {
		@Override
		public JRStyle getDefaultStyle() {
			return null;
		}

		@Override
		public StyleResolver getStyleResolver() {
			return StyleResolver.getInstance();
		}
	};

	private final JasperPrint print = new JasperPrint();
	private final Map<String, Object> params;
	private final List<JRBasePrintElement> head = new ArrayList<JRBasePrintElement>();
	private final List<JRBasePrintElement> toc = new ArrayList<JRBasePrintElement>();
	private final List<JRBasePrintElement> body = new ArrayList<JRBasePrintElement>();
	private List<JRBasePrintElement> target = head;
	private JRBasePrintText lastTocEntry;

	private ReportFiller(Map<String, Object> params) {
		this.params = params;
	}

	/** Fills the report's template with the data source; the chart goes to <dir>/<base>_chart.png, added to the model's files. */
	public static JasperPrint fill(AbstractReport model, Map<String, Object> params, JRDataSource ds, File dir, String base)
			throws JRException, IOException {
		ReportFiller f = new ReportFiller(params);
		f.line(0, String.valueOf(params.get("report.title")));
		f.line(0, "Project " + model.projectName + ", " + new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()));
		f.line(0, "");
		f.target = f.body;
		f.details(model.getFields(), ds);
		@SuppressWarnings("unchecked")
		Map<String, Object> summary = (Map<String, Object>) params.get("summary");
		if (summary != null) {
			f.heading(params.get("report.sum1.lbl"));
			for (Map.Entry<String, Object> e : summary.entrySet())
				if (!(e.getValue() instanceof BufferedImage))
					f.line(1, f.label(e.getKey()) + ": " + e.getValue());
			for (Object image : summary.values())
				if (image instanceof BufferedImage)
					model.files.add(f.chart((BufferedImage) image, new File(dir, base + "_chart.png")));
		}
		f.section(params.get("resources.summary.ds"), params.get("resources.group.name"));
		f.section(params.get("appendixDS"), "Appendix");
		return f.layout();
	}

	private void details(String[] fields, JRDataSource ds) throws JRException {
		JRDesignField[] jrFields = new JRDesignField[fields.length];
		for (int i = 0; i < fields.length; i++) {
			jrFields[i] = new JRDesignField();
			jrFields[i].setName(fields[i]);
		}
		Object group = null;
		Object[] previous = new Object[fields.length];
		int[] counts = new int[2];
		while (ds.next()) {
			Object name = ds.getFieldValue(jrFields[0]);
			if (!name.equals(group)) {
				footer(counts);
				group = name;
				Arrays.fill(previous, null);
				header(name.toString());
			}
			for (int i = 1; i < fields.length; i++) {
				Object v = ds.getFieldValue(jrFields[i]);
				if (v instanceof Boolean)
					counts[(Boolean) v ? 0 : 1]++;
				else if (fields[i].endsWith("TOC"))
					tocEntry(v, name.toString());
				else if (fields[i].startsWith("toc") && lastTocEntry != null && v != null)
					lastTocEntry.setHyperlinkTooltip(v.toString());
				else if (v instanceof ElementGroupInfo)
					section(v, null);
				else if (v != null && !v.equals(previous[i]))
					line(1, v.toString());
				previous[i] = v;
			}
		}
		footer(counts);
	}

	/** A group's heading; it is the anchor of its name and of the rows' anchors "<name>_..." that link to it. */
	private void header(String name) {
		if (name.isEmpty())
			return;
		Object label = params.get("group.name");
		line(0, "");
		line(0, label != null ? label + ": " + name : name).setAnchorName(name);
		for (Object p : params.values())
			if (p instanceof ElementGroupInfo)
				for (BaseSubreportDataSource d : ((ElementGroupInfo) p).dataSources)
					for (ObjectForSubreport o : d.list)
						if (o.anchor != null && o.anchor.startsWith(name + "_"))
							anchor(o.anchor);
	}

	/** The group's count of counted rows and of rows not counted (not expanded). */
	private void footer(int[] counts) {
		if (counts[0] + counts[1] > 0)
			line(1, label("group.summary") + ": " + counts[0]);
		if (counts[1] > 0)
			line(1, label("group.notexpanded.summary") + ": " + counts[1]);
		counts[0] = counts[1] = 0;
	}

	private void tocEntry(Object entry, String anchor) {
		lastTocEntry = null;
		if (entry == null)
			return;
		lastTocEntry = text(1, entry.toString());
		link(lastTocEntry, anchor, null);
		toc.add(lastTocEntry);
	}

	private void section(Object group, Object title) {
		if (group == null)
			return;
		heading(title);
		for (BaseSubreportDataSource d : ((ElementGroupInfo) group).dataSources)
			subreport(d, 1);
	}

	private void subreport(BaseSubreportDataSource d, int indent) {
		String heading = d.title != null ? d.title : d.tocEntry;
		if (heading != null)
			line(indent, heading);
		if (d.description != null)
			line(indent, d.description);
		if (heading == null && d.list.isEmpty())
			line(indent, "");
		for (ObjectForSubreport o : d.list)
			row(o, indent + 1);
	}

	/** A row: "label: value", its columns, else its element group; its link; then its subreport. */
	private void row(ObjectForSubreport o, int indent) {
		StringBuilder sb = new StringBuilder(o.exp != null ? o.exp : "");
		if (o.expVal != null && !o.expVal.isEmpty())
			sb.append(sb.length() > 0 ? ": " : "").append(o.expVal);
		for (String v : o.values != null ? o.values : new String[0])
			if (v != null && !v.isEmpty())
				sb.append(sb.length() > 0 ? "  " : "").append(v);
		link(line(indent, sb.length() > 0 ? sb.toString() : String.valueOf(o.elGroup)), o.anchor, o.hyperlink);
		if (o.subreportDS != null)
			subreport(o.subreportDS, indent + 1);
	}

	private File chart(BufferedImage image, File png) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		byte[] data = bytes.toByteArray();
		Files.write(png.toPath(), data);
		JRBasePrintImage e = new JRBasePrintImage(STYLES);
		e.setRenderer(SimpleDataRenderer.getInstance(data));
		e.setScaleImage(ScaleImageEnum.RETAIN_SHAPE);
		e.setX(MARGIN);
		e.setWidth(PAGE_WIDTH - 2 * MARGIN);
		e.setHeight((PAGE_WIDTH - 2 * MARGIN) * image.getHeight() / image.getWidth());
		target.add(e);
		link(line(1, "Chart: " + png.getName()), null, "./" + png.getName());
		return png;
	}

	private void heading(Object title) {
		line(0, "");
		if (title != null)
			line(0, title.toString());
	}

	private String label(String key) {
		Object label = params.get(key + ".lbl");
		return label != null ? label.toString() : key;
	}

	private void anchor(String name) {
		JRBasePrintText t = line(0, "");
		t.setHeight(1);
		t.setAnchorName(name);
	}

	private void link(JRBasePrintText t, String anchor, String reference) {
		if (anchor != null) {
			t.setHyperlinkType(HyperlinkTypeEnum.LOCAL_ANCHOR);
			t.setHyperlinkAnchor(anchor);
		} else if (reference != null) {
			t.setHyperlinkType(HyperlinkTypeEnum.REFERENCE);
			t.setHyperlinkReference(reference);
		}
	}

	private JRBasePrintText line(int indent, String text) {
		JRBasePrintText t = text(indent, text);
		target.add(t);
		return t;
	}

	private JRBasePrintText text(int indent, String text) {
		JRBasePrintText t = new JRBasePrintText(STYLES);
		t.setX(MARGIN + indent * INDENT);
		t.setWidth(PAGE_WIDTH - 2 * MARGIN - indent * INDENT);
		// as tall as the lines the text wraps to, so that the exports do not cut it
		int lines = 1;
		if (!text.isEmpty()) {
			AttributedString s = new AttributedString(text);
			s.addAttribute(TextAttribute.FONT, FONT);
			LineBreakMeasurer m = new LineBreakMeasurer(s.getIterator(), new FontRenderContext(null, true, true));
			for (lines = 0; m.getPosition() < text.length(); lines++)
				m.nextLayout(t.getWidth());
		}
		t.setHeight(LINE * lines);
		t.setTextHeight(LINE * lines);
		t.setLineSpacingFactor(1f);
		t.setText(text);
		return t;
	}

	/** Puts the elements on A4 pages, one after the other. */
	private JasperPrint layout() {
		print.setPageWidth(PAGE_WIDTH);
		print.setPageHeight(PAGE_HEIGHT);
		if (!toc.isEmpty()) {
			head.add(text(0, "Contents"));
			head.addAll(toc);
		}
		head.addAll(body);
		JRBasePrintPage page = null;
		int y = PAGE_HEIGHT;
		for (JRBasePrintElement e : head) {
			if (page == null || y + e.getHeight() > PAGE_HEIGHT - MARGIN) {
				page = new JRBasePrintPage();
				print.addPage(page);
				y = MARGIN;
			}
			e.setY(y);
			y += e.getHeight();
			page.addElement(e);
		}
		return print;
	}

	/** Writes the print as plain text: one line per text element, indented, with its link in brackets. */
	public static File writeText(JasperPrint print, File file) throws IOException {
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
			for (JRPrintPage page : print.getPages())
				for (JRPrintElement e : page.getElements())
					if (e instanceof JRPrintText && e.getHeight() > 1) {
						JRPrintText t = (JRPrintText) e;
						String link = t.getHyperlinkAnchor() != null ? "  [-> " + t.getHyperlinkAnchor() + "]"
								: t.getHyperlinkReference() != null ? "  <" + t.getHyperlinkReference() + ">" : "";
						out.println(" ".repeat((t.getX() - MARGIN) / INDENT * 2) + t.getFullText() + link);
					}
		}
		return file;
	}
}
