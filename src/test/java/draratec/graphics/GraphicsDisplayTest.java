/*
 * Shows every GraphicsType for the same two-test config through GraphicsDisplay, writes the report
 * through the Gui rule and checks the report's HTML and its chart image. The second case checks
 * that a report folder which cannot be created still lets the run finish. Expected cells follow
 * the class comment's values, rounded to two places with a decimal comma, for example 13/6 as
 * 2,17.
 */
package draratec.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import entity.Klient;
import entity.Test;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.Rule;

import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;
import draratec.config.SampleCompare;
import draratec.graphics.renderer.PitIdentifier;

import persister.KlientPersister;
import persister.PersisterFactory2;

import testutil.Gui;
import testutil.SampleDb;

/**
 * The report of each graphics type on the sample data: Patient Muster, 1. and 2.
 * Diagnostiksitzung; Test 1 Stimmung (7/3, 5/3), Gesamtwert (13/6, 7/3), Item Freudlos (4, 0);
 * Test 2 Gesamtwert (3, 7/3).
 */
public class GraphicsDisplayTest {

	@Rule
	public Gui gui = new Gui();

	@org.junit.Test
	public void eachTypeShowsAndPrintsItsReport() throws Exception {
		PersisterFactory2 pf = SampleDb.openFactory();
		Test t1 = pf.getTestPersister().retrieve(1);
		Test t2 = pf.getTestPersister().retrieve(2);
		GraphicsConfigDetails conf = new GraphicsConfigDetails();
		conf.tests.add(t1);
		conf.tests.add(t2);
		// The patient is the one who owns session 1021.
		conf.patient = ((KlientPersister) pf.getPersister(Klient.class)).retrieveByTestsessionId(1021);
		conf.sampleCompare = SampleCompare.noCompareSample;
		conf.testValueMap.get(t1).subtests.add(pf.getSubtest(1, 1));
		conf.testValueMap.get(t1).subtests.add(pf.getSubtest(1, 3));
		conf.testValueMap.get(t1).items.add(pf.getItem(t1, 2));
		conf.testValueMap.get(t2).subtests.add(pf.getSubtest(2, 1));
		conf.pointInTime.add(new PitIdentifier(1, "Diagnostiksitzung", 1));
		conf.pointInTime.add(new PitIdentifier(2, "Diagnostiksitzung", 1));
		// Table endings: one has a single value column, while two and both have one column for
		// each of the two points in time.
		String one = "<tr><td>Subtest Stimmung</td><td>2,33</td></tr>\n<tr><td>Subtest Gesamtwert</td><td>2,17</td></tr>\n</table>";
		String two = "<tr><td>Subtest Stimmung</td><td>2,33</td><td>1,67</td></tr>\n";
		String both = two + "<tr><td>Subtest Gesamtwert</td><td>2,17</td><td>2,33</td></tr>\n";
		// graph: one table per value; multiGraphMultiTests: the subtests of both tests in one
		String[] tables = { two + "</table>", both + "</table>",
				both + "<tr><td>Subtest Gesamtwert</td><td>3,00</td><td>2,33</td></tr>\n</table>",
				one, both + "</table>", one, both + "</table>" };
		JFrame frame = new JFrame();
		// tables is indexed by type.ordinal(), so it must hold one entry per GraphicsType in
		// declaration order. A new type needs a new entry, otherwise the lookup throws
		// ArrayIndexOutOfBoundsException.
		for (GraphicsType type : GraphicsType.values()) {
			conf.graphicsType = type;
			GraphicsDisplay.getInstance().showGraphics(frame.getContentPane(), pf, conf);
			File html = gui.report("Muster, Max", true);
			String s = Gui.read(html);
			assertTrue(type + s, s.contains("<p><img src=\"chart1.png\"></p>\n<table border='1'>\n<tr><th>Testwert</th>"));
			assertTrue(type + s, s.contains(tables[type.ordinal()]));
			// Item Freudlos at the 1. Diagnostiksitzung is (1 + 2 + 1) % 5 = 4, written 4,00.
			assertTrue(type + s, s.contains("<tr><td>Item Freudlos</td><td>4,00</td>"));
			// Open spider types are 200 + 60 × 2 = 320 pixels high; every other type is 600.
			assertEquals(type.isSpiderOpenType() ? 200 + 60 * 2 : 600,
					ImageIO.read(new File(html.getParentFile(), "chart1.png")).getHeight());
		}
	}

	@org.junit.Test
	public void reportThatCannotBeWrittenEndsTheRun() throws Exception {
		// ~/tmp is a file, so the report folder cannot be made
		new File(gui.getRoot(), "tmp").createNewFile();
		// The config holds only a patient name, and the factory passed is null.
		GraphicsConfigDetails conf = new GraphicsConfigDetails();
		conf.patient = new Klient();
		conf.patient.dbName = "Muster";
		GraphicsDisplay.getInstance().showGraphics(new JFrame().getContentPane(), null, conf);
		// The test passes if this returns without an exception once the run has ended.
		GraphicsDisplay.getInstance().waitForCompletion();
	}
}
