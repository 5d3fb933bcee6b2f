package ralritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.sql.Connection;
import java.util.concurrent.FutureTask;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;

import persister.PersisterFactory2;

import testutil.Gui;
import testutil.SampleDb;

import util.DBConnection;

/**
 * The windows of the library API on the sample data (Patient Muster, Testsitzung 1021 = 2.
 * Diagnostiksitzung of Test 1; Wert von Item i in Sitzung j = (1 + i + j) % 5).
 */
public class GraphicsEvalTest {

	@Rule
	public Gui gui = new Gui();

	private Connection db;

	@Before
	public void openDb() throws Exception {
		db = SampleDb.open();
	}

	private String report() throws Exception {
		return Gui.read(gui.report("Muster, Max", false));
	}

	@org.junit.Test
	public void chartsOfTheStoredPresets() throws Exception {
		// Voreinstellung 1: Verlaufskurve je Subtest über alle Sitzungen, Vergleich alle Patienten;
		// Stimmung (Items 1-3) = 7/3, 5/3, 1, 2; alle Patienten zur 1.: 7/3, 5/3, 1 -> 5/3, SD 2/3
		GraphicsEval.startGraphics(db, null, 1021, null, AutoShow.CHART_LINE);
		String html = report();
		assertTrue(html, html.contains("<tr><td>Subtest Stimmung</td><td>2,33</td><td>1,67</td><td>1,00</td><td>2,00</td>"
				+ "<td>1,67</td><td>0,67</td>"));
		assertTrue(html, html.contains("<tr><td>Subtest Antrieb</td><td>2,00</td><td>3,00</td><td>2,33</td><td>1,67</td>"));
		// Voreinstellung 2: bipolar, alle Subtests in einer Tabelle, nur die Sitzung selbst
		GraphicsEval.startGraphics(db, null, 1021, null, AutoShow.CHART_BIPOLAR);
		html = report();
		assertTrue(html, html.contains("<tr><td>Subtest Stimmung</td><td>1,67</td><td>1,56</td><td>0,51</td></tr>\n"
				+ "<tr><td>Subtest Antrieb</td><td>3,00</td><td>2,33</td><td>0,67</td></tr>\n"
				+ "<tr><td>Subtest Gesamtwert</td><td>2,33</td><td>1,94</td><td>0,35</td></tr>\n</table>"));
	}

	@org.junit.Test
	public void storeButtonsWriteBothPresets() throws Exception {
		FutureTask<Object> mask = Gui.start(() -> {
			GraphicsEval.configureGraphics(db, null, 1, null);
			return null;
		});
		Dialog d = Gui.dialog("Grafikmaske");
		// the mask's settings: the line graph preset of test 1
		String stored = "SC:allPatients~~~SN:null~~~ZT:false~~~ES:false~~~TS:noCompareSample~~~TN:null~~~AM:false"
				+ "~~~AI:0.0~~~AA:0.0~~~AS:0.0~~~ST:1~~~ST:2~~~ST:3~~~GT:graph";
		PersisterFactory2 pf = new PersisterFactory2(new DBConnection(db));
		Gui.click(d, "für Verlaufskurven");
		assertEquals(stored, pf.getTestPersister().retrieve(1).dbGraphicsDefaultSettings);
		Gui.click(d, "für bipolare Darstellung");
		assertEquals(stored, pf.getTestPersister().retrieve(1).dbGraphicsDefaultSettings2);
		SwingUtilities.invokeAndWait(d::dispose);
		mask.get();
	}

	@org.junit.Test
	public void quickButtonsShowTheChosenValues() throws Exception {
		Gui.start(() -> {
			GraphicsEval.startGraphics(db, null, 1021, null);
			return null;
		});
		Dialog d = Gui.dialog("Grafikmaske");
		// statt der Subtests der Voreinstellungen nur der Gesamtwert, dann alle Items
		Gui.click(d, "Test-Gesamtwert");
		Gui.click(d, "Bipolare Darstellung");
		String html = report();
		assertTrue(html, html.contains("<tr><td>Subtest Gesamtwert</td><td>2,33</td><td>1,94</td><td>0,35</td></tr>"));
		assertFalse(html, html.contains("Stimmung"));
		Gui.click(d, "Itemwerte");
		Gui.click(d, "Verlaufskurve<br>anzeigen");
		html = report();
		// Item 6 in den Sitzungen 1-4: 3, 4, 0, 1
		assertTrue(html, html.contains("<tr><td>Item Unruhig</td><td>3,00</td><td>4,00</td><td>0,00</td><td>1,00</td>"));
		assertFalse(html, html.contains("Subtest"));
	}

	@org.junit.Test
	public void summaryValueOfferedWhereverTheTotalSubtestStands() throws Exception {
		// Test 2: Gesamtwert is subtest 1, no longer the last one
		db.createStatement().execute("INSERT INTO subtest (testid, subtestno, subtestname) VALUES (2, 2, 'Schlaf')");
		Gui.start(() -> {
			GraphicsEval.startGraphics(db, null, 1022, null);
			return null;
		});
		assertTrue(Gui.find(Gui.dialog("Grafikmaske"), JRadioButton.class, "Test-Gesamtwert").isEnabled());
	}
}
