/*
 * A therapist whose equality and hash rest only on the therapist number, shown as last name,
 * comma, first name.
 */
package entity;

/**
 * Ein Therapeut bzw. Dienstleister (Tabelle therapeut).
 */
public class Therapeut {
	public long dbTherapeutNr;
	public String dbName;
	public String dbVorname;

	public boolean equals(Object o) {
		return o instanceof Therapeut && ((Therapeut) o).dbTherapeutNr == dbTherapeutNr;
	}

	public int hashCode() {
		return (int) dbTherapeutNr;
	}

	public String toString() {
		return dbName + ", " + dbVorname;
	}
}
