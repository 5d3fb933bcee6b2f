package util;

import java.sql.Connection;

/**
 * Hülle um eine offene JDBC-Verbindung.
 */
public class DBConnection {

	private final Connection connection;

	public DBConnection(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * Lädt die JDBC-Treiber der unterstützten Datenbanken (Derby embedded, PostgreSQL).
	 */
	public static void registerDBDrivers() {
		String[] drivers = { "org.apache.derby.jdbc.EmbeddedDriver", "org.postgresql.Driver" };
		for (String driver : drivers) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				System.err.println("JDBC-Treiber nicht gefunden: " + driver);
			}
		}
	}
}
