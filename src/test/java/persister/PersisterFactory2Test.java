/*
 * Checks PersisterFactory2's schema and the argument checks of GraphicsEval against fresh
 * in-memory sample databases from SampleDb. The session counters are checked after plain SQL
 * inserts, an update and a delete. The factory is built a second time on a database that is
 * already prepared. A settings string is parsed, written back and parsed again. Unknown ids and a
 * null connection must raise IllegalArgumentException.
 */
package persister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;
import draratec.config.SampleCompare;
import draratec.config.TestValues;

import ralritix.AutoShow;
import ralritix.GraphicsEval;

import testutil.SampleDb;

import util.DBConnection;

public class PersisterFactory2Test {

	/**
	 * Turns each row into "first:second" from the first two columns, in query order, so a whole
	 * result compares with one list; only the result set is closed, not the statement.
	 */
	private static List<String> rows(Statement st, String sql) throws Exception {
		List<String> l = new ArrayList<String>();
		ResultSet rs = st.executeQuery(sql);
		while (rs.next()) l.add(rs.getString(1) + ":" + rs.getString(2));
		rs.close();
		return l;
	}

	/** The triggers number the sessions per client and counted category by date. */
	@Test
	public void sessionCounterFollowsInsertUpdateDelete() throws Exception {
		Connection c = SampleDb.open();
		Statement st = c.createStatement();
		// A counted category ('J') with session type 3, so that session 504 gets its own counter,
		// apart from the type 1 sessions.
		st.execute("INSERT INTO zpt_sitzungstypen_kat2 VALUES (3, 1, 'Einzel', 'J')");
		st.execute("INSERT INTO sitzungstypen VALUES (3, 'Einzelsitzung', 3)");
		st.execute("INSERT INTO klient (klient_nr, therapeut_nr, name) VALUES (5, 1, 'Neu')");
		// Inserted out of date order: the expected counters follow sitzungs_datum, so 501 from
		// January gets 1 although 503 was stored first.
		st.execute("INSERT INTO sitzungen VALUES (503, 5, 1, '2024-03-01', 1)");
		st.execute("INSERT INTO sitzungen VALUES (501, 5, 1, '2024-01-01', 1)");
		st.execute("INSERT INTO sitzungen VALUES (502, 5, 1, '2024-02-01', 1)");
		st.execute("INSERT INTO sitzungen VALUES (504, 5, 1, '2024-02-15', 3)");
		String sql = "SELECT sitzungs_nr, zaehler FROM sitzungen_zaehler WHERE klient_nr = 5 ORDER BY sitzungs_nr";
		assertEquals(Arrays.asList("501:1", "502:2", "503:3", "504:1"), rows(st, sql));

		// Moving 503 before January renumbers the client: 503 becomes 1, 501 and 502 shift to 2
		// and 3, and 504 in its own category keeps 1.
		st.execute("UPDATE sitzungen SET sitzungs_datum = '2023-12-01' WHERE sitzungs_nr = 503");
		assertEquals(Arrays.asList("501:2", "502:3", "503:1", "504:1"), rows(st, sql));
		// Deleting 501 closes the gap, so 502 drops from 3 to 2.
		st.execute("DELETE FROM sitzungen WHERE sitzungs_nr = 501");
		assertEquals(Arrays.asList("502:2", "503:1", "504:1"), rows(st, sql));
		// the non-counted category (Katamnese) has no counter; sitzung2typ shows it as 0
		assertEquals(Arrays.asList("104:0"),
				rows(st, "SELECT sitzungs_nr, sitzungstyp_zaehler FROM sitzung2typ WHERE testsessionid = 1041"));
	}

	/** A second start finds schema, views and counters in place and keeps the data. */
	@Test
	public void schemaUpdateIsRepeatable() throws Exception {
		Connection c = SampleDb.open();
		// SampleDb.open has already run the factory once, so this second construction must neither
		// fail nor lose the sample rows checked below.
		new PersisterFactory2(new DBConnection(c));
		Statement st = c.createStatement();
		assertEquals(Arrays.asList("10.01.2024:1"), rows(st,
				"SELECT TO_CHAR(sitzungs_datum, 'DD.MM.YYYY'), sitzungstyp_zaehler FROM sitzung2typ WHERE testsessionid = 1011"));
		assertEquals(Arrays.asList("1:F32 Depressive Episode", "2:F32 Depressive Episode"),
				rows(st, "SELECT klient_nr, diagText FROM diagnums WHERE art = 1 AND diagnose = 1 ORDER BY klient_nr"));
	}

	/** A settings string with items, subtests and question nodes is read back through the real persisters. */
	@Test
	public void configStringRoundTrip() throws Exception {
		PersisterFactory2 pf = SampleDb.openFactory();
		GraphicsConfigDetails conf = new GraphicsConfigDetails();
		// The test has to be in conf.tests before parsing, because the parsed values are looked up
		// in testValueMap under that test.
		conf.tests.add(pf.getTestPersister().retrieve(1));
		// Entries are split at "~~~". IT, ST and NO repeat, which adds items 2 and 5, subtest 3
		// and node 1.3.8 to one TestValues.
		conf.setConfigFromString(pf, "SC:specialNormValues~~~SN:Normstichprobe 2020~~~ZT:true~~~TS:allPatients"
				+ "~~~AM:true~~~AI:0.0~~~AA:4.0~~~AS:0.5~~~IT:2~~~IT:5~~~ST:3~~~NO:1.3.8~~~GT:spiderDouble");
		TestValues tv = conf.testValueMap.get(conf.tests.get(0));
		assertEquals("[2 - Freudlos, 5 - Antriebslos]", tv.items.toString());
		assertEquals("[3 - Gesamtwert]", tv.subtests.toString());
		assertEquals("[1.3.8 - Antriebslos]", tv.nodes.toString());
		assertEquals(GraphicsType.spiderDouble, conf.graphicsType);
		assertEquals(SampleCompare.specialNormValues, conf.sampleCompare);
		assertEquals("Normstichprobe 2020", conf.getSampleCompareDescription());

		GraphicsConfigDetails back = new GraphicsConfigDetails();
		back.tests.add(conf.tests.get(0));
		// The string from getConfigAsString must give equal lists and keep the axis and
		// z-transformation flags.
		back.setConfigFromString(pf, conf.getConfigAsString());
		assertEquals(tv.toString(), back.testValueMap.get(back.tests.get(0)).toString());
		assertTrue(back.manualAxisSettings && back.zTransformationEnabled && back.axisStepSize == 0.5);
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownTestSessionIsRefused() throws Exception {
		// No test session 4711 exists in the sample data.
		GraphicsEval.getGraphicsForSubtests(SampleDb.open(), null, 4711, Arrays.asList(1L), AutoShow.CHART_LINE);
	}

	@Test
	public void unknownTestIsRefused() throws Exception {
		try {
			GraphicsEval.configureGraphics(SampleDb.open(), null, 4711, null);
			// This line is reached only if no exception was thrown, and then the test fails.
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Test (ID 4711) kann nicht gefunden werden.", e.getMessage());
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void nullConnectionIsRefused() throws Exception {
		GraphicsEval.getGraphicsForSubtests(null, null, 1011, Arrays.asList(1L), AutoShow.CHART_LINE);
	}
}
