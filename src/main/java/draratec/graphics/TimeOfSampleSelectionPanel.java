package draratec.graphics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.graphics.renderer.PitIdentifier;

import persister.PersisterFactory;
import persister.PersisterFactory2;

/**
 * Panel for choosing the points in time to show: a list of the patient's points in time for the
 * chosen tests. Writes conf.pointInTime and refuses more points in time than the chosen graphics
 * type can show.
 */
public class TimeOfSampleSelectionPanel extends FGPanel {

	private JLabel headlineLabel = null;
	private JLabel hintLabel = null;
	private JList pitList = null;
	private JScrollPane pitScrollPane = null;

	public TimeOfSampleSelectionPanel(PersisterFactory pf) {
		super(pf);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		headlineLabel = new JLabel();
		headlineLabel.setText("Messzeitpunkte:");
		hintLabel = new JLabel();
		hintLabel.setText("Ohne Auswahl: alle Sitzungen bzw. die letzte Sitzung");
		this.setLayout(new BorderLayout(5, 5));
		this.add(headlineLabel, BorderLayout.NORTH);
		this.add(getPitScrollPane(), BorderLayout.CENTER);
		this.add(hintLabel, BorderLayout.SOUTH);
	}

	/**
	 * This method initializes pitList
	 *
	 * @return javax.swing.JList
	 */
	JList getPitList() {
		if (pitList == null) {
			pitList = new JList();
			pitList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			pitList.setVisibleRowCount(10);
		}
		return pitList;
	}

	/**
	 * This method initializes pitScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getPitScrollPane() {
		if (pitScrollPane == null) {
			pitScrollPane = new JScrollPane(getPitList());
			pitScrollPane.setPreferredSize(new Dimension(320, 200));
		}
		return pitScrollPane;
	}

	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
		headlineLabel.setText("Messzeitpunkte von " + conf.getPatientName() + ":");
		List<PitIdentifier> pits = ((PersisterFactory2) getPersisterFactory())
				.getEvaluationPersister().retrievePitsOfPatient(conf.patient, conf.tests);
		setListAndSelections(getPitList(), pits, conf.pointInTime);
	}

	@Override
	public CommonConfigDetails getConfig() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) super.getConfig();
		List selected = getListSelection(getPitList());
		conf.pointInTime.clear();
		conf.pointInTime.addAll(selected);
		return conf;
	}

	/**
	 * Refuses more points in time than the chosen graphics type shows.
	 */
	@Override
	public String checkValuesValid() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) super.getConfig();
		int allowed = conf.graphicsType.getRequestedPitCount();
		if (getPitList().getSelectedIndices().length > allowed) {
			return "Für die Grafikart \"" + conf.graphicsType.value() + "\" "
				+ (allowed == 1 ? "kann höchstens ein Messzeitpunkt"
						: "können höchstens " + allowed + " Messzeitpunkte")
				+ " gewählt werden.";
		}
		return null;
	}
}
