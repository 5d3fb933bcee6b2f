package persister;

import entity.Item;
import entity.Klient;
import entity.Subtest;
import entity.Test;
import entity.TestSession;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import draratec.graphics.renderer.PitIdentifier;

import persister.sqldialects.SQLDialect;

/**
 * Abfragen für die Auswertungsgrafiken.
 */
public class EvaluationPersister extends BasePersister {

	private static final RowMapper<PitIdentifier> PIT_MAPPER = new RowMapper<PitIdentifier>() {
		public PitIdentifier map(ResultSet rs) throws SQLException {
			return new PitIdentifier(rs.getInt(1), rs.getString(2), rs.getInt(3));
		}
	};

	public EvaluationPersister(PersisterFactory pf) {
		super(pf);
	}

	/**
	 * Der Messzeitpunkt der Sitzung, zu der die Testsitzung gehört; null, wenn es keine gibt.
	 */
	public PitIdentifier retrievePitOfTestSession(TestSession ts) {
		return queryOne("SELECT sitzungstyp_zaehler, sitzungstypen_name, sitzungstypen_nr FROM sitzung2typ "
				+ "WHERE testsessionid = ?", PIT_MAPPER, ts.dbId);
	}

	/**
	 * Die Messzeitpunkte der abgeschlossenen Testsitzungen des Patienten zu den Tests, nach dem
	 * Datum ihrer ersten Sitzung sortiert.
	 */
	public List<PitIdentifier> retrievePitsOfPatient(Klient patient, List<Test> tests) {
		if (patient == null || tests.isEmpty()) return new ArrayList<PitIdentifier>();
		List<Object> params = new ArrayList<Object>();
		params.add(patient.dbKlientNr);
		StringBuilder in = new StringBuilder();
		for (Test t : tests) {
			in.append(in.length() == 0 ? "?" : ", ?");
			params.add(t.dbId);
		}
		return query("SELECT s.sitzungstyp_zaehler, s.sitzungstypen_name, s.sitzungstypen_nr, "
				+ "MIN(s.sitzungs_datum) FROM sitzung2typ s JOIN testsession ts ON ts.id = s.testsessionid "
				+ "WHERE s.klient_nr = ? AND ts.testcompleted <> 'N' AND ts.testid IN (" + in + ") "
				+ "GROUP BY s.sitzungstyp_zaehler, s.sitzungstypen_name, s.sitzungstypen_nr ORDER BY 4",
				PIT_MAPPER, params.toArray());
	}

	/**
	 * Der Wert eines Testwerts (Subtest, Item oder Knoten) in einer abgeschlossenen Testsitzung,
	 * mit Patient, dessen Therapeut und Messzeitpunkt der Sitzung.
	 */
	public static class SessionValue {
		public long klientNr;
		public long therapeutNr;
		public PitIdentifier pit;
		public double value;
	}

	private static final RowMapper<SessionValue> SESSION_VALUE_MAPPER = new RowMapper<SessionValue>() {
		public SessionValue map(ResultSet rs) throws SQLException {
			SessionValue v = new SessionValue();
			v.klientNr = rs.getLong(1);
			v.therapeutNr = rs.getLong(2);
			v.pit = new PitIdentifier(rs.getInt(3), rs.getString(4), rs.getInt(5));
			v.value = rs.getDouble(6);
			return v;
		}
	};

	private static final RowMapper<Long> LONG_MAPPER = new RowMapper<Long>() {
		public Long map(ResultSet rs) throws SQLException {
			return rs.getLong(1);
		}
	};

	/**
	 * Die Werte des Subtests (Mittelwert seiner Items) je abgeschlossener Testsitzung aller
	 * Patienten zu den Messzeitpunkten.
	 */
	public List<SessionValue> retrieveSubtestValues(Subtest subtest, List<PitIdentifier> pits) {
		return retrieveValues("JOIN subtestitem si ON si.testid = a.testid AND si.itemno = a.itemno ",
				"AND si.subtestno = ? ", subtest.dbTestId, subtest.dbSubtestNo, pits);
	}

	/**
	 * Die Antwortwerte des Items je abgeschlossener Testsitzung aller Patienten zu den
	 * Messzeitpunkten.
	 */
	public List<SessionValue> retrieveItemValues(Item item, List<PitIdentifier> pits) {
		return retrieveValues("", "AND a.itemno = ? ", item.dbTestId, item.dbItemNo, pits);
	}

	/**
	 * Die Antwortwerte des Knotens (answer.treenodepath) je abgeschlossener Testsitzung aller
	 * Patienten zu den Messzeitpunkten.
	 */
	public List<SessionValue> retrieveNodeValues(long testId, String treeNodePath, List<PitIdentifier> pits) {
		return retrieveValues("", "AND a.treenodepath = ? ", testId, treeNodePath, pits);
	}

	private List<SessionValue> retrieveValues(String join, String condition, long testId, Object element,
			List<PitIdentifier> pits) {
		if (pits.isEmpty()) return new ArrayList<SessionValue>();
		SQLDialect dialect = pf.getSQLDialect();
		StringBuilder in = new StringBuilder();
		for (PitIdentifier pit : pits) {
			in.append(in.length() == 0 ? "" : ", ").append(pit.getPitIdPair(dialect));
		}
		return query("SELECT s.klient_nr, k.therapeut_nr, s.sitzungstyp_zaehler, s.sitzungstypen_name, "
				+ "s.sitzungstypen_nr, AVG(a.answervalue) FROM sitzung2typ s "
				+ "JOIN testsession ts ON ts.id = s.testsessionid "
				+ "JOIN klient k ON k.klient_nr = s.klient_nr "
				+ "JOIN answer a ON a.testsessionid = ts.id AND a.testid = ts.testid " + join
				+ "WHERE ts.testcompleted <> 'N' AND ts.testid = ? " + condition + "AND "
				+ dialect.inTuple(true, 11, new String[] { "s.sitzungstyp_zaehler", "s.sitzungstypen_nr" })
				+ " IN (" + in + ") "
				+ "GROUP BY ts.id, s.klient_nr, k.therapeut_nr, s.sitzungstyp_zaehler, s.sitzungstypen_name, "
				+ "s.sitzungstypen_nr HAVING COUNT(a.answervalue) > 0",
				SESSION_VALUE_MAPPER, testId, element);
	}

	/**
	 * Die Patienten (klient_nr), die mindestens eine Diagnose mit dem Patienten teilen, er selbst
	 * eingeschlossen, wenn er eine Diagnose hat.
	 */
	public List<Long> retrievePatientsWithSameDiagnosis(Klient patient) {
		return query("SELECT DISTINCT d2.klient_nr FROM zpt_diagnose d1 "
				+ "JOIN zpt_diagnose d2 ON d2.diagnose = d1.diagnose WHERE d1.klient_nr = ?",
				LONG_MAPPER, patient.dbKlientNr);
	}

	/**
	 * Die Antwortskala (scaleno) des ersten Items des Subtests; null, wenn er keine Items hat.
	 */
	public Long retrieveScaleNoOfSubtest(Subtest subtest) {
		return queryOne("SELECT i.scaleno FROM subtestitem si "
				+ "JOIN item i ON i.testid = si.testid AND i.itemno = si.itemno "
				+ "WHERE si.testid = ? AND si.subtestno = ? ORDER BY si.itemno",
				LONG_MAPPER, subtest.dbTestId, subtest.dbSubtestNo);
	}

	/**
	 * Die Antwortskala (scaleno) des Items, dessen Antworten der Knoten trägt; null, wenn es keine
	 * Antworten zum Knoten gibt.
	 */
	public Long retrieveScaleNoOfNode(long testId, String treeNodePath) {
		return queryOne("SELECT i.scaleno FROM answer a "
				+ "JOIN item i ON i.testid = a.testid AND i.itemno = a.itemno "
				+ "WHERE a.testid = ? AND a.treenodepath = ?",
				LONG_MAPPER, testId, treeNodePath);
	}
}
