package persister.sqldialects;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

/**
 * Java-Funktionen, die PersisterFactory2 in Derby als SQL-Funktion bzw. -Prozedur anmeldet.
 */
public class DerbyFuncs {

	/**
	 * TO_CHAR(datum, muster) wie in Oracle/PostgreSQL, z.B. muster 'DD.MM.YYYY'.
	 * Verstanden werden YYYY, YY, MM, DD, HH24, HH, MI und SS.
	 */
	public static String TO_CHAR(Date d, String pattern) {
		if (d == null || pattern == null) return null;
		String p = pattern.replace("YYYY", "yyyy").replace("YY", "yy").replace("DD", "dd")
				.replace("HH24", "HH").replace("MI", "mm").replace("SS", "ss");
		return new SimpleDateFormat(p).format(d);
	}

	/**
	 * Zählt die Sitzungen der Klienten von..bis je Kategorie neu (Tabelle sitzungen_zaehler), wie
	 * die gleichnamige PostgreSQL-Funktion: nach Datum und Sitzungsnummer, 1, 2, 3 ... je Klient
	 * und Kategorie, nur für Kategorien mit mit_zaehlung = 'J'.
	 */
	public static void sitzungen_zaehlen(int von, int bis) throws SQLException {
		Connection c = DriverManager.getConnection("jdbc:default:connection");
		PreparedStatement del = c.prepareStatement(
				"DELETE FROM sitzungen_zaehler WHERE klient_nr BETWEEN ? AND ?");
		del.setInt(1, von);
		del.setInt(2, bis);
		del.executeUpdate();
		del.close();

		PreparedStatement sel = c.prepareStatement(
				"SELECT s.sitzungs_nr, s.sitzungstypen_nr, st.kategorie_nr, s.klient_nr "
				+ "FROM sitzungen s "
				+ "JOIN sitzungstypen st ON s.sitzungstypen_nr = st.sitzungstypen_nr "
				+ "JOIN zpt_sitzungstypen_kat2 k ON st.kategorie_nr = k.id "
				+ "WHERE s.klient_nr BETWEEN ? AND ? AND k.mit_zaehlung = 'J' "
				+ "ORDER BY s.klient_nr, st.kategorie_nr, s.sitzungs_datum, s.sitzungs_nr");
		sel.setInt(1, von);
		sel.setInt(2, bis);
		PreparedStatement ins = c.prepareStatement(
				"INSERT INTO sitzungen_zaehler (sitzungs_nr, kategorie_nr, sitzungs_typ, zaehler, klient_nr) "
				+ "VALUES (?, ?, ?, ?, ?)");
		ResultSet rs = sel.executeQuery();
		Integer aktTyp = null;
		Integer aktKlNr = null;
		int zaehl = 1;
		while (rs.next()) {
			int kat = rs.getInt(3);
			int klNr = rs.getInt(4);
			if (aktTyp != null && aktTyp == kat && aktKlNr == klNr) {
				zaehl++;
			} else {
				zaehl = 1;
				aktTyp = kat;
				aktKlNr = klNr;
			}
			ins.setInt(1, rs.getInt(1));
			ins.setInt(2, kat);
			ins.setInt(3, rs.getInt(2));
			ins.setInt(4, zaehl);
			ins.setInt(5, klNr);
			ins.executeUpdate();
		}
		rs.close();
		sel.close();
		ins.close();
	}
}
