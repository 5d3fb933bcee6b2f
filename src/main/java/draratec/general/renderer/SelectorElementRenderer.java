package draratec.general.renderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List cell renderer for selection lists: each cell shows the text that asString gives for its
 * element.
 */
public abstract class SelectorElementRenderer<E> extends DefaultListCellRenderer {

	/**
	 * Text shown in the list for the element.
	 */
	public abstract String asString(E e);

	@Override
	@SuppressWarnings("unchecked")
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		return super.getListCellRendererComponent(list, asString((E) value), index, isSelected,
				cellHasFocus);
	}
}
