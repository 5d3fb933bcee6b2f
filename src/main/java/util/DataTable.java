/*
 * Collects header titles and cells row by row, then renders them as an HTML table or a Swing
 * JTable. Cells gather in currentRow until newRow commits it to rows, so cells added after the
 * last newRow call appear in neither output.
 */
package util;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

public class DataTable {
	Vector<String> titles = new Vector<String>();
	Vector<Vector<Object>> rows = new Vector<Vector<Object>>();

	Vector<Object> currentRow = new Vector<Object>();

	public void addHeaderTitles(String... titles) {
		this.titles.addAll(Arrays.asList(titles));
	}

	public void add(Object... values) {
		currentRow.addAll(Arrays.asList(values));
	}

	public void newRow() {
		rows.add(currentRow);
		// rows holds the committed vector itself, so a fresh one replaces it rather than clearing
		// it.
		currentRow = new Vector<Object>();
	}

	/**
	 * Width is the larger of the title count and the longest committed row; with 2 titles and rows
	 * of 3 and 1 cells it returns 3.
	 */
	private int getColumnCount() {
		int cnt = titles.size();
		for (List<Object> row : rows)
			cnt = Math.max(cnt, row.size());
		return cnt;
	}

	public String asHtmlTable() {
		StringBuffer s = new StringBuffer();
		s.append("<table border='1'>\n");

		s.append(getRow(titles, "th"));

		for (List<Object> row : rows)
			s.append(getRow(row, "td"));

		s.append("</table>");
		return s.toString();
	}

	private CharSequence getRow(List row, String dataTag) {
		StringBuffer s = new StringBuffer();
		s.append("<tr>");
		int cnt = 0;
		for (Object value : row) {
			s.append("<" + dataTag + ">");
			s.append(value);
			s.append("</" + dataTag + ">");
			cnt++;
		}
		int colCnt = getColumnCount();
		// Pads short rows with empty cells, e.g. a 1-cell row under width 3 gets 2 empty cells.
		while (cnt < colCnt) {
			s.append("<" + dataTag + "></" + dataTag + ">");
			cnt++;

		}
		s.append("</tr>\n");
		return s;
	}

	public JTable asJTable() {
		// Pending cells in currentRow are not shown.
		JTable jt = new JTable(rows, titles);
		return jt;
	}

}
