package persister;

import entity.AnswerScalePoint;
import entity.PIT;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Messzeitpunkte (Sitzungstyp und Zähler der Sitzung in ihrer Kategorie) für die Forschermaske.
 */
public class PITPersister extends BasePersister {

	/** Zähler einer Sitzung: in Kategorien ohne Zählung 0, wie in Sicht sitzung2typ */
	private static final String COUNTER = "CASE WHEN k.mit_zaehlung = 'J' THEN sz.zaehler ELSE 0 END";

	public PITPersister(PersisterFactory pf) {
		super(pf);
	}

	/**
	 * Alle Messzeitpunkte, zu denen es Sitzungen gibt, nach Sitzungstyp und Zähler sortiert.
	 */
	public List<PIT> retrieveAll() {
		return query("SELECT DISTINCT s.sitzungstypen_nr, " + COUNTER + ", st.sitzungstypen_name "
				+ "FROM sitzungen s JOIN sitzungstypen st ON s.sitzungstypen_nr = st.sitzungstypen_nr "
				+ "JOIN zpt_sitzungstypen_kat2 k ON st.kategorie_nr = k.id "
				+ "LEFT JOIN sitzungen_zaehler sz ON sz.sitzungs_nr = s.sitzungs_nr ORDER BY 1, 2",
				new RowMapper<PIT>() {
					public PIT map(ResultSet rs) throws SQLException {
						PIT p = new PIT();
						p.dbSessionTypeNo = rs.getLong(1);
						p.dbCounter = rs.getLong(2);
						p.dbName = rs.getString(3);
						return p;
					}
				});
	}

	/**
	 * Die größte Zahl von Diagnosen (diagnum in Sicht diagnums) dieser Art in einer Sitzung zu
	 * diesem Messzeitpunkt; 0, wenn es keine gibt.
	 */
	public int getMaxCount4Diagnoses(AnswerScalePoint kind, PIT pit) {
		Integer max = queryOne("SELECT MAX(d.diagnum) FROM diagnums d "
				+ "JOIN zpt_sitzungstypen_kat2 k ON k.id = d.kat2id "
				+ "LEFT JOIN sitzungen_zaehler sz ON sz.sitzungs_nr = d.sitzungs_nr "
				+ "WHERE d.art = ? AND d.sitztypnum = ? AND " + COUNTER + " = ?", new RowMapper<Integer>() {
			public Integer map(ResultSet rs) throws SQLException {
				return rs.getInt(1);
			}
		}, kind.dbScaleValue, pit.dbSessionTypeNo, pit.dbCounter);
		return max == null ? 0 : max;
	}
}
