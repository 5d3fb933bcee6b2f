package testtree;

import entity.TreeNode;

/**
 * Ein Knoten, zu dem Antworten gespeichert werden: ein Blatt des Fragebogenbaums.
 */
public class QuestionNode extends BaseNode {

	public QuestionNode(TreeNode treeNode) {
		super(treeNode);
	}
}
