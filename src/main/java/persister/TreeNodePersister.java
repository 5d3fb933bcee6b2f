/*
 * Loads the questionnaire tree nodes of one test in node-number order, keeping a node's parent
 * number as null where the column is NULL.
 */
package persister;

import entity.Test;
import entity.TreeNode;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class TreeNodePersister extends BasePersister {

	public TreeNodePersister(PersisterFactory pf) {
		super(pf);
	}

	/**
	 * Alle Knoten des Fragebogenbaums eines Tests, nach Knotennummer sortiert.
	 */
	public List<TreeNode> retrieveAllOfTest(Test t) {
		return query("SELECT testid, treenodeno, parentno, name FROM treenode WHERE testid = ? "
				+ "ORDER BY treenodeno", new RowMapper<TreeNode>() {
			public TreeNode map(ResultSet rs) throws SQLException {
				TreeNode n = new TreeNode();
				n.dbTestId = rs.getLong(1);
				n.dbTreeNodeNo = rs.getLong(2);
				long parent = rs.getLong(3);
				// getLong gives 0 for SQL NULL, so wasNull is what tells a node without a parent
				// from one whose parent is number 0.
				n.dbParentNo = rs.wasNull() ? null : parent;
				n.dbName = rs.getString(4);
				return n;
			}
		}, t.dbId);
	}
}
