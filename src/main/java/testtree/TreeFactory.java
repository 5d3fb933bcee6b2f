package testtree;

import entity.Test;
import entity.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import persister.PersisterFactory;
import persister.TreeNodePersister;

/**
 * Baut den Fragebogenbaum eines Tests aus Tabelle treenode.
 */
public class TreeFactory {

	private final PersisterFactory pf;

	public TreeFactory(PersisterFactory pf) {
		this.pf = pf;
	}

	/**
	 * @return die Wurzel (der Knoten ohne parentno) oder null, wenn der Test keinen Baum hat.
	 * Blätter werden QuestionNodes, alle anderen Knoten BaseNodes.
	 */
	public BaseNode createTestTree(Test t) {
		List<TreeNode> nodes = ((TreeNodePersister) pf.getPersister(TreeNode.class)).retrieveAllOfTest(t);
		Map<Long, List<TreeNode>> children = new HashMap<Long, List<TreeNode>>();
		TreeNode root = null;
		for (TreeNode n : nodes) {
			if (n.dbParentNo == null) {
				root = n;
			} else {
				if (!children.containsKey(n.dbParentNo)) children.put(n.dbParentNo, new ArrayList<TreeNode>());
				children.get(n.dbParentNo).add(n);
			}
		}
		return root == null ? null : build(root, children);
	}

	private BaseNode build(TreeNode n, Map<Long, List<TreeNode>> children) {
		List<TreeNode> kids = children.get(n.dbTreeNodeNo);
		if (kids == null) return new QuestionNode(n);
		BaseNode node = new BaseNode(n);
		for (TreeNode kid : kids) {
			node.addChild(build(kid, children));
		}
		return node;
	}
}
