/*
 * A subtest identified by test id and subtest number together, shown as number and name.
 */
package entity;

/**
 * Ein Subtest eines Tests (Tabelle subtest).
 */
public class Subtest {
	public long dbTestId;
	public long dbSubtestNo;
	public String dbSubtestName;

	public boolean equals(Object o) {
		return o instanceof Subtest && ((Subtest) o).dbTestId == dbTestId
				&& ((Subtest) o).dbSubtestNo == dbSubtestNo;
	}

	public int hashCode() {
		// For example, test 3 with subtest 12 gives 3012.
		return (int) (dbTestId * 1000 + dbSubtestNo);
	}

	public String toString() {
		return dbSubtestNo + " - " + dbSubtestName;
	}
}
