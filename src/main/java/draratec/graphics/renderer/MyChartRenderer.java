package draratec.graphics.renderer;

import entity.AnswerScalePoint;
import entity.Item;
import entity.Subtest;
import entity.Test;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.ProgressMonitor;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.statistics.DefaultStatisticalCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;

import draratec.config.GraphicsConfigDetails;
import draratec.config.SampleCompare;
import draratec.graphics.ElementIdentifier;

import persister.AnswerScalePointPersister;
import persister.EvaluationPersister;
import persister.EvaluationPersister.SessionValue;
import persister.PersisterFactory2;

import ralritix.GraphicsEvalData;

import testtree.QuestionNode;

import util.DataTable;

/**
 * Basis der Diagramm-Renderer (Verlaufskurve, Spinnennetz, bipolare Darstellung). renderChart()
 * sammelt die Testwerte (Elemente), die Messzeitpunkte, die Werte des Patienten und der
 * Vergleichsstichprobe (ggf. transformiert), lässt die Unterklasse das Diagramm bauen und schreibt
 * Bild, HTML und Datentabelle.
 */
public abstract class MyChartRenderer {

	private static final String STAT_SUFFIX = " (Vergleich)";

	/** Ein dargestellter Testwert: Subtest, Item oder Knoten. */
	private static class Element {
		ElementIdentifier id;
		String name;
		long testId;
		Subtest subtest;
		Item item;
		String nodePath;
		List<SessionValue> values;
	}

	private PersisterFactory2 pf;
	private GraphicsConfigDetails conf;
	private String testName;

	private final Set<ElementIdentifier> displayedElementIds = new LinkedHashSet<ElementIdentifier>();
	/** In der Reihenfolge von displayedElementIds. */
	private final List<Element> elements = new ArrayList<Element>();
	private final List<PitIdentifier> pits = new ArrayList<PitIdentifier>();

	/** Angezeigte Werte des Patienten [Element][Messzeitpunkt], null = kein Wert. */
	private Double[][] values = new Double[0][0];
	/** Angezeigte Vergleichswerte {Mittelwert, SD} [Element][Messzeitpunkt], null = keine. */
	private double[][][] statistics = new double[0][0][];

	private final Map<Long, PitIdentifier> firstPitOfTest = new HashMap<Long, PitIdentifier>();
	private List<Long> sameDiagnosisPatients;
	private final Map<String, List<AnswerScalePoint>> scales = new HashMap<String, List<AnswerScalePoint>>();

	public abstract JFreeChart getPlotOrChart();

	public abstract void fillTheData(JFreeChart chart);

	public abstract int getMaxPitsSupported();

	public abstract boolean isPoleDescriptionSupported();

	/**
	 * Erzeugt ein Diagramm der Testwerte (Subtests, dann Items, dann Knoten; jede Liste darf null
	 * sein) und schreibt, was nicht null ist: das PNG nach picName, Bild und Datentabelle in html,
	 * Diagramm und Tabelle in graphEvalData (unter der Nummer des ersten Testwerts).
	 * @param title Text für die Fortschrittsanzeige pm
	 */
	public void renderChart(PersisterFactory2 pf, String testName, GraphicsConfigDetails conf,
			List<Subtest> subtests, List<Item> items, List<QuestionNode> nodes, String picName,
			PrintWriter html, ProgressMonitor pm, String title, GraphicsEvalData graphEvalData) {
		this.pf = pf;
		this.conf = conf;
		this.testName = testName;
		displayedElementIds.clear();
		elements.clear();
		pits.clear();
		firstPitOfTest.clear();
		sameDiagnosisPatients = null;
		if (pm != null) {
			pm.setNote(title);
		}
		gatherElements(subtests, items, nodes);
		gatherPits();
		gatherData();

		JFreeChart chart = getPlotOrChart();
		if (picName != null) {
			try {
				ChartUtilities.saveChartAsPNG(new File(picName), chart, getWidth(), getHeight());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		DataTable table = createDataTable();
		if (html != null) {
			synchronized (html) {
				if (picName != null) {
					html.println("<p><img src=\"" + new File(picName).getName() + "\"></p>");
				}
				html.println(table.asHtmlTable());
			}
		}
		if (graphEvalData != null) {
			long key = elements.isEmpty() ? 0 : elements.get(0).id.getItemOrTreeNodeOrSubtestNo();
			graphEvalData.addChart(key, chart);
			graphEvalData.addDataTable(key, table);
		}
	}

	private void gatherElements(List<Subtest> subtests, List<Item> items, List<QuestionNode> nodes) {
		if (subtests != null) {
			for (Subtest s : subtests) {
				if (s == null) continue;
				Element e = addElement(new ElementIdentifier(s), s.dbSubtestName, s.dbTestId);
				if (e != null) e.subtest = s;
			}
		}
		if (items != null) {
			for (Item i : items) {
				Element e = addElement(new ElementIdentifier(i), i.dbItemName, i.dbTestId);
				if (e != null) e.item = i;
			}
		}
		if (nodes != null) {
			for (QuestionNode n : nodes) {
				Element e = addElement(new ElementIdentifier(n), n.name, n.getTreeNode().dbTestId);
				if (e != null) e.nodePath = n.getPathAsNodeNumberString();
			}
		}
	}

	/** @return das neue Element oder null, wenn es schon dargestellt wird */
	private Element addElement(ElementIdentifier id, String name, long testId) {
		if (!displayedElementIds.add(id)) return null;
		Element e = new Element();
		e.id = id;
		e.name = name;
		e.testId = testId;
		elements.add(e);
		return e;
	}

	/**
	 * Die gewählten Messzeitpunkte, sonst die des Patienten: alle bzw. die letzten, höchstens
	 * getMaxPitsSupported() (und höchstens so viele, wie der Grafiktyp verlangt).
	 */
	private void gatherPits() {
		int max = getMaxPitsSupported();
		if (conf.graphicsType.getRequestedPitCount() > 0) {
			max = Math.min(max, conf.graphicsType.getRequestedPitCount());
		}
		if (!conf.pointInTime.isEmpty()) {
			for (PitIdentifier pit : conf.pointInTime) {
				if (pits.size() < max) pits.add(pit);
			}
		} else {
			List<PitIdentifier> all = getEvaluationPersister().retrievePitsOfPatient(conf.patient, getTestsOfElements());
			pits.addAll(all.subList(Math.max(0, all.size() - max), all.size()));
		}
	}

	private List<Test> getTestsOfElements() {
		Map<Long, Test> tests = new LinkedHashMap<Long, Test>();
		for (Element e : elements) {
			tests.put(e.testId, testOf(e));
		}
		return new ArrayList<Test>(tests.values());
	}

	private static Test testOf(Element e) {
		Test t = new Test();
		t.dbId = e.testId;
		return t;
	}

	private void gatherData() {
		values = new Double[elements.size()][pits.size()];
		statistics = new double[elements.size()][pits.size()][];
		for (int i = 0; i < elements.size(); i++) {
			Element e = elements.get(i);
			List<PitIdentifier> queryPits = new ArrayList<PitIdentifier>(pits);
			PitIdentifier first = isEffectStrengthEnabled() ? getFirstPitOfPatient(e) : null;
			if (first != null && !queryPits.contains(first)) queryPits.add(first);
			e.values = retrieveValues(e, queryPits);
			for (int j = 0; j < pits.size(); j++) {
				PitIdentifier pit = pits.get(j);
				double[] base = getTransformationBase(e, pit);
				Double x = getPatientValue(e, pit);
				values[i][j] = (x == null || base == null) ? null : (x - base[0]) / base[1];
				double[] st = isStatisticsEnabled()
						? getSampleStatistics(e, conf.sampleCompare, conf.sampleCompareNormValueNames, pit) : null;
				if (st != null && base != null) {
					statistics[i][j] = new double[] { (st[0] - base[0]) / base[1], st[1] / base[1] };
				}
			}
		}
	}

	private List<SessionValue> retrieveValues(Element e, List<PitIdentifier> queryPits) {
		EvaluationPersister ep = getEvaluationPersister();
		if (e.subtest != null) return ep.retrieveSubtestValues(e.subtest, queryPits);
		if (e.item != null) return ep.retrieveItemValues(e.item, queryPits);
		return ep.retrieveNodeValues(e.testId, e.nodePath, queryPits);
	}

	private EvaluationPersister getEvaluationPersister() {
		return pf.getEvaluationPersister();
	}

	/** Der erste Messzeitpunkt des Patienten mit dem Test des Elements; null, wenn keiner. */
	private PitIdentifier getFirstPitOfPatient(Element e) {
		if (!firstPitOfTest.containsKey(e.testId)) {
			List<Test> tests = new ArrayList<Test>();
			tests.add(testOf(e));
			List<PitIdentifier> l = getEvaluationPersister().retrievePitsOfPatient(conf.patient, tests);
			firstPitOfTest.put(e.testId, l.isEmpty() ? null : l.get(0));
		}
		return firstPitOfTest.get(e.testId);
	}

	/** Mittelwert der Sitzungswerte des Patienten zum Messzeitpunkt; null, wenn keine. */
	private Double getPatientValue(Element e, PitIdentifier pit) {
		if (conf.patient == null) return null;
		double sum = 0;
		int n = 0;
		for (SessionValue v : e.values) {
			if (v.klientNr == conf.patient.dbKlientNr && v.pit.equals(pit)) {
				sum += v.value;
				n++;
			}
		}
		return n == 0 ? null : sum / n;
	}

	/**
	 * {Verschiebung, Teiler} der Transformation: Wert' = (Wert - Verschiebung) / Teiler. Ohne
	 * Transformation {0, 1}; null, wenn sie nicht berechnet werden kann.
	 */
	private double[] getTransformationBase(Element e, PitIdentifier pit) {
		if (isZTransformEnabled()) {
			double[] st = getSampleStatistics(e, conf.transformSample, conf.transformNormValueNames, pit);
			return (st == null || st[1] == 0) ? null : st;
		}
		if (isEffectStrengthEnabled()) {
			PitIdentifier first = getFirstPitOfPatient(e);
			if (first == null) return null;
			Double xFirst = getPatientValue(e, first);
			double[] st = getSampleStatistics(e, conf.transformSample, conf.transformNormValueNames, first);
			return (xFirst == null || st == null || st[1] == 0) ? null : new double[] { xFirst, st[1] };
		}
		return new double[] { 0, 1 };
	}

	/**
	 * {Mittelwert, Standardabweichung (n-1)} der Stichprobe zum Messzeitpunkt, je Patient zuerst
	 * der Mittelwert seiner Sitzungen; null, wenn die Stichprobe keine Werte hat.
	 */
	private double[] getSampleStatistics(Element e, SampleCompare sample, Map<Test, String> normValueNames,
			PitIdentifier pit) {
		if (sample == SampleCompare.noCompareSample) return null;
		if (sample == SampleCompare.specialNormValues) {
			String dataSource = normValueNames.get(testOf(e));
			if (e.subtest == null || dataSource == null) return null;
			return pf.getSubtestNormValuePersister().retrieveNormValue(e.subtest, dataSource);
		}
		Map<Long, double[]> sumAndCount = new LinkedHashMap<Long, double[]>();
		for (SessionValue v : e.values) {
			if (!v.pit.equals(pit) || !isInSample(sample, v)) continue;
			double[] sc = sumAndCount.get(v.klientNr);
			if (sc == null) {
				sc = new double[2];
				sumAndCount.put(v.klientNr, sc);
			}
			sc[0] += v.value;
			sc[1]++;
		}
		int n = sumAndCount.size();
		if (n == 0) return null;
		double sum = 0;
		for (double[] sc : sumAndCount.values()) {
			sum += sc[0] / sc[1];
		}
		double mean = sum / n;
		double squares = 0;
		for (double[] sc : sumAndCount.values()) {
			double d = sc[0] / sc[1] - mean;
			squares += d * d;
		}
		return new double[] { mean, n == 1 ? 0 : Math.sqrt(squares / (n - 1)) };
	}

	private boolean isInSample(SampleCompare sample, SessionValue v) {
		switch (sample) {
		case allPatients:
			return true;
		case allPatientsWithSameDiagnosis:
			if (conf.patient == null) return false;
			if (sameDiagnosisPatients == null) {
				sameDiagnosisPatients = getEvaluationPersister().retrievePatientsWithSameDiagnosis(conf.patient);
			}
			return sameDiagnosisPatients.contains(v.klientNr);
		case allPatientsOfThisTherapist:
			return conf.provider != null && v.therapeutNr == conf.provider.dbTherapeutNr;
		default:
			return false;
		}
	}

	/**
	 * Zeilen: die Testwerte; Spalten: je Messzeitpunkt der Wert, dann Mittelwert und SD der
	 * Vergleichsstichprobe je Messzeitpunkt, zu dem sie dargestellt wird.
	 */
	private DataTable createDataTable() {
		List<Integer> statPits = new ArrayList<Integer>();
		if (isStatisticsEnabled()) {
			for (int j = 0; j < pits.size(); j++) {
				if (j == 0 || conf.graphicsType.isLineType()) statPits.add(j);
			}
		}
		DataTable table = new DataTable();
		table.addHeaderTitles("Testwert");
		for (PitIdentifier pit : pits) {
			table.addHeaderTitles(pit.toString());
		}
		for (int j : statPits) {
			table.addHeaderTitles("Mittelwert" + STAT_SUFFIX + " " + pits.get(j), "SD" + STAT_SUFFIX + " " + pits.get(j));
		}
		for (int i = 0; i < elements.size(); i++) {
			table.add(elements.get(i).id.toHTMLTableString());
			for (int j = 0; j < pits.size(); j++) {
				table.add(format(values[i][j]));
			}
			for (int j : statPits) {
				double[] st = statistics[i][j];
				table.add(format(st == null ? null : st[0]), format(st == null ? null : st[1]));
			}
			table.newRow();
		}
		return table;
	}

	private static String format(Double d) {
		return d == null ? "" : new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.GERMANY)).format(d);
	}

	/**
	 * Eine Zeile (Reihe) je Testwert, eine Spalte je Messzeitpunkt; fehlende Werte bleiben leer.
	 */
	public DefaultCategoryDataset getDataset4Line() {
		DefaultCategoryDataset ds = new DefaultCategoryDataset();
		for (int i = 0; i < elements.size(); i++) {
			for (int j = 0; j < pits.size(); j++) {
				ds.addValue(values[i][j], elements.get(i).id.toString(), pits.get(j).toString());
			}
		}
		return ds;
	}

	/**
	 * Mittelwert und SD der Vergleichsstichprobe je Testwert ("<Testwert> (Vergleich)") und
	 * Messzeitpunkt.
	 */
	public DefaultStatisticalCategoryDataset getStatisticsDataset4Line() {
		DefaultStatisticalCategoryDataset ds = new DefaultStatisticalCategoryDataset();
		for (int i = 0; i < elements.size(); i++) {
			for (int j = 0; j < pits.size(); j++) {
				double[] st = statistics[i][j];
				ds.add(st == null ? null : Double.valueOf(st[0]), st == null ? null : Double.valueOf(st[1]),
						elements.get(i).id.toString() + STAT_SUFFIX, pits.get(j).toString());
			}
		}
		return ds;
	}

	/**
	 * Eine Reihe je Messzeitpunkt; Testwert i liegt bei i * (360 / Anzahl) Grad.
	 */
	public XYSeriesCollection getDataset4Spider() {
		XYSeriesCollection c = new XYSeriesCollection();
		for (int j = 0; j < pits.size(); j++) {
			XYSeries s = new XYSeries(pits.get(j).toString());
			for (int i = 0; i < elements.size(); i++) {
				if (values[i][j] != null) s.add(getSpiderAngle(i), values[i][j]);
			}
			c.addSeries(s);
		}
		return c;
	}

	private int getSpiderAngle(int elementIndex) {
		return elementIndex * (360 / elements.size());
	}

	/**
	 * Fügt die Reihen Mittelwert + SD, Mittelwert - SD und Mittelwert der Vergleichsstichprobe
	 * zum ersten Messzeitpunkt hinzu (Winkel wie getDataset4Spider).
	 */
	public void addStatisticsDataset4Spider(XYSeriesCollection seriesCollection) {
		XYSeries plus = new XYSeries("Mittelwert + SD" + STAT_SUFFIX);
		XYSeries minus = new XYSeries("Mittelwert - SD" + STAT_SUFFIX);
		XYSeries mean = new XYSeries("Mittelwert" + STAT_SUFFIX);
		for (int i = 0; i < elements.size() && !pits.isEmpty(); i++) {
			double[] st = statistics[i][0];
			if (st == null) continue;
			plus.add(getSpiderAngle(i), st[0] + st[1]);
			minus.add(getSpiderAngle(i), st[0] - st[1]);
			mean.add(getSpiderAngle(i), st[0]);
		}
		seriesCollection.addSeries(plus);
		seriesCollection.addSeries(minus);
		seriesCollection.addSeries(mean);
	}

	/**
	 * Eine Reihe je Messzeitpunkt; Testwert i liegt bei x = i (Zeile i der Symbolachsen).
	 */
	public XYSeriesCollection getDataset4SpiderOpen() {
		XYSeriesCollection c = new XYSeriesCollection();
		for (int j = 0; j < pits.size(); j++) {
			XYSeries s = new XYSeries(pits.get(j).toString());
			for (int i = 0; i < elements.size(); i++) {
				if (values[i][j] != null) s.add(i, values[i][j]);
			}
			c.addSeries(s);
		}
		return c;
	}

	/**
	 * Eine Reihe: x = i, y = Mittelwert, Band Mittelwert -/+ SD der Vergleichsstichprobe zum
	 * Messzeitpunkt.
	 * @param elementIndex Index des Testwerts, -1 = alle
	 */
	public YIntervalSeriesCollection getStatisticsDataset4SpiderOpen(PitIdentifier pit, int elementIndex) {
		YIntervalSeries s = new YIntervalSeries("Mittelwert +/- SD" + STAT_SUFFIX);
		int j = pits.indexOf(pit);
		for (int i = 0; i < elements.size() && j >= 0; i++) {
			double[] st = statistics[i][j];
			if (st != null && (elementIndex == -1 || elementIndex == i)) {
				s.add(i, st[0], st[0] - st[1], st[0] + st[1]);
			}
		}
		YIntervalSeriesCollection c = new YIntervalSeriesCollection();
		c.addSeries(s);
		return c;
	}

	/** Je Testwert der Antworttext des niedrigsten Skalenwerts seiner Antwortskala. */
	public String[] getPoleDescriptionsLeft() {
		return getPoleDescriptions(true);
	}

	/** Je Testwert der Antworttext des höchsten Skalenwerts seiner Antwortskala. */
	public String[] getPoleDescriptionsRight() {
		return getPoleDescriptions(false);
	}

	private String[] getPoleDescriptions(boolean lowest) {
		String[] d = new String[elements.size()];
		for (int i = 0; i < d.length; i++) {
			List<AnswerScalePoint> scale = getScale(elements.get(i));
			d[i] = scale.isEmpty() ? "" : scale.get(lowest ? 0 : scale.size() - 1).dbAnswerText;
		}
		return d;
	}

	private List<AnswerScalePoint> getScale(Element e) {
		Long scaleNo;
		if (e.item != null) {
			scaleNo = e.item.dbScaleNo;
		} else if (e.subtest != null) {
			scaleNo = getEvaluationPersister().retrieveScaleNoOfSubtest(e.subtest);
		} else {
			scaleNo = getEvaluationPersister().retrieveScaleNoOfNode(e.testId, e.nodePath);
		}
		if (scaleNo == null) return new ArrayList<AnswerScalePoint>();
		String key = e.testId + "/" + scaleNo;
		if (!scales.containsKey(key)) {
			scales.put(key, ((AnswerScalePointPersister) pf.getPersister(AnswerScalePoint.class))
					.retrieveScale(e.testId, scaleNo));
		}
		return scales.get(key);
	}

	/**
	 * Die Namen der Testwerte.
	 * @param elementIndex Index des Testwerts, -1 = alle
	 */
	public String[] getElementDescriptions(int elementIndex) {
		if (elementIndex != -1) {
			return new String[] { elements.get(elementIndex).name };
		}
		String[] d = new String[elements.size()];
		for (int i = 0; i < d.length; i++) {
			d[i] = elements.get(i).name;
		}
		return d;
	}

	/**
	 * Grundeinstellungen des Liniendiagramms: weißer Hintergrund, graue Gitterlinien, Punkte auf
	 * den Linien.
	 */
	public void plotAndRendererDefaultConfig(JFreeChart chart) {
		chart.setBackgroundPaint(Color.WHITE);
		CategoryPlot cp = chart.getCategoryPlot();
		cp.setBackgroundPaint(Color.WHITE);
		cp.setDomainGridlinePaint(Color.GRAY);
		cp.setRangeGridlinePaint(Color.GRAY);
		((LineAndShapeRenderer) cp.getRenderer()).setBaseShapesVisible(true);
	}

	public int getWidth() {
		return 750;
	}

	public int getHeight() {
		return 600;
	}

	public String getTestName() {
		return testName;
	}

	public GraphicsConfigDetails getConfig() {
		return conf;
	}

	public boolean isManualAxisSettingsEnabled() {
		return conf.manualAxisSettings;
	}

	public double getLowerBound4Axis() {
		return conf.axisMinimum;
	}

	public double getUpperBound4Axis() {
		return conf.axisMaximum;
	}

	public double getStepSize4Axis() {
		return conf.axisStepSize;
	}

	/** Eine Vergleichsstichprobe (nicht "keine") ist gewählt. */
	public boolean isStatisticsEnabled() {
		return conf.sampleCompare != SampleCompare.noCompareSample;
	}

	public boolean isZTransformEnabled() {
		return conf.zTransformationEnabled;
	}

	public boolean isEffectStrengthEnabled() {
		return conf.effectStrengthEnabled;
	}

	public int getElementCount() {
		return elements.size();
	}

	/** Die Testwerte in der Reihenfolge Subtests, Items, Knoten. */
	public Set<ElementIdentifier> getDisplayedElementIds() {
		return displayedElementIds;
	}

	public int getPitCount() {
		return pits.size();
	}

	/** Der erste dargestellte Messzeitpunkt; null, wenn keiner. */
	public PitIdentifier getFirstPit() {
		return pits.isEmpty() ? null : pits.get(0);
	}
}
