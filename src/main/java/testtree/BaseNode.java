package testtree;

import entity.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Knoten des Fragebogenbaums. Sein Pfad besteht aus den Knotennummern von der Wurzel bis zu
 * ihm, z.B. "1.2"; unter diesem Pfad sind die Antworten gespeichert (answer.treenodepath).
 */
public class BaseNode {

	public String name;

	private final TreeNode treeNode;
	private BaseNode parent;
	private final List<BaseNode> children = new ArrayList<BaseNode>();

	public BaseNode(TreeNode treeNode) {
		this.treeNode = treeNode;
		this.name = treeNode.dbName;
	}

	public TreeNode getTreeNode() {
		return treeNode;
	}

	public void addChild(BaseNode child) {
		child.parent = this;
		children.add(child);
	}

	public String getPathAsNodeNumberString() {
		return (parent == null ? "" : parent.getPathAsNodeNumberString() + ".") + treeNode.dbTreeNodeNo;
	}

	/**
	 * Sucht im Teilbaum ab diesem Knoten den Knoten mit dem Pfad, der von der Klasse type ist.
	 * @return der Knoten oder null
	 */
	public BaseNode findNode(String path, Class type) {
		if (path.equals(getPathAsNodeNumberString())) {
			return type.isInstance(this) ? this : null;
		}
		for (BaseNode child : children) {
			BaseNode n = child.findNode(path, type);
			if (n != null) return n;
		}
		return null;
	}

	/**
	 * Alle Knoten des Teilbaums ab diesem Knoten, die von der Klasse type sind, in Baumreihenfolge.
	 */
	public List<BaseNode> getAllNodes(Class type) {
		List<BaseNode> l = new ArrayList<BaseNode>();
		if (type.isInstance(this)) l.add(this);
		for (BaseNode child : children) {
			l.addAll(child.getAllNodes(type));
		}
		return l;
	}

	public boolean equals(Object o) {
		return o instanceof BaseNode && ((BaseNode) o).treeNode.dbTestId == treeNode.dbTestId
				&& ((BaseNode) o).getPathAsNodeNumberString().equals(getPathAsNodeNumberString());
	}

	public int hashCode() {
		return getPathAsNodeNumberString().hashCode();
	}

	public String toString() {
		return getPathAsNodeNumberString() + " - " + name;
	}
}
