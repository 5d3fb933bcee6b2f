/*
 * Checks the chart renderers and GraphicsEval on the sample data by comparing dataset values,
 * table cells and image sizes with numbers traced by hand from the value rule in the class
 * comment. Most tests build a config with conf, render it through run and then read the renderer's
 * datasets. Expected sample standard deviations use the n−1 divisor: for 5/3, 1 and 2 the mean is
 * 14/9 and the squared deviations 1/81, 25/81 and 16/81 sum to 42/81, so the SD is sqrt(21/81) =
 * sqrt(21)/9. All tests share one static connection and factory, opened once.
 */
package draratec.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import entity.Item;
import entity.Klient;
import entity.Subtest;
import entity.Test;
import entity.Therapeut;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.BeforeClass;

import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;
import draratec.config.SampleCompare;
import draratec.graphics.renderer.LineChartRenderer;
import draratec.graphics.renderer.MyChartRenderer;
import draratec.graphics.renderer.PitIdentifier;
import draratec.graphics.renderer.SpiderChartRenderer;
import draratec.graphics.renderer.SpiderOpenChartRenderer;
import draratec.graphics.renderer.freechartext.PolarPlot2;
import draratec.graphics.renderer.freechartext.SymbolAxis2;

import persister.PersisterFactory2;

import ralritix.AutoShow;
import ralritix.GraphicsEval;
import ralritix.GraphicsEvalData;

import testtree.QuestionNode;
import testtree.TreeFactory;
import testutil.SampleDb;

import util.DBConnection;

/**
 * Diagramme, Datentabellen und Bericht mit den Beispieldaten (stubs/sample-data.sql): Wert von
 * Item i des Tests 1 in Sitzung j des Patienten k = (k + i + j) % 5; Sitzung 3031 ist nicht
 * abgeschlossen.
 */
public class ChartsTest {

	/**
	 * Points in time 1 to 3 of the Diagnostiksitzung kind. They are compared by equality with
	 * renderer results such as getFirstPit.
	 */
	private static final PitIdentifier PIT1 = new PitIdentifier(1, "Diagnostiksitzung", 1);
	private static final PitIdentifier PIT2 = new PitIdentifier(2, "Diagnostiksitzung", 1);
	private static final PitIdentifier PIT3 = new PitIdentifier(3, "Diagnostiksitzung", 1);
	/**
	 * Tolerance for double comparisons. The expected values are fractions such as 7/3, which exact
	 * equality would miss.
	 */
	private static final double EPS = 1e-4;

	/** Die Tests lesen nur: eine Datenbank für alle. */
	private static Connection db;
	private static PersisterFactory2 pf;
	private static Test test1;

	@BeforeClass
	public static void openDb() throws Exception {
		db = SampleDb.open();
		pf = new PersisterFactory2(new DBConnection(db));
		test1 = pf.getTestPersister().retrieve(1);
	}

	/**
	 * Builds a config for test 1 alone, with the patient given only by number. If no pits are
	 * passed, pointInTime stays empty and the renderer chooses the points itself, as
	 * pointsInTimeOfThePatient shows.
	 */
	private GraphicsConfigDetails conf(long patientNr, GraphicsType type, SampleCompare sample, PitIdentifier... pits) {
		GraphicsConfigDetails conf = new GraphicsConfigDetails();
		conf.tests.add(test1);
		conf.patient = new Klient();
		conf.patient.dbKlientNr = patientNr;
		conf.graphicsType = type;
		conf.sampleCompare = sample;
		conf.pointInTime.addAll(Arrays.asList(pits));
		return conf;
	}

	private List<Subtest> subtests(long... nos) {
		List<Subtest> l = new ArrayList<Subtest>();
		for (long no : nos) l.add(pf.getSubtest(1, no));
		return l;
	}

	/**
	 * Renders test 1 with the given subtests, items and nodes. It returns the same renderer with
	 * the type it was given, so tests can read its datasets without a cast. The remaining
	 * renderChart arguments are passed as null.
	 */
	private <R extends MyChartRenderer> R run(R r, GraphicsConfigDetails conf, List<Subtest> subtests, List<Item> items,
			List<QuestionNode> nodes) {
		r.renderChart(pf, test1.dbTestName, conf, subtests, items, nodes, null, null, null, test1.dbTestName, null);
		return r;
	}

	/**
	 * Shortcut for a line chart of subtests only, with neither items nor nodes.
	 */
	private LineChartRenderer line(GraphicsConfigDetails conf, long... subtestNos) {
		return run(new LineChartRenderer(), conf, subtests(subtestNos), null, null);
	}

	@org.junit.Test
	public void lineChartPerSubtestFromGraphicsEval() throws Exception {
		GraphicsEvalData d = GraphicsEval.getGraphicsForSubtests(db, null, 1021, Arrays.asList(1L, 2L), AutoShow.CHART_LINE);
		// Patient 1, 2. Diagnostiksitzung: Stimmung (4+0+1)/3, Antrieb (2+3+4)/3; Vergleich alle
		// Patienten (Voreinstellung): Stimmung 5/3, 1, 2 -> 14/9, SD sqrt(21)/9
		assertTrue(d.getHtmlTable(1), d.getHtmlTable(1).contains("<td>Subtest Stimmung</td><td>1,67</td><td>1,56</td><td>0,51</td>"));
		// Cells are rounded to two places with a decimal comma, so 14/9 and sqrt(21)/9 from the
		// comment above read 1,56 and 0,51. Antrieb, (2+3+4)/3 = 3, is in table 2, the table of
		// the second subtest.
		assertTrue(d.getHtmlTable(2), d.getHtmlTable(2).contains("<td>Subtest Antrieb</td><td>3,00</td>"));
		assertEquals(750, d.getGraphAsImage(2).getWidth(null));
		// Writing to a .gif path must throw an IllegalArgumentException whose message names .png.
		// fail catches the case where no exception is thrown.
		try {
			d.writeGraph2File(1, new File(Files.createTempDirectory("charts").toFile(), "chart.gif").getPath());
			fail("gif refused");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains(".png"));
		}
	}

	@org.junit.Test
	public void bipolarChartOfAllSubtestsFromGraphicsEval() throws Exception {
		// A bipolar chart holds all subtests in one graph, so table index 0 is used. Gesamtwert
		// for patient 1 reads 7/3, shown as 2,33.
		GraphicsEvalData d = GraphicsEval.getGraphicsForSubtests(db, null, 1021, Arrays.asList(1L, 2L, 3L),
				AutoShow.CHART_BIPOLAR);
		assertTrue(d.getHtmlTable(0), d.getHtmlTable(0).contains("<td>Subtest Gesamtwert</td><td>2,33</td>"));
		File f = new File(Files.createTempDirectory("charts").toFile(), "bipolar.png");
		d.writeGraph2File(0, f.getPath());
		assertEquals(600, ImageIO.read(f).getHeight());
	}

	@org.junit.Test
	public void bipolarDatasetsAndPoles() {
		SpiderOpenChartRenderer r = run(new SpiderOpenChartRenderer(),
				conf(1, GraphicsType.spiderOpenSingle, SampleCompare.allPatients, PIT2), subtests(1, 2), null, null);
		// Dataset 0 holds the patient's values and dataset 3 the sample statistics. x is the
		// element's index, so the point (1, 3.0) is Antrieb with its value 3.
		XYPlot plot = (XYPlot) r.getPlotOrChart().getPlot();
		XYDataset values = plot.getDataset(0);
		assertEquals(1, values.getSeriesCount());
		assertEquals(1, values.getXValue(0, 1), EPS);
		assertEquals(3.0, values.getYValue(0, 1), EPS);
		XYDataset stat = plot.getDataset(3);
		// Antrieb zu 2.: Patienten 1, 2, 3 mit 3, 7/3, 5/3 -> 7/3, SD 2/3
		assertEquals(7.0 / 3, stat.getYValue(0, 1), EPS);
		// The interval's end is the mean plus the SD: 7/3 + 2/3 = 3.
		assertEquals(3.0, ((IntervalXYDataset) stat).getEndYValue(0, 1), EPS);
		// Domain axes 0, 1 and 2 carry the left pole labels, the right pole labels and the element
		// names. Symbol index 1 belongs to the second element.
		assertEquals("gar nicht", ((SymbolAxis2) plot.getDomainAxis(0)).getSymbols()[1]);
		assertEquals("sehr stark", ((SymbolAxis2) plot.getDomainAxis(1)).getSymbols()[1]);
		assertEquals("Antrieb", ((SymbolAxis2) plot.getDomainAxis(2)).getSymbols()[1]);
		// the copies for the right and the third axis add no second legend entry of the session
		assertEquals("", plot.getLegendItems().get(1).getLabel());
	}

	@org.junit.Test
	public void itemAndNodeValuesLeaveOutIncompleteSession() {
		QuestionNode node = (QuestionNode) new TreeFactory(pf).createTestTree(test1).findNode("1.2.6", QuestionNode.class);
		// Patient 3 at points 1 and 3 with no comparison sample. The node must be a leaf of test
		// 1's tree, otherwise findNode with QuestionNode.class returns null.
		LineChartRenderer r = run(new LineChartRenderer(), conf(3, GraphicsType.graph, SampleCompare.noCompareSample, PIT1, PIT3),
				null, Arrays.asList(pf.getItem(test1, 2)), Arrays.asList(node));
		assertEquals("[Item Freudlos (1), Knoten Grübeln - 1.2.6 (1)]", r.getDisplayedElementIds().toString());
		assertTrue(r.getDisplayedElementIds().contains(new ElementIdentifier(1, node.getTreeNode().dbTreeNodeNo, "Grübeln", "1.2.6")));
		// Item Freudlos at point 1 is (3 + 2 + 1) % 5 = 1. At point 3 it is null, because the
		// incomplete session is left out. Row 1, the node, reads 2 at point 1.
		assertEquals(1.0, r.getDataset4Line().getValue(0, 0).doubleValue(), EPS);
		assertNull(r.getDataset4Line().getValue(0, 1));
		assertEquals(2.0, r.getDataset4Line().getValue(1, 0).doubleValue(), EPS);
	}

	@org.junit.Test
	public void pointsInTimeOfThePatient() {
		// With no points in time configured, a line graph shows all four of patient 1's points, in
		// order.
		LineChartRenderer l = line(conf(1, GraphicsType.graph, SampleCompare.noCompareSample), 1);
		assertEquals("[1. Diagnostiksitzung, 2. Diagnostiksitzung, 3. Diagnostiksitzung, Katamnese]",
				l.getDataset4Line().getColumnKeys().toString());
		SpiderOpenChartRenderer s = run(new SpiderOpenChartRenderer(),
				conf(1, GraphicsType.spiderOpenDouble, SampleCompare.noCompareSample), subtests(1), null, null);
		// A two-point open spider takes only two of them, starting at the 3. Diagnostiksitzung,
		// which makes them the last two of the four above.
		assertEquals(2, s.getPitCount());
		assertEquals(PIT3, s.getFirstPit());
	}

	@org.junit.Test
	public void sampleOfPatientsWithSameDiagnosis() {
		// Patient 2 teilt Diagnose 1 mit Patient 1: Stimmung zu 1. = 5/3 und 7/3
		LineChartRenderer r = line(conf(2, GraphicsType.graph, SampleCompare.allPatientsWithSameDiagnosis, PIT1), 1);
		// The mean is (5/3 + 7/3) / 2 = 2. The deviations of ±1/3 give an SD of sqrt((1/9 + 1/9) /
		// 1) = sqrt(2)/3.
		assertEquals(2.0, r.getStatisticsDataset4Line().getMeanValue(0, 0).doubleValue(), EPS);
		assertEquals(Math.sqrt(2) / 3, r.getStatisticsDataset4Line().getStdDevValue(0, 0).doubleValue(), EPS);
	}

	@org.junit.Test
	public void sampleOfPatientsOfTheProvider() {
		GraphicsConfigDetails conf = conf(1, GraphicsType.graph, SampleCompare.allPatientsOfThisTherapist, PIT1, PIT3);
		conf.provider = new Therapeut();
		conf.provider.dbTherapeutNr = 2;
		// nur Patient 3: Stimmung zu 1. = 1, SD 0; seine 3. Sitzung ist nicht abgeschlossen
		LineChartRenderer r = line(conf, 1);
		assertEquals(1.0, r.getStatisticsDataset4Line().getMeanValue(0, 0).doubleValue(), EPS);
		assertEquals(0.0, r.getStatisticsDataset4Line().getStdDevValue(0, 0).doubleValue(), EPS);
		// Column 1 is PIT3. The only sample patient has no completed session there, so the mean is
		// null rather than 0.
		assertNull(r.getStatisticsDataset4Line().getMeanValue(0, 1));
	}

	@org.junit.Test
	public void specialNormValuesOnlyForSubtests() {
		GraphicsConfigDetails conf = conf(1, GraphicsType.graph, SampleCompare.specialNormValues, PIT1);
		// Norm values are looked up by name for each test. Only the subtest row 0 receives them
		// (mean 2.0, SD 0.8); the item row 1 gets no statistics.
		conf.sampleCompareNormValueNames.put(test1, "Normstichprobe 2020");
		LineChartRenderer r = run(new LineChartRenderer(), conf, subtests(1), Arrays.asList(pf.getItem(test1, 1)), null);
		assertEquals(2.0, r.getStatisticsDataset4Line().getMeanValue(0, 0).doubleValue(), EPS);
		assertEquals(0.8, r.getStatisticsDataset4Line().getStdDevValue(0, 0).doubleValue(), EPS);
		assertNull(r.getStatisticsDataset4Line().getMeanValue(1, 0));
	}

	@org.junit.Test
	public void zTransformationOfValueAndSample() {
		GraphicsConfigDetails conf = conf(1, GraphicsType.graph, SampleCompare.specialNormValues, PIT1);
		conf.sampleCompareNormValueNames.put(test1, "Normstichprobe 2020");
		conf.zTransformationEnabled = true;
		conf.transformSample = SampleCompare.specialNormValues;
		conf.transformNormValueNames.put(test1, "Normstichprobe 2020");
		// Stimmung zu 1. = 7/3, Norm 2.0 / 0.8
		LineChartRenderer r = line(conf, 1);
		// (7/3 − 2) / 0.8 ≈ 0.417. The norm sample itself transforms to mean 0 and SD 1.
		assertEquals((7.0 / 3 - 2) / 0.8, r.getDataset4Line().getValue(0, 0).doubleValue(), EPS);
		assertEquals(0.0, r.getStatisticsDataset4Line().getMeanValue(0, 0).doubleValue(), EPS);
		assertEquals(1.0, r.getStatisticsDataset4Line().getStdDevValue(0, 0).doubleValue(), EPS);
	}

	@org.junit.Test
	public void effectStrengthAgainstFirstPointInTime() {
		GraphicsConfigDetails conf = conf(1, GraphicsType.graph, SampleCompare.noCompareSample, PIT1, PIT2);
		conf.effectStrengthEnabled = true;
		conf.transformSample = SampleCompare.allPatients;
		// Antrieb: Patient 1 zu 1. = 2, zu 2. = 3; alle Patienten zu 1.: 2, 3, 7/3 -> SD sqrt(21)/9
		LineChartRenderer r = line(conf, 2);
		assertEquals(0.0, r.getDataset4Line().getValue(0, 0).doubleValue(), EPS);
		// The first point is the baseline, so its value is 0. At point 2 the value is (3 − 2) /
		// (sqrt(21)/9) = 9/sqrt(21) ≈ 1.96.
		assertEquals(9 / Math.sqrt(21), r.getDataset4Line().getValue(0, 1).doubleValue(), EPS);
	}

	@org.junit.Test
	public void transformationWithoutSampleLeavesValuesOut() {
		GraphicsConfigDetails conf = conf(1, GraphicsType.graph, SampleCompare.noCompareSample, PIT1);
		conf.zTransformationEnabled = true;
		conf.transformSample = SampleCompare.noCompareSample;
		// With noCompareSample there is no sample to transform against, so the value is left out
		// as null instead of being shown untransformed.
		assertNull(line(conf, 1).getDataset4Line().getValue(0, 0));
	}

	@org.junit.Test
	public void spiderSeriesAnglesAndStatistics() throws Exception {
		SpiderChartRenderer r = run(new SpiderChartRenderer(),
				conf(1, GraphicsType.spiderDouble, SampleCompare.allPatients, PIT1, PIT2), subtests(1, 2, 3), null, null);
		JFreeChart chart = r.getPlotOrChart();
		XYDataset ds = ((PolarPlot2) chart.getPlot()).getDataset();
		// Two session series plus three statistics series: mean + SD, mean − SD and mean.
		assertEquals(5, ds.getSeriesCount());
		assertEquals("2. Diagnostiksitzung", ds.getSeriesKey(1));
		// The three subtests split 360 degrees evenly, so element 2 sits at 2 × 120 = 240.
		assertEquals(240, ds.getXValue(0, 2), EPS);
		// Stimmung zu 1.: Patienten 7/3, 5/3, 1 -> 5/3, SD 2/3; Reihen: +SD, -SD, Mittelwert
		assertEquals(7.0 / 3, ds.getYValue(2, 0), EPS);
		// Mean minus SD: 5/3 − 2/3 = 1.
		assertEquals(1.0, ds.getYValue(3, 0), EPS);
		assertEquals(5.0 / 3, ds.getYValue(4, 0), EPS);
		// the angle labels are the elements' ticks set by the renderer
		Method refresh = PolarPlot.class.getDeclaredMethod("refreshAngleTicks");
		// refreshAngleTicks is not public in PolarPlot, so reflection with setAccessible is needed
		// to read the ticks the plot would draw.
		refresh.setAccessible(true);
		List<?> ticks = (List<?>) refresh.invoke(chart.getPlot());
		assertEquals(3, ticks.size());
		assertEquals("Subtest Antrieb (1)", ((NumberTick) ticks.get(1)).getText());
		assertEquals(120, ((NumberTick) ticks.get(1)).getValue(), EPS);
		// Draws the chart at the renderer's size to exercise painting with these ticks. Any
		// exception fails the test.
		chart.createBufferedImage(r.getWidth(), r.getHeight());
	}
}
