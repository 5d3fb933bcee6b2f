package entity;

/**
 * Ein Fragebogen (Tabelle test) mit den gespeicherten Grafik-Voreinstellungen.
 */
public class Test {
	public long dbId;
	public String dbTestName;
	/** Voreinstellung für Verlaufskurven */
	public String dbGraphicsDefaultSettings;
	/** Voreinstellung für die bipolare Darstellung */
	public String dbGraphicsDefaultSettings2;

	public boolean equals(Object o) {
		return o instanceof Test && ((Test) o).dbId == dbId;
	}

	public int hashCode() {
		return (int) dbId;
	}

	public String toString() {
		return dbTestName;
	}
}
