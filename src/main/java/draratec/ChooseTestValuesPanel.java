package draratec;

import entity.Test;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.TestValues;

import persister.PersisterFactory;

import testtree.BaseNode;
import testtree.QuestionNode;
import testtree.TreeFactory;

/**
 * Panel for choosing the values to show per chosen test: one tab per test in conf.tests, holding
 * the test's subtests, items and question nodes. Writes the three lists of
 * conf.testValueMap.get(test).
 */
public class ChooseTestValuesPanel extends FGPanel {

	private JLabel headlineLabel = null;
	private JTabbedPane testTabbedPane = null;

	// per shown test its subtest panel, item panel and node list, in tab order
	final Map<Test, SubtestSelectionPanel> subtestPanels =
		new LinkedHashMap<Test, SubtestSelectionPanel>();
	final Map<Test, ItemSelectionPanel> itemPanels =
		new LinkedHashMap<Test, ItemSelectionPanel>();
	final Map<Test, JList> nodeLists = new LinkedHashMap<Test, JList>();

	public ChooseTestValuesPanel(PersisterFactory pf) {
		super(pf);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		headlineLabel = new JLabel();
		headlineLabel.setText("Anzuzeigende Werte je Test:");
		this.setLayout(new BorderLayout(5, 5));
		this.add(headlineLabel, BorderLayout.NORTH);
		this.add(getTestTabbedPane(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes testTabbedPane
	 *
	 * @return javax.swing.JTabbedPane
	 */
	JTabbedPane getTestTabbedPane() {
		if (testTabbedPane == null) {
			testTabbedPane = new JTabbedPane();
		}
		return testTabbedPane;
	}

	/**
	 * Builds the tab of one test: subtests, items and question nodes side by side.
	 */
	private JPanel createTestTab(Test test, GraphicsConfigDetails conf) {
		SubtestSelectionPanel subtestPanel = new SubtestSelectionPanel(getPersisterFactory(), test);
		subtestPanel.setConfig(conf);
		ItemSelectionPanel itemPanel = new ItemSelectionPanel(getPersisterFactory(), test);
		itemPanel.setConfig(conf);

		// A test without a tree has no question nodes.
		BaseNode tree = new TreeFactory(getPersisterFactory()).createTestTree(test);
		List<BaseNode> nodes = tree == null
			? new ArrayList<BaseNode>() : tree.getAllNodes(QuestionNode.class);
		JList nodeList = new JList();
		nodeList.setVisibleRowCount(12);
		setListAndSelections(nodeList, nodes, conf.testValueMap.get(test).nodes);
		nodeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JPanel nodePanel = new JPanel(new BorderLayout(5, 5));
		nodePanel.add(new JLabel("Fragebogenknoten:"), BorderLayout.NORTH);
		JScrollPane nodeScrollPane = new JScrollPane(nodeList);
		nodeScrollPane.setPreferredSize(new Dimension(260, 220));
		nodePanel.add(nodeScrollPane, BorderLayout.CENTER);

		subtestPanels.put(test, subtestPanel);
		itemPanels.put(test, itemPanel);
		nodeLists.put(test, nodeList);

		JPanel tab = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(3, 5, 3, 5);
		c.gridx = 0;
		tab.add(subtestPanel, c);
		c.gridx = 1;
		tab.add(itemPanel, c);
		c.gridx = 2;
		tab.add(nodePanel, c);
		return tab;
	}

	/**
	 * Rebuilds one tab per test in conf.tests, with the values of conf.testValueMap selected.
	 */
	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
		getTestTabbedPane().removeAll();
		subtestPanels.clear();
		itemPanels.clear();
		nodeLists.clear();
		for (Test test : conf.tests) {
			getTestTabbedPane().addTab(test.dbTestName, createTestTab(test, conf));
		}
		headlineLabel.setText(conf.tests.isEmpty()
			? "Bitte zuerst einen Test wählen."
			: "Anzuzeigende Werte je Test:");
	}

	@Override
	public CommonConfigDetails getConfig() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) super.getConfig();
		for (Test test : nodeLists.keySet()) {
			subtestPanels.get(test).getConfig();
			itemPanels.get(test).getConfig();
			TestValues tv = conf.testValueMap.get(test);
			tv.nodes.clear();
			tv.nodes.addAll(getListSelection(nodeLists.get(test)));
		}
		return conf;
	}
}
