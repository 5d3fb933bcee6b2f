package draratec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;

import persister.PersisterFactory;

/**
 * Panel for choosing the tests of a graphics configuration: a list of all tests, several of which
 * can be selected. Writes conf.tests.
 */
public class TestSelectionPanel extends FGPanel {

	private JLabel testLabel = null;
	private JList testList = null;
	private JScrollPane testScrollPane = null;

	public TestSelectionPanel(PersisterFactory pf) {
		super(pf);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		testLabel = new JLabel();
		testLabel.setText("Tests auswählen:");
		this.setLayout(new BorderLayout(5, 5));
		this.add(testLabel, BorderLayout.NORTH);
		this.add(getTestScrollPane(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes testList
	 *
	 * @return javax.swing.JList
	 */
	JList getTestList() {
		if (testList == null) {
			testList = new JList();
			testList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			testList.setVisibleRowCount(10);
		}
		return testList;
	}

	/**
	 * This method initializes testScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getTestScrollPane() {
		if (testScrollPane == null) {
			testScrollPane = new JScrollPane(getTestList());
			testScrollPane.setPreferredSize(new Dimension(260, 200));
		}
		return testScrollPane;
	}

	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
		setListAndSelections(getTestList(), getPersisterFactory().getTestPersister().retrieveAll(),
				conf.tests);
	}

	/**
	 * Refills conf.tests (the same list object) with the selected tests. The chosen values of
	 * tests that are no longer selected are dropped, since the charts are drawn for every test in
	 * conf.testValueMap.
	 */
	@Override
	public CommonConfigDetails getConfig() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) super.getConfig();
		List selected = getListSelection(getTestList());
		conf.tests.clear();
		conf.tests.addAll(selected);
		conf.testValueMap.keySet().retainAll(conf.tests);
		return conf;
	}
}
