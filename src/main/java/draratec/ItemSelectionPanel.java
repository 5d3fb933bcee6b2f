/*
 * Shows the items of one test in a multi-selection list and copies that selection into the items
 * list of the test's entry in the graphics configuration's testValueMap. The list is filled once,
 * in the constructor, from the item persister. setConfig marks the stored items in it, and
 * getConfig writes the current selection back into the same list object. ChooseTestValuesPanel
 * builds one such panel per chosen test, calls setConfig when it builds the tab and calls
 * getConfig when it collects its own config.
 */
package draratec;

import entity.Item;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.TestValues;
import draratec.general.renderer.SelectorItemRenderer;

import persister.ItemPersister;
import persister.PersisterFactory;

/**
 * Panel for choosing the items of one test: a list of the test's items. Writes
 * conf.testValueMap.get(test).items.
 */
public class ItemSelectionPanel extends FGPanel {

	/**
	 * Fixed for the panel's life; it chooses both the items listed and the testValueMap entry that
	 * is read and written.
	 */
	private final Test test;
	private JLabel itemLabel = null;
	private JList itemList = null;
	private JScrollPane itemScrollPane = null;

	public ItemSelectionPanel(PersisterFactory pf, Test test) {
		super(pf);
		// Must be set before initialize, which loads the items of this test.
		this.test = test;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		itemLabel = new JLabel();
		itemLabel.setText("Items:");
		this.setLayout(new BorderLayout(5, 5));
		this.add(itemLabel, BorderLayout.NORTH);
		this.add(getItemScrollPane(), BorderLayout.CENTER);
		ItemPersister ip = (ItemPersister) getPersisterFactory().getPersister(Item.class);
		// Runs only once, so a later setConfig changes the selection but never the listed items.
		setListData(getItemList(), ip.retrieveAllOfTest(test));
	}

	/**
	 * This method initializes itemList
	 *
	 * @return javax.swing.JList
	 */
	JList getItemList() {
		if (itemList == null) {
			itemList = new JList();
			itemList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			itemList.setCellRenderer(new SelectorItemRenderer());
			itemList.setVisibleRowCount(12);
		}
		return itemList;
	}

	/**
	 * This method initializes itemScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getItemScrollPane() {
		if (itemScrollPane == null) {
			itemScrollPane = new JScrollPane(getItemList());
			itemScrollPane.setPreferredSize(new Dimension(200, 220));
		}
		return itemScrollPane;
	}

	/**
	 * Selects every item of the test; getConfig then writes them all.
	 */
	public void selectAllItems() {
		int size = getItemList().getModel().getSize();
		// An empty list has no last index and is left alone; with 5 items, indices 0 to 4 are
		// selected.
		if (size > 0) {
			getItemList().setSelectionInterval(0, size - 1);
		}
	}

	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
		// Clearing first drops the marks of an earlier setConfig, so only the stored items stay
		// selected.
		getItemList().clearSelection();
		// conf.testValueMap must hold an entry for test, or this get returns null and the field
		// access throws.
		addListSelection(getItemList(), conf.testValueMap.get(test).items);
	}

	@Override
	public CommonConfigDetails getConfig() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) super.getConfig();
		TestValues tv = conf.testValueMap.get(test);
		// The stored list is emptied and refilled in place, so anyone holding the same list object
		// sees the new selection; no selection leaves it empty.
		tv.items.clear();
		tv.items.addAll(getListSelection(getItemList()));
		return conf;
	}
}
