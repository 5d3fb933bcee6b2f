/*
 * Looks up clients (klient rows) either through the session linked to a test session or through
 * their therapist, and maps number, name and first name into Klient objects.
 */
package persister;

import entity.Klient;
import entity.Therapeut;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class KlientPersister extends BasePersister {

	private static final String SELECT = "SELECT k.klient_nr, k.name, k.vorname FROM klient k ";

	private static final RowMapper<Klient> MAPPER = new RowMapper<Klient>() {
		public Klient map(ResultSet rs) throws SQLException {
			Klient k = new Klient();
			k.dbKlientNr = rs.getLong(1);
			k.dbName = rs.getString(2);
			k.dbVorname = rs.getString(3);
			return k;
		}
	};

	public KlientPersister(PersisterFactory pf) {
		super(pf);
	}

	/**
	 * Der Patient der Sitzung, zu der die Testsitzung gehört; null, wenn es keine gibt.
	 */
	public Klient retrieveByTestsessionId(long testSessionId) {
		// The test session reaches its client in two hops: zpt_sitzung_testsession gives the
		// session number, and that session's klient_nr gives the client.
		return queryOne(SELECT + "JOIN sitzungen s ON s.klient_nr = k.klient_nr "
				+ "JOIN zpt_sitzung_testsession zst ON zst.sitzungs_nr = s.sitzungs_nr "
				+ "WHERE zst.testsessionid = ?", MAPPER, testSessionId);
	}

	/**
	 * Die Patienten des Therapeuten, nach Namen sortiert.
	 */
	public List<Klient> retrieveByTherapeut(Therapeut t) {
		// Sorting by vorname as well keeps clients with the same surname in a fixed order.
		return query(SELECT + "WHERE k.therapeut_nr = ? ORDER BY k.name, k.vorname", MAPPER, t.dbTherapeutNr);
	}
}
