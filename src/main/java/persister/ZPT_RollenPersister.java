/*
 * Reads role rows from zpt_rollen for a condition the caller supplies, sorted by role number.
 */
package persister;

import entity.ZPT_Rollen;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ZPT_RollenPersister extends BasePersister {

	public ZPT_RollenPersister(PersisterFactory pf) {
		super(pf);
	}

	/**
	 * @param whereClause Bedingung ohne "WHERE", z.B. "rollennr = 2"
	 */
	public List<ZPT_Rollen> retrieveMany(String whereClause) {
		// The condition is pasted into the SQL text unchanged and no parameters are bound, so it
		// must be complete SQL; for example, "rollennr = 2" yields "... WHERE rollennr = 2 ORDER
		// BY rollennr".
		return query("SELECT rollennr, rolle FROM zpt_rollen WHERE " + whereClause + " ORDER BY rollennr",
				new RowMapper<ZPT_Rollen>() {
					public ZPT_Rollen map(ResultSet rs) throws SQLException {
						ZPT_Rollen r = new ZPT_Rollen();
						r.dbRollenNr = rs.getLong(1);
						r.dbRolle = rs.getString(2);
						return r;
					}
				});
	}
}
