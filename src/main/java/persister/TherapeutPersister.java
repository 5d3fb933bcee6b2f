/*
 * Looks up therapists in the therapeut table by login or by the session linked to a test session,
 * or returns all of them sorted by surname and first name.
 */
package persister;

import entity.Therapeut;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class TherapeutPersister extends BasePersister {

	private static final String SELECT = "SELECT t.therapeut_nr, t.name, t.vorname FROM therapeut t ";

	private static final RowMapper<Therapeut> MAPPER = new RowMapper<Therapeut>() {
		public Therapeut map(ResultSet rs) throws SQLException {
			Therapeut t = new Therapeut();
			t.dbTherapeutNr = rs.getLong(1);
			t.dbName = rs.getString(2);
			t.dbVorname = rs.getString(3);
			return t;
		}
	};

	public TherapeutPersister(PersisterFactory pf) {
		super(pf);
	}

	/**
	 * Der Therapeut der Sitzung, zu der die Testsitzung gehört; null, wenn es keine gibt.
	 */
	public Therapeut retrieveByTestSessionId(long testSessionId) {
		// Joins on the session's therapeut_nr, so the result is the therapist recorded for that
		// session, which can differ from the therapeut_nr in the client's klient row.
		return queryOne(SELECT + "JOIN sitzungen s ON s.therapeut_nr = t.therapeut_nr "
				+ "JOIN zpt_sitzung_testsession zst ON zst.sitzungs_nr = s.sitzungs_nr "
				+ "WHERE zst.testsessionid = ?", MAPPER, testSessionId);
	}

	/**
	 * @return der Therapeut mit diesem Login oder null
	 */
	public Therapeut retrieveByLoginName(String login) {
		// Exact comparison on login; the SQL does no trimming or case folding.
		return queryOne(SELECT + "WHERE t.login = ?", MAPPER, login);
	}

	public List<Therapeut> retrieveAll() {
		return query(SELECT + "ORDER BY t.name, t.vorname", MAPPER);
	}
}
