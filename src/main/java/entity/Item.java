/*
 * A test item whose identity is its test id and item number together; it is shown as number, dash
 * and name.
 */
package entity;

/**
 * Ein Item eines Tests (Tabelle item).
 */
public class Item {
	public long dbTestId;
	public long dbItemNo;
	public String dbItemName;
	/** Antwortskala des Items */
	public long dbScaleNo;

	public boolean equals(Object o) {
		return o instanceof Item && ((Item) o).dbTestId == dbTestId
				&& ((Item) o).dbItemNo == dbItemNo;
	}

	public int hashCode() {
		// For example, test 2 with item 7 gives 2007. Test 1 with item 1007 also gives 2007, which
		// only costs speed in hash tables.
		return (int) (dbTestId * 1000 + dbItemNo);
	}

	public String toString() {
		return dbItemNo + " - " + dbItemName;
	}
}
