/*
 * Renders an Item as "number - name", for example "5 - Anxiety", or as "<null>" when there is no
 * item.
 */
package draratec.general.renderer;

import entity.Item;

public class SelectorItemRenderer extends SelectorElementRenderer<Item> {

	@Override
	public String asString(final Item e) {
		return (e == null ? "<null>" : (e.dbItemNo + " - " + e.dbItemName));
	}

}
