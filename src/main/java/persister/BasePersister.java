/*
 * Base for the database access classes. A subclass passes SQL with ? placeholders and a RowMapper;
 * query binds the parameters by position, maps every row in result order into a new list, and
 * closes the statement. queryOne and execute follow the same pattern. Every SQLException is
 * rethrown as a RuntimeException whose message also carries the SQL text.
 */
package persister;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Basis aller Persister: hält die Factory und führt parametrisierte Abfragen aus.
 * SQL-Fehler werden als RuntimeException weitergereicht.
 */
public abstract class BasePersister {

	protected interface RowMapper<T> {
		T map(ResultSet rs) throws SQLException;
	}

	protected final PersisterFactory pf;

	public BasePersister(PersisterFactory pf) {
		this.pf = pf;
	}

	protected Connection getConnection() {
		return pf.getDbConnection().getConnection();
	}

	protected <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) {
		List<T> l = new ArrayList<T>();
		try {
			PreparedStatement ps = getConnection().prepareStatement(sql);
			try {
				for (int i = 0; i < params.length; i++) {
					// JDBC parameter indexes start at 1, so params[0] fills the first placeholder.
					// The number of params must match the number of placeholders.
					ps.setObject(i + 1, params[i]);
				}
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					l.add(mapper.map(rs));
				}
				// Closing a statement also closes its current result set under JDBC, so rs is
				// still released by the finally block when map throws.
				rs.close();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			// Appending the SQL text to the message shows which statement failed.
			throw new RuntimeException(e.getMessage() + "\n" + sql, e);
		}
		return l;
	}

	/**
	 * Liefert das erste Ergebnis der Abfrage oder null.
	 */
	protected <T> T queryOne(String sql, RowMapper<T> mapper, Object... params) {
		List<T> l = query(sql, mapper, params);
		// All rows are still fetched and mapped before any beyond the first are dropped, because
		// no row limit is added to the SQL.
		return l.isEmpty() ? null : l.get(0);
	}

	protected int execute(String sql, Object... params) {
		try {
			PreparedStatement ps = getConnection().prepareStatement(sql);
			try {
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				// Returns the number of rows the statement changed.
				return ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage() + "\n" + sql, e);
		}
	}
}
