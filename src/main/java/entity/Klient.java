/*
 * A patient whose equality and hash depend only on the patient number; it is shown as last name,
 * comma, first name.
 */
package entity;

/**
 * Ein Patient (Tabelle klient).
 */
public class Klient {
	public long dbKlientNr;
	public String dbName;
	public String dbVorname;

	public boolean equals(Object o) {
		return o instanceof Klient && ((Klient) o).dbKlientNr == dbKlientNr;
	}

	public int hashCode() {
		return (int) dbKlientNr;
	}

	public String toString() {
		return dbName + ", " + dbVorname;
	}
}
