package ralritix;

import java.sql.Connection;

import persister.PersisterFactory2;

import util.DBConnection;

/**
 * Gemeinsame Basis der Startklassen GraphicsEval und Research.
 */
public class CommonStarter {

	/**
	 * Erzeugt die PersisterFactory für eine vom aufrufenden Programm geöffnete Verbindung; dabei wird
	 * das Datenbankschema auf den aktuellen Stand gebracht.
	 * @param password Paßwort für den persistenten Speicher; der hier verwendete Speicher ist nicht
	 * verschlüsselt, das Paßwort wird daher nicht gebraucht.
	 * @throws IllegalArgumentException wenn dbConn null ist
	 */
	protected static PersisterFactory2 initPersisterFactory(Connection dbConn, String password)
	throws IllegalArgumentException {
		if (dbConn == null)
			throw new IllegalArgumentException("Keine Datenbankverbindung übergeben.");
		return new PersisterFactory2(new DBConnection(dbConn));
	}
}
