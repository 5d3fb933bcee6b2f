/*
 * Reads the subtests of one test from the subtest table by number, by name or all together, sorted
 * by subtest number where several can match.
 */
package persister;

import entity.Subtest;
import entity.Test;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class SubtestPersister extends BasePersister {

	/**
	 * The trailing space lets callers append "AND ..." or "ORDER BY ..."; the first bound
	 * parameter is always the test id.
	 */
	private static final String SELECT = "SELECT testid, subtestno, subtestname FROM subtest WHERE testid = ? ";

	private static final RowMapper<Subtest> MAPPER = new RowMapper<Subtest>() {
		public Subtest map(ResultSet rs) throws SQLException {
			Subtest s = new Subtest();
			s.dbTestId = rs.getLong(1);
			s.dbSubtestNo = rs.getLong(2);
			s.dbSubtestName = rs.getString(3);
			return s;
		}
	};

	public SubtestPersister(PersisterFactory pf) {
		super(pf);
	}

	/**
	 * @return der Subtest oder null
	 */
	public Subtest retrieveByNumber(Test t, long subtestNo) {
		return queryOne(SELECT + "AND subtestno = ?", MAPPER, t.dbId, subtestNo);
	}

	/**
	 * Returns a list because the subtest table is created without a key, so one test can hold
	 * several subtests with the same name.
	 */
	public List<Subtest> retrieveByName(Test t, String name) {
		return query(SELECT + "AND subtestname = ? ORDER BY subtestno", MAPPER, t.dbId, name);
	}

	public List<Subtest> retrieveAllOfTest(Test t) {
		return query(SELECT + "ORDER BY subtestno", MAPPER, t.dbId);
	}
}
