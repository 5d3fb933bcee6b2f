/*
 * Reads tests from the test table and writes back only their two graphics default settings.
 */
package persister;

import entity.Test;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class TestPersister extends BasePersister {

	private static final String SELECT =
		"SELECT id, testname, graphicsdefaultsettings, graphicsdefaultsettings2 FROM test ";

	private static final RowMapper<Test> MAPPER = new RowMapper<Test>() {
		public Test map(ResultSet rs) throws SQLException {
			Test t = new Test();
			t.dbId = rs.getLong(1);
			t.dbTestName = rs.getString(2);
			t.dbGraphicsDefaultSettings = rs.getString(3);
			t.dbGraphicsDefaultSettings2 = rs.getString(4);
			return t;
		}
	};

	public TestPersister(PersisterFactory pf) {
		super(pf);
	}

	/**
	 * @throws IllegalArgumentException wenn es keinen Test mit dieser ID gibt
	 */
	public Test retrieve(long id) {
		// A null result from queryOne is turned into an exception, so callers of retrieve never
		// get null.
		Test t = queryOne(SELECT + "WHERE id = ?", MAPPER, id);
		if (t == null)
			throw new IllegalArgumentException("Test (ID " + id + ") kann nicht gefunden werden.");
		return t;
	}

	/**
	 * Alle Tests, nach Namen sortiert.
	 */
	public List<Test> retrieveAll() {
		// No parameters are bound, since this SELECT has no placeholder.
		return query(SELECT + "ORDER BY testname", MAPPER);
	}

	/**
	 * Speichert die Grafik-Voreinstellungen des Tests.
	 */
	public void update(Test t) {
		// Only the two settings columns are written, and testname stays as stored. Arguments
		// follow the placeholders: settings, settings2, then id.
		execute("UPDATE test SET graphicsdefaultsettings = ?, graphicsdefaultsettings2 = ? WHERE id = ?",
				t.dbGraphicsDefaultSettings, t.dbGraphicsDefaultSettings2, t.dbId);
	}
}
