package entity;

/**
 * Ein Messzeitpunkt für die Forschermaske: Sitzungstyp und Zähler der Sitzung in ihrer Kategorie.
 */
public class PIT {
	public long dbSessionTypeNo;
	public long dbCounter;
	public String dbName;

	public boolean equals(Object o) {
		return o instanceof PIT && ((PIT) o).dbSessionTypeNo == dbSessionTypeNo
				&& ((PIT) o).dbCounter == dbCounter;
	}

	public int hashCode() {
		return (int) (dbSessionTypeNo * 1000 + dbCounter);
	}

	public String toString() {
		return (dbCounter == 0 ? "" : dbCounter + ". ") + dbName;
	}
}
