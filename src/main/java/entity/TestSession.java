package entity;

/**
 * Eine Testsitzung (Tabelle testsession).
 */
public class TestSession {
	public long dbId;
	public long dbTestId;

	public boolean equals(Object o) {
		return o instanceof TestSession && ((TestSession) o).dbId == dbId;
	}

	public int hashCode() {
		return (int) dbId;
	}

	public String toString() {
		return "Testsitzung " + dbId;
	}
}
