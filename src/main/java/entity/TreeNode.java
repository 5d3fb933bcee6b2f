package entity;

/**
 * Ein Knoten des Fragebogenbaums (Tabelle treenode); dbParentNo ist an der Wurzel null.
 */
public class TreeNode {
	public long dbTestId;
	public long dbTreeNodeNo;
	public Long dbParentNo;
	public String dbName;
}
