package persister;

import entity.TestSession;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TestSessionPersister extends BasePersister {

	public TestSessionPersister(PersisterFactory pf) {
		super(pf);
	}

	/**
	 * @return die Testsitzung oder null, wenn es keine mit dieser ID gibt
	 */
	public TestSession retrieve(long id) {
		return queryOne("SELECT id, testid FROM testsession WHERE id = ?", new RowMapper<TestSession>() {
			public TestSession map(ResultSet rs) throws SQLException {
				TestSession ts = new TestSession();
				ts.dbId = rs.getLong(1);
				ts.dbTestId = rs.getLong(2);
				return ts;
			}
		}, id);
	}
}
