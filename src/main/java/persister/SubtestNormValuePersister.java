package persister;

import entity.Subtest;
import entity.Test;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Normwerte (Mittelwert, Standardabweichung) der Subtests je Datenquelle (Normstichprobe).
 */
public class SubtestNormValuePersister extends BasePersister {

	public SubtestNormValuePersister(PersisterFactory pf) {
		super(pf);
	}

	/**
	 * Die Namen der Normstichproben des Tests.
	 */
	public List<String> retrieveDataSourceNames(Test t) {
		return query("SELECT DISTINCT datasource FROM subtestnormvalue WHERE testid = ? ORDER BY datasource",
				new RowMapper<String>() {
					public String map(ResultSet rs) throws SQLException {
						return rs.getString(1);
					}
				}, t.dbId);
	}

	/**
	 * @return {Mittelwert, Standardabweichung} oder null, wenn die Normstichprobe den Subtest nicht
	 * enthält
	 */
	public double[] retrieveNormValue(Subtest s, String dataSource) {
		return queryOne("SELECT mittelwert, standardabweichung FROM subtestnormvalue "
				+ "WHERE testid = ? AND subtestno = ? AND datasource = ?", new RowMapper<double[]>() {
			public double[] map(ResultSet rs) throws SQLException {
				return new double[] { rs.getDouble(1), rs.getDouble(2) };
			}
		}, s.dbTestId, s.dbSubtestNo, dataSource);
	}
}
