package entity;

/**
 * Ein Knoten des Fragebogenbaums (Tabelle treenode); dbParentNo ist an der Wurzel null.
 */
public class TreeNode {
	public long dbId;
	public long dbTestId;
	public long dbTreeNodeNo;
	public Long dbParentNo;
	public String dbName;

	public boolean equals(Object o) {
		return o instanceof TreeNode && ((TreeNode) o).dbTestId == dbTestId
				&& ((TreeNode) o).dbTreeNodeNo == dbTreeNodeNo;
	}

	public int hashCode() {
		return (int) (dbTestId * 1000 + dbTreeNodeNo);
	}

	public String toString() {
		return dbName;
	}
}
