package persister;

import entity.Klient;
import entity.Test;
import entity.TestSession;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import draratec.graphics.renderer.PitIdentifier;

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
}
