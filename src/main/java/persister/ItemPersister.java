/*
 * Reads the items of one test from the item table and maps each row to an Item. Both lookups share
 * one SELECT, whose testid parameter always comes first.
 */
package persister;

import entity.Item;
import entity.Test;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ItemPersister extends BasePersister {

	/**
	 * Ends with a space after the open WHERE, so callers append "AND ..." or "ORDER BY ..."
	 * directly. MAPPER reads the four columns by position in this order.
	 */
	private static final String SELECT = "SELECT testid, itemno, itemname, scaleno FROM item WHERE testid = ? ";

	private static final RowMapper<Item> MAPPER = new RowMapper<Item>() {
		public Item map(ResultSet rs) throws SQLException {
			Item i = new Item();
			i.dbTestId = rs.getLong(1);
			i.dbItemNo = rs.getLong(2);
			i.dbItemName = rs.getString(3);
			i.dbScaleNo = rs.getLong(4);
			return i;
		}
	};

	public ItemPersister(PersisterFactory pf) {
		super(pf);
	}

	/**
	 * @return das Item oder null
	 */
	public Item retrieveByNumber(Test t, long itemNo) {
		return queryOne(SELECT + "AND itemno = ?", MAPPER, t.dbId, itemNo);
	}

	public List<Item> retrieveAllOfTest(Test t) {
		return query(SELECT + "ORDER BY itemno", MAPPER, t.dbId);
	}
}
