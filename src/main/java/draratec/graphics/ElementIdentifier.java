/*
 * Identifies a single element of a test (an item, a subtest or a tree node) by test id, a type
 * string, a number and, for tree nodes, a path. The constructors accept only those three type
 * strings and reject a tree node without a path. equals, hashCode and compareTo use these key
 * fields, so instances can serve as map keys and be sorted. The element name is used only for
 * display text.
 */
package draratec.graphics;

import entity.Item;
import entity.Subtest;

import testtree.BaseNode;

public class ElementIdentifier implements Comparable<ElementIdentifier> {

	private long testId;
	private String type;

	/**
	 * Holds the item, subtest or tree node number, depending on type.
	 */
	private long itemOrTreeNodeOrSubtestNo;
	/**
	 * Set only for type "TreeNode"; it stays null for items and subtests.
	 */
	private String treeNodePath;

	private String elementName;

	public ElementIdentifier(final long testId, final String type,
			final long itemOrSubtestNo) {
		// The name defaults to "Nr. " plus the number, so number 7 becomes "Nr. 7".
		this(testId, type, itemOrSubtestNo, "Nr. " + itemOrSubtestNo);
	}

	public ElementIdentifier(final long testId, final String type,
			final long itemOrTreeNodeOrSubtestNo, final String elementName) {
		// This four-argument form has no path, so it rejects "TreeNode" as well as unknown types.
		if (!("Item".equals(type) || "Subtest".equals(type))) {
			throw new IllegalArgumentException(
					"Typ darf nur sein: Item oder Subtest");
		}
		this.testId = testId;
		this.type = type;
		this.itemOrTreeNodeOrSubtestNo = itemOrTreeNodeOrSubtestNo;
		this.elementName = elementName;
	}

	public ElementIdentifier(final long testId, final String type,
			final long itemOrTreeNodeOrSubtestNo, final String elementName,
			final String treeNodePath) {
		if (!("Item".equals(type) || "Subtest".equals(type) || "TreeNode"
				.equals(type))) {
			throw new IllegalArgumentException(
					"Typ darf nur sein: Item, Subtest oder TreeNode");
		}
		if ("TreeNode".equals(type)
				&& (treeNodePath == null || treeNodePath.length() == 0)) {
			throw new IllegalArgumentException(
					"Konstruktoraufruf für Elementtyp TreeNode muss Pfadangabe enthalten!");
		}
		this.testId = testId;
		this.type = type;
		this.itemOrTreeNodeOrSubtestNo = itemOrTreeNodeOrSubtestNo;
		this.elementName = elementName;
		// A path passed for an item or subtest is dropped, so it cannot affect equals, hashCode or
		// the output text.
		if ("TreeNode".equals(type)) {
			this.treeNodePath = treeNodePath;
		}
	}

	public ElementIdentifier(final long testId,
			final long itemOrTreeNodeOrSubtestNo, final String elementName,
			final String treeNodePath) {
		this(testId, "TreeNode", itemOrTreeNodeOrSubtestNo, elementName,
				treeNodePath);
	}

	public ElementIdentifier(final Item item) {
		this(item.dbTestId, "Item", item.dbItemNo, item.dbItemName);
	}

	public ElementIdentifier(final Subtest subtest) {
		this(subtest.dbTestId, "Subtest", subtest.dbSubtestNo,
				subtest.dbSubtestName);
	}

	public ElementIdentifier(final BaseNode treeNode) {
		// The test id and node number come from the node's entity, and the path from the node's
		// number string.
		this(treeNode.getTreeNode().dbTestId, treeNode.getTreeNode().dbTreeNodeNo,
				treeNode.name, treeNode.getPathAsNodeNumberString());
	}

	@Override
	public boolean equals(final Object other) {
		if (other == null) {
			return false;
		}
		if (!(other instanceof ElementIdentifier)) {
			return false;
		}
		final ElementIdentifier o = (ElementIdentifier) other;
		// elementName is not compared, so two identifiers for the same element are equal even when
		// their display names differ.
		if (testId == o.testId
				&& ((type == null && o.type == null) || (type != null && type
						.equals(o.type)))
				&& itemOrTreeNodeOrSubtestNo == o.itemOrTreeNodeOrSubtestNo
				&& ((treeNodePath == null && o.treeNodePath == null) || treeNodePath != null
						&& treeNodePath.equals(o.treeNodePath))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals. type is never null here, because every constructor
		// checks it against the literals.
		return (int) (testId + itemOrTreeNodeOrSubtestNo
				+ (treeNodePath == null ? 0 : treeNodePath.hashCode()) + type
				.hashCode());
	}

	@Override
	public String toString() {
		// Example: item "Alpha" in test 3 gives "Item Alpha (3)", and a tree node gives "Knoten",
		// its name, " - " and its path, then the test id.
		return (type.equals("TreeNode") ? "Knoten" : type)
				+ " "
				+ elementName
				+ (type.equals("TreeNode") ? " - " + treeNodePath : "")
				+ " (" + testId + ")";
	}

	public String toHTMLTableString() {
		// Same text as toString but without the test id in parentheses.
		return (type.equals("TreeNode") ? "Knoten" : type)
				+ " "
				+ elementName
				+ (type.equals("TreeNode") ? " - " + treeNodePath : "");
	}

	public long getTestId() {
		return testId;
	}

	public int compareTo(final ElementIdentifier o) {
		// Orders by test id, then alphabetically by type ("Item", "Subtest", "TreeNode"). Tree
		// nodes are then ordered by path string, and the other types by number difference; the
		// long result is cast to int.
		long comp = testId - o.testId;
		if (comp == 0) {
			comp = type.compareTo(o.type);
			if (comp == 0) {
				if (type.equals("TreeNode")) {
					comp = treeNodePath.compareTo(o.treeNodePath);
				} else {
					comp = itemOrTreeNodeOrSubtestNo - o.itemOrTreeNodeOrSubtestNo;
				}
			}
		}
		return (int) comp;
	}

	public boolean isItem() {
		return type.equals("Item");
	}

	public long getItemOrTreeNodeOrSubtestNo() {
		return itemOrTreeNodeOrSubtestNo;
	}

	public boolean isSubtest() {
		return type.equals("Subtest");
	}

	public boolean isTreeNode() {
		return type.equals("TreeNode");
	}

}
