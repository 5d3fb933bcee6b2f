/*
 * Shows the subtests of one test in a multi-selection list and copies that selection into the
 * subtests list of the test's entry in the graphics configuration's testValueMap. The list is
 * filled once, in the constructor, from the subtest persister and is drawn with the default cell
 * renderer. setConfig marks the stored subtests, and getConfig writes the current selection back
 * into the same list object. ChooseTestValuesPanel creates one such panel per chosen test, beside
 * the item panel of that test.
 */
package draratec;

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

import persister.PersisterFactory;

/**
 * Panel for choosing the subtests of one test: a list of the test's subtests. Writes
 * conf.testValueMap.get(test).subtests.
 */
public class SubtestSelectionPanel extends FGPanel {

	/**
	 * Fixed for the panel's life; it chooses both the subtests listed and the testValueMap entry
	 * used.
	 */
	private final Test test;
	private JLabel subtestLabel = null;
	private JList subtestList = null;
	private JScrollPane subtestScrollPane = null;

	public SubtestSelectionPanel(PersisterFactory pf, Test test) {
		super(pf);
		// Must be set before initialize, which loads this test's subtests.
		this.test = test;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		subtestLabel = new JLabel();
		subtestLabel.setText("Subtests:");
		this.setLayout(new BorderLayout(5, 5));
		this.add(subtestLabel, BorderLayout.NORTH);
		this.add(getSubtestScrollPane(), BorderLayout.CENTER);
		// Runs only once; setConfig later changes only which subtests are selected.
		setListData(getSubtestList(),
				getPersisterFactory().getSubtestPersister().retrieveAllOfTest(test));
	}

	/**
	 * This method initializes subtestList
	 *
	 * @return javax.swing.JList
	 */
	JList getSubtestList() {
		if (subtestList == null) {
			subtestList = new JList();
			subtestList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			subtestList.setVisibleRowCount(12);
		}
		return subtestList;
	}

	/**
	 * This method initializes subtestScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getSubtestScrollPane() {
		if (subtestScrollPane == null) {
			subtestScrollPane = new JScrollPane(getSubtestList());
			subtestScrollPane.setPreferredSize(new Dimension(200, 220));
		}
		return subtestScrollPane;
	}

	/**
	 * Selects every subtest of the test; getConfig then writes them all.
	 */
	public void selectAllSubtests() {
		int size = getSubtestList().getModel().getSize();
		// An empty list has no last index and is skipped; with 3 subtests, indices 0 to 2 are
		// selected.
		if (size > 0) {
			getSubtestList().setSelectionInterval(0, size - 1);
		}
	}

	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
		// Clears the marks of an earlier setConfig so that only the stored subtests remain
		// selected.
		getSubtestList().clearSelection();
		// Requires an entry for test in conf.testValueMap, otherwise this throws.
		addListSelection(getSubtestList(), conf.testValueMap.get(test).subtests);
	}

	@Override
	public CommonConfigDetails getConfig() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) super.getConfig();
		TestValues tv = conf.testValueMap.get(test);
		// Refilled in place, so holders of this list object see the new selection.
		tv.subtests.clear();
		tv.subtests.addAll(getListSelection(getSubtestList()));
		return conf;
	}
}
