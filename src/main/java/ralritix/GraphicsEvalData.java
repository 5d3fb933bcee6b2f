package ralritix;

import java.awt.Image;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

import util.DataTable;

/**
 * Daten für Auswertungsgrafiken und -tabellen.
 * Diese Klasse stellt die von {@link GraphicsEval#getGraphicsForSubtests} zurückgelieferte
 * Datenhülle für Diagramme und Ergebnis-Tabellen dar.
 * Für die Identifikation der Grafiken wird für {@link AutoShow#CHART_BIPOLAR} der
 * Key 0 verwendet, für {@link AutoShow#CHART_LINE} die Subtest-Nr.
 * 
 */
public class GraphicsEvalData {

	
	/**
	 * Erzeugt eine graphicsEvalData-Hülle, bei der graphische Elemente nur entweder für
	 * CHART_BIPOLAR oder CHART_LINE vorhanden sein können, jedoch nicht für beide
	 * gleichzeitig.
	 * @param type AutoShow.CHART_BIPOLAR oder AutoShow.CHART_LINE.
	 */
	GraphicsEvalData(AutoShow type) {
		// type decides how element numbers are mapped to keys for every later add and get call.
		this.type = type;
	}

	
	private AutoShow type;

	/**
	 * Keys are the subtest number for CHART_LINE and always 0 for CHART_BIPOLAR.
	 */
	Map<Long, JFreeChart> charts = new HashMap<Long, JFreeChart>();
	Map<Long, DataTable> dataTables = new HashMap<Long, DataTable>();
	
	/**
	 * Größe für die Darstellung von Grafiken.
	 * In Pixeln
	 */
	private int width = 750;
	
	/**
	 * Größe für die Darstellung von Grafiken.
	 * In Pixeln
	 */
	private int height = 600;
	
	/**
	 * Ablage eines Charts für dieses GraphicsEvalData-Element
	 * @param elementNo AutoShow.CHART_BIPOLAR: elementNo wird nicht beachtet;
	 * bei AutoShow.CHART_LINE kann hier die Subtestnummer übergeben werden, um später
	 * den Chart dieses einen Subtests herauszuziehen
	 * @param chart Chart, der in diesem GraphicsEvalData gespeichert werden soll.
	 */
	public void addChart(long elementNo, JFreeChart chart) {
		// For a bipolar chart every element number becomes 0. A second chart replaces the first,
		// e.g. adding 3 and then 5 leaves only one chart under key 0.
		if (type == AutoShow.CHART_BIPOLAR) elementNo = 0;
		// A chart added with the same subtest number replaces the earlier one.
		charts.put(elementNo, chart);
	}
	
	/**
	 * Ablage einer Datentabelle für die Subtests.
	 * 
	 * @param elementNo AutoShow.CHART_BIPOLAR: elementNo wird nicht beachtet;
	 * bei AutoShow.CHART_LINE kann hier die Subtestnummer übergeben werden, um später
	 * die Tabelle dieses einen Subtests herauszuziehen
	 * @param dataTable Datentabelle, die in diesem GraphicsEvalData gespeichert werden soll.
	 * @see DataTable
	 */
	public void addDataTable(long elementNo, DataTable dataTable) {
		// Same key mapping as for charts, so a table and its chart share one key.
		if (type == AutoShow.CHART_BIPOLAR) elementNo = 0;
		dataTables.put(elementNo, dataTable);
	}
	
	/**
	 * Liefert den Graph mit der gegebenen Nummer als bufferedImage
	 * @param elementNo siehe {@link #addChart(long, JFreeChart)}: entweder wird
	 * bei AutoShow.CHART_BIPOLAR die elementNo nicht beachtet, oder bei AutoShow.CHART_LINE
	 * gibt elementNo die Nummer des Subtests an, dessen Chart gewünscht wird.
	 * @return Graph als Image, wobei getWidth() und getHeight() als Größe des zu übergebenen
	 * Bildes angewendet werden.
	 */
	public Image getGraphAsImage(long elementNo) 
	throws IllegalArgumentException {
		JFreeChart chart = getChart(elementNo);
		// The chart is rendered again on each call, at the current width and height.
		return chart.createBufferedImage(width, height, null);
	}

	/**
	 * Schreibt den Graph, der in der Instanz abgelegt ist, in eine Datei
	 * @param elementNo siehe {@link #addChart(long, JFreeChart)}: entweder wird
	 * bei AutoShow.CHART_BIPOLAR die elementNo nicht beachtet, oder bei AutoShow.CHART_LINE
	 * gibt elementNo die Nummer des Subtests an, dessen Chart geschrieben werden soll.
	 * @param fileName Dateiname mit Endung .jpg, .jpeg oder .png
	 * @throws IllegalArgumentException wenn fileName == null oder leer oder kein unterstützter
	 * Dateityp ist.
	 * @throws IOException wenn nicht auf die übergebene Datei geschrieben werden kann.
	 */
	public void writeGraph2File(long elementNo, String fileName)
	throws IllegalArgumentException, IOException {
		// The chart lookup comes first, so a missing chart is reported before a bad file name.
		JFreeChart chart = getChart(elementNo);
		if (fileName == null) throw new IllegalArgumentException("Kein Dateiname angegeben.");
		// The extension test ignores case and surrounding whitespace, e.g. " Chart.PNG" counts as
		// PNG. The file itself is opened with fileName exactly as given.
		String fileNameLower = fileName.trim().toLowerCase();
		if (!fileNameLower.endsWith(".jpg") && !fileNameLower.endsWith(".jpeg") &&
			!fileNameLower.endsWith(".png"))
			throw new IllegalArgumentException("Es werden nur" +
					" die Dateiformate .jpg und .png unterstützt. Der übergebene Dateiname" +
					" muss auf den Dateityp enden.");
		// An existing file with this name is overwritten; the file is closed on an error too.
		try (OutputStream out = new FileOutputStream(fileName)) {
			int w = getWidth();
			int h = getHeight();
			if (fileNameLower.endsWith(".jpg") || fileNameLower.endsWith(".jpeg")) {
				ChartUtilities.writeChartAsJPEG(out, chart, w, h);
			} else if (fileNameLower.endsWith(".png")) {
				ChartUtilities.writeChartAsPNG(out, chart, w, h);
			}
		}
	}

	private JFreeChart getChart(long elementNo)
			throws IllegalArgumentException {
		// Every element number maps to 0 for a bipolar chart, so any number returns the single
		// bipolar chart.
		if (type == AutoShow.CHART_BIPOLAR) elementNo = 0;
		JFreeChart chart = charts.get(elementNo);
		if (chart == null)
			throw new IllegalArgumentException(
					"Kein Graph für Subtest Nr. "+elementNo+" vorhanden.");
		return chart;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	private DataTable getDataTable(long elementNo) throws IllegalArgumentException {
		// Same key mapping as getChart. An unknown number throws instead of returning null.
		if (type == AutoShow.CHART_BIPOLAR) elementNo = 0;
		DataTable dt = dataTables.get(elementNo);
		if (dt == null)
			throw new IllegalArgumentException(
					"Keine Datentabelle für Subtest Nr. "+elementNo+" vorhanden.");
		return dt;
	}

	/**
	 * Gibt die abgelegte Ergebnistabelle als HTML-Tabelle zurück.
	 * @param elementNo siehe {@link #addChart(long, JFreeChart)}: entweder wird
	 * bei CHART_BIPOLAR die elementNo nicht beachtet, oder bei CHART_LINE
	 * gibt elementNo die Nummer des Subtests an, dessen Datentabelle als HTML-Tabelle
	 * abgerufen werden soll.
	 * @return HTML-Tabelle
	 * @throws IllegalArgumentException wenn keine Datentabelle vorhanden ist
	 */
	public String getHtmlTable(long elementNo)
	{
		DataTable dt = getDataTable(elementNo);
		return dt.asHtmlTable();
	}

	/**
	 * Baut eine JTable-Instanz auf, die als Komponente in ein swingObject
	 * eingebunden werden kann.
	 * 
	 * @param elementNo entweder wird
	 * bei CHART_BIPOLAR die elementNo nicht beachtet, oder bei CHART_LINE
	 * gibt elementNo die Nummer des Subtests an, dessen Datentabelle als JTable
	 * abgerufen werden soll.
	 * @return JTable, die als Komponente in ein swingObject eingebunden werden kann
	 * @throws IllegalArgumentException wenn keine Datentabelle vorhanden ist
	 */
	public JTable getJTable(long elementNo)
	{
		DataTable dt = getDataTable(elementNo);
		return dt.asJTable();
	}
}
