package ralritix;

import entity.Klient;
import entity.Subtest;
import entity.Test;
import entity.TestSession;
import entity.Therapeut;
import entity.ZPT_Rollen;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;

import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;
import draratec.graphics.GraphicsDisplay;
import draratec.graphics.GraphicsMainPanel;
import draratec.graphics.renderer.PitIdentifier;

import persister.KlientPersister;
import persister.PersisterFactory2;
import persister.TestPersister;
import persister.TestSessionPersister;
import persister.TherapeutPersister;
import persister.ZPT_RollenPersister;

import screen.dialogs.dbLoginDialog;

import util.DBConnection;
import util.SwingUtil;

/**
 * Ruft die Auswertungsfunktion des Psychotools auf.
 * Es kann direkt eine Ansicht (Mask draratec.graphics.GraphicsMainPanel) gestartet werden
 * oder Grafiken zur freien Weiterverarbeitung generiert werden.
 * 
 */
public class GraphicsEval extends CommonStarter {

	
	/**
	 * Kept for callers without a password; it passes null as the password.
	 */
	@Deprecated
	public static void configureGraphics(Connection dbConn, long testId, JDialog parentDialog)
	throws IllegalArgumentException, SQLException {
		configureGraphics(dbConn, null, testId, parentDialog);
	}
	
	/**
	 * Zeigt die Konfigurationsmaske für die Grafiken
	 * @param dbConn Datenbank-Verbindung
	 * @param password Paßwort für den (evtl. verschlüsselten) persistenten Speicher
	 * @param testId Test, für den die Grafiken konfiguriert werden sollen.
	 * @param parentDialog Elternfenster
	 * @throws IllegalArgumentException falls entweder dbConn null ist oder kein Test mit testId vorhanden ist.
	 */
	public static void configureGraphics(
			Connection dbConn, String password, long testId, JDialog parentDialog)
	throws IllegalArgumentException, SQLException {
		PersisterFactory2 pf = initPersisterFactory(dbConn, password);
		
		GraphicsConfigDetails conf = new GraphicsConfigDetails();
		TestPersister testp = (TestPersister) pf.getPersister(Test.class);
		Test t = testp.retrieve(testId);
		// conf.tests holds only this test, so the settings string is applied to it alone.
		conf.tests.add(t);
		conf.setConfigFromString(pf, t.dbGraphicsDefaultSettings);
		// The true flag opens the options details at once and makes the panel edit the test's
		// default settings.
		showMainPanel(pf, conf, JDialog.DISPOSE_ON_CLOSE, parentDialog, true, AutoShow.CONFIG_DIALOG);
	}

	
	/**
	 * Kept for callers without a password; it passes null as the password.
	 */
	@Deprecated
	public static void startGraphics(Connection dbConn, long testsessionId, JDialog parentDialog)
	throws IllegalArgumentException, SQLException {
		startGraphics(dbConn, null, testsessionId, parentDialog);
	}
	
	/**
	 * Öffnet die Dialogmaske für die Anzeige der Grafiken.
	 * @param dbConn Datenbank-Verbindung
	 * @param password Paßwort für den (evtl. verschlüsselten) persistenten Speicher
	 * @param testsessionId ID der Testsitzung, für die Grafiken betrachtet werden sollen.
	 * @param parentDialog Eltern-Dialog
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 */
	public static void startGraphics(
			Connection dbConn, String password, long testsessionId, JDialog parentDialog)
	throws IllegalArgumentException, SQLException {
		// Without an autoShow argument, the configuration dialog is shown.
		startGraphics(dbConn, password, testsessionId, parentDialog, AutoShow.CONFIG_DIALOG);
	}
	
	/**
	 * Öffnet den Dialog für die Anzeige der Grafiken (auf Wunsch mit einem direkt
	 * gezeigten Graphen).
	 * @param dbConn Datenbank-Verbindung
	 * @param password Paßwort für den (evtl. verschlüsselten) persistenten Speicher
	 * @param testsessionId ID der Testsitzung, für die Grafiken betrachtet werden sollen.
	 * @param parentDialog Eltern-Dialog
	 * @param autoShow wenn nicht {@link AutoShow#CONFIG_DIALOG}, dann wird gleich der
	 * entsprechende Graph (Spinnen- bzw. Liniendiagramm) angezeigt (ohne daß weitere
	 * Konfigurations-Dialoge angezeigt werden).
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 */
	public static void startGraphics(
			Connection dbConn, String password, long testsessionId, JDialog parentDialog,
			AutoShow autoShow)
	throws IllegalArgumentException, SQLException {
		PersisterFactory2 pf = initPersisterFactory(dbConn, password);
		
		GraphicsConfigDetails conf = initConfigPropertiesByTestsession(pf, testsessionId);
		// initConfigPropertiesByTestsession adds exactly one test, so index 0 is the session's
		// test.
		Test t = conf.tests.get(0);
		conf.setConfigFromString(pf, t.dbGraphicsDefaultSettings);

		showMainPanel(pf, conf, JDialog.DISPOSE_ON_CLOSE, parentDialog, false, autoShow);
	}

	/**
	 * Generiert Grafiken (und Datentabellen) für die Subtests, ohne Grafiken anzuzeigen.
	 * Die Grafiken werden in das zurückgegebene GraphicsEvalData-Objekt geschrieben.
	 * Für den Typ CHART_BIPOLAR werden alle Subtests in einem Graphen
	 * dargestellt, für den Typ CHART_LINE wird für jeden Subtest ein eigener Graph
	 * erzeugt.
	 * Für die Identifikation der Grafiken/Tabellen in der GraphicsEvalData-Instanz wird für
	 * den Typ CHART_BIPOLAR der Schlüssel 0, für den Typ CHART_LINE die Subtest-Nr.
	 * verwendet.
	 * 
	 * @param dbConn Datenbank-Verbindung
	 * @param password Paßwort für den (evtl. verschlüsselten) persistenten Speicher
	 * @param testsessionId Testsitzung, für deren Subtests Grafiken zu erzeugen sind.
	 * @param subtestNos Subtests, für die Grafiken zu erzeugen sind.
	 * @param type Art der Grafikdarstellung.
	 * @return GraphicsEvalData mit den erzeugten Grafiken und Tabellen
	 * @throws IllegalArgumentException wenn type null oder {@link AutoShow#CONFIG_DIALOG} ist,
	 * bei unkorrekter Anfrage an die Datenbank
	 * @throws SQLException wenn die Datenbank nicht korrekt ansprechbar ist (z.B. Konfiguration fehlerhaft)
	 */
	public static GraphicsEvalData getGraphicsForSubtests(
			Connection dbConn, String password, long testsessionId, Collection<Long> subtestNos,
			AutoShow type)
	throws IllegalArgumentException, SQLException {
		// This is checked before any database access. It also means the default branch below is
		// never reached.
		if (type == null || type == AutoShow.CONFIG_DIALOG)
			throw new IllegalArgumentException("type darf nicht "+type+" sein.");
		PersisterFactory2 pf = initPersisterFactory(dbConn, password);
		GraphicsConfigDetails conf = initConfigPropertiesByTestsession(pf, testsessionId);
		Test t = conf.tests.get(0);
		conf.setConfigFromString(pf, t.dbGraphicsDefaultSettings);
		GraphicsEvalData graphEvalData = new GraphicsEvalData(type);

		GraphicsDisplay gd = GraphicsDisplay.getInstance();
		switch (type) {
		case CHART_BIPOLAR:
			// The bipolar chart loads the second stored settings string. graphicsType is set after
			// it, so the string cannot change the chart type.
			conf.setConfigFromString(pf, t.dbGraphicsDefaultSettings2);
			conf.graphicsType = GraphicsType.spiderOpenSingle;
			List<Subtest> subtestList = new ArrayList<Subtest>();

			// All requested subtests go into one list and so into one chart, stored under key 0.
			// With an empty subtestNos, generateGraphics still runs once with an empty list.
			for (Long stNo : subtestNos) {
				Subtest st = pf.getSubtest(t.dbId, stNo);
				subtestList.add(st);
			}
			
			gd.generateGraphics(pf, conf, subtestList,
					null, null, null, null, null,
					t.dbTestName, graphEvalData);
			break;
		case CHART_LINE:
			// The line chart uses the first settings string again. graphicsType is forced
			// afterwards for the same reason as above.
			conf.setConfigFromString(pf, t.dbGraphicsDefaultSettings);
			conf.graphicsType = GraphicsType.graph;
			for (Long stNo : subtestNos) {
				Subtest st = pf.getSubtest(t.dbId, stNo);
				// A new one-element list for each subtest gives one chart per subtest. All results
				// collect in the same graphEvalData. An empty subtestNos gives no charts at all.
				List<Subtest> singleSubtestList = new ArrayList<Subtest>();
				singleSubtestList.add(st);
				gd.generateGraphics(pf, conf, singleSubtestList,
						null, null, null, null, null,
						t.dbTestName, graphEvalData);
			}
			break;
		default:
			/* nur CHART_BIPOLAR und CHART_LINE erzeugen Grafiken */
		}
		return graphEvalData;
	}

	/**
	 * Erzeugt die Grafik-Konfiguration für eine Testsitzung.
	 * @throws IllegalArgumentException wenn die Testsitzung nicht gefunden wird
	 * @throws SQLException
	 */
	private static GraphicsConfigDetails initConfigPropertiesByTestsession(
			PersisterFactory2 pf, long testsessionId)
	throws IllegalArgumentException, SQLException {
		GraphicsConfigDetails conf = new GraphicsConfigDetails();

		TestSessionPersister tsp = (TestSessionPersister) pf.getPersister(TestSession.class);
		TherapeutPersister tp = (TherapeutPersister) pf.getPersister(Therapeut.class);
		ZPT_RollenPersister rp = (ZPT_RollenPersister) pf.getPersister(ZPT_Rollen.class);
		KlientPersister kp = (KlientPersister) pf.getPersister(Klient.class);
		TestPersister testp = (TestPersister) pf.getPersister(Test.class);

		// The provider is looked up before the session is checked for existence.
		conf.provider = tp.retrieveByTestSessionId(testsessionId);
		// Takes the first role with rollennr = 2. If no such role exists, get(0) throws.
		conf.providerRole = rp.retrieveMany("rollennr = 2").get(0);
		
		TestSession ts = tsp.retrieve(testsessionId);
		if (ts == null)
			throw new IllegalArgumentException(
					"Testsession (ID "+testsessionId+") kann nicht gefunden werden.");
		
		conf.patient = kp.retrieveByTestsessionId(testsessionId);
		// After this, conf.tests always has exactly one entry, which callers read at index 0.
		conf.tests.add(testp.retrieve(ts.dbTestId));
		PitIdentifier pit = pf.getEvaluationPersister().retrievePitOfTestSession(ts);
		// The list is cleared so that the config holds only this session's point in time.
		conf.pointInTime.clear();
		conf.pointInTime.add(pit);
		
		return conf;
	}

	/**
	 * @param pf ist nicht null
	 * @param conf ist nicht null
	 * @param parentDialog darf null sein
	 */
	private static void showMainPanel(
			PersisterFactory2 pf, GraphicsConfigDetails conf,
			int defaultCloseOperation, JDialog parentDialog, boolean configureDefaultSettings,
			AutoShow autoShow) {
		// pf and conf must not be null. parentDialog may be null, which gives a dialog without an
		// owner.
		JDialog rframe;
		if (parentDialog == null) {
			rframe = new JDialog();
			rframe.setTitle("Grafikmaske");
		} else {
			rframe = new JDialog(parentDialog, "Grafikmaske");
		}
		
		GraphicsMainPanel gp = new GraphicsMainPanel(pf);
		gp.setConfig(conf);
		// Only in default-settings mode are the options details opened at once.
		if (configureDefaultSettings)
			gp.showGraphicsOptionsDetails(true);
		gp.setConfigureDefaultSettings(configureDefaultSettings);
		
		rframe.getContentPane().add(gp);
		// The size is set before centering, so the window is centered at its final size.
		rframe.setSize(800, 600);
		SwingUtil.centerWindow(rframe);
		rframe.setDefaultCloseOperation(defaultCloseOperation);
		switch (autoShow) {
		case CONFIG_DIALOG:
			// The modal setVisible blocks until the dialog is closed. Only this case makes the
			// dialog visible here; the chart cases only call the panel's show method.
			rframe.setModal(true);
			rframe.setVisible(true);
			break;
		case CHART_BIPOLAR:
			gp.showBipolarGraph();
			break;
		case CHART_LINE:
			gp.showLineGraph();
			break;
		default:
			/* no chart-graphics to show */
		}
	}
	
	/**
	 * Zum Testen: Grafikmaske nach Datenbank-Login starten
	 */
	public static void main(String[] args) {
		DBConnection.registerDBDrivers();
		dbLoginDialog loginDialog = new dbLoginDialog();
		PersisterFactory2 pf = new PersisterFactory2(loginDialog.getPersisterFactory());
		GraphicsConfigDetails conf = new GraphicsConfigDetails();
		TherapeutPersister tp = (TherapeutPersister) pf.getPersister(Therapeut.class);
		// The provider is the therapist whose login name equals the operating system user name.
		conf.provider = tp.retrieveByLoginName(System.getProperty("user.name"));
		showMainPanel(pf, conf, JDialog.DISPOSE_ON_CLOSE, null, false, AutoShow.CONFIG_DIALOG);
		// This is reached only after the modal dialog has been closed, and it ends the test run.
		System.exit(0);
	}
}
