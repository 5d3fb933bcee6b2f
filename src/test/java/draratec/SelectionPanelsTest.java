/*
 * Checks, on the sample database, how the selection panels read a GraphicsConfigDetails through
 * setConfig and write the user's choice back through getConfig. Each test fills conf with test 1
 * or tests 1 and 2, shows it in one panel, changes the panel's lists and then inspects the same
 * conf object. The order is therefore always setConfig, then the change of selection, then
 * getConfig.
 */
package draratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import entity.Test;

import java.util.List;

import javax.swing.JList;

import org.junit.Before;

import draratec.config.GraphicsConfigDetails;
import draratec.config.TestValues;
import draratec.graphics.GraphicsMainPanel;

import persister.PersisterFactory2;

import testutil.SampleDb;

/**
 * Test, item, subtest and test value selection on the sample database.
 */
public class SelectionPanelsTest {

	private PersisterFactory2 pf;
	private GraphicsConfigDetails conf;
	private Test test1;
	private Test test2;

	/**
	 * A fresh factory and config for each test, since every test mutates conf and its
	 * testValueMap.
	 */
	@Before
	public void setUp() throws Exception {
		pf = SampleDb.openFactory();
		conf = new GraphicsConfigDetails();
		test1 = pf.getTestPersister().retrieve(1);
		test2 = pf.getTestPersister().retrieve(2);
	}

	/** Opens the protected quick selection of the main panel. */
	private static class QuickPanel extends GraphicsMainPanel {
		QuickPanel(PersisterFactory2 pf) {
			super(pf);
		}

		/**
		 * Exposes the protected selectValuesToShow, which takes one of the TestValues SHOW_
		 * constants, to the tests in this class.
		 */
		void select(int valueType) {
			selectValuesToShow(valueType);
		}
	}

	@org.junit.Test
	public void quickSelectionTakesAllItemsOrAllSubtests() {
		conf.tests.add(test1);
		// Presets a subtest and a node, so the emptiness checks below show that a quick selection
		// replaces earlier choices rather than adding to them.
		conf.setConfigFromString(pf, "ST:1~~~NO:1.2.4");
		QuickPanel panel = new QuickPanel(pf);
		panel.setConfig(conf);

		panel.select(TestValues.SHOW_ITEMS);
		TestValues tv = ((GraphicsConfigDetails) panel.getConfig()).testValueMap.get(test1);
		// Selecting items takes all 6 items of test 1 and empties subtests and nodes. Switching to
		// subtests then takes all three subtests and empties items again.
		assertEquals(6, tv.items.size());
		assertTrue(tv.subtests.isEmpty() && tv.nodes.isEmpty());

		panel.select(TestValues.SHOW_SUBTESTS);
		tv = ((GraphicsConfigDetails) panel.getConfig()).testValueMap.get(test1);
		assertEquals("[1 - Stimmung, 2 - Antrieb, 3 - Gesamtwert]", tv.subtests.toString());
		assertTrue(tv.items.isEmpty());
	}

	@org.junit.Test
	public void testSelectionRefillsTestsAndDropsValuesOfDeselectedTests() {
		conf.tests.add(test1);
		// Relies on testValueMap holding an entry for test1 once it is in conf.tests. The subtest
		// is added so that the dropping of test1's values can be seen.
		conf.testValueMap.get(test1).subtests.add(pf.getSubtest(1, 1));
		// Kept so the test can check that getConfig refills this same list object rather than
		// replacing it.
		List<Test> tests = conf.tests;
		TestSelectionPanel panel = new TestSelectionPanel(pf);
		panel.setConfig(conf);
		JList list = panel.getTestList();
		assertEquals(3, list.getModel().getSize());
		assertEquals(test1, list.getSelectedValue());

		// Selecting test2 replaces test1 in the selection. getConfig is called only for its effect
		// of writing that selection into conf.
		list.setSelectedValue(test2, false);
		panel.getConfig();
		assertSame(tests, conf.tests);
		assertEquals("[Symptomliste]", conf.tests.toString());
		assertFalse(conf.testValueMap.containsKey(test1));
	}

	@org.junit.Test
	public void testValuesPerTestAreShownAndWrittenBack() {
		conf.tests.add(test1);
		conf.tests.add(test2);
		// Preselects subtest 2 and node 1.2.5 of test 1, as the assertions on the panel's lists
		// confirm.
		conf.setConfigFromString(pf, "ST:2~~~NO:1.2.5");
		ChooseTestValuesPanel panel = new ChooseTestValuesPanel(pf);
		panel.setConfig(conf);
		assertEquals(2, panel.getTestTabbedPane().getTabCount());
		JList nodes1 = panel.nodeLists.get(test1);
		assertEquals(6, nodes1.getModel().getSize());
		assertEquals("[1.2.5 - Freudlos]", panel.getListSelection(nodes1).toString());
		// test 2 has no tree, so no nodes
		assertEquals(0, panel.nodeLists.get(test2).getModel().getSize());
		assertEquals("[2 - Antrieb]",
				panel.getListSelection(panel.subtestPanels.get(test1).getSubtestList()).toString());

		// Index 5 is the last of test 1's six nodes. Adding it keeps 1.2.5 selected, so both nodes
		// are written back in list order.
		nodes1.addSelectionInterval(5, 5);
		panel.itemPanels.get(test2).selectAllItems();
		panel.getConfig();
		assertEquals("[1.2.5 - Freudlos, 1.3.9 - Unruhig]", conf.testValueMap.get(test1).nodes.toString());
		assertEquals("[2 - Antrieb]", conf.testValueMap.get(test1).subtests.toString());
		assertEquals(3, conf.testValueMap.get(test2).items.size());
		assertTrue(conf.testValueMap.get(test2).subtests.isEmpty());
	}
}
