/*
 * A Swing panel with two multi-select lists, points in time and kinds of diagnosis, that edits a
 * research config's temporary diagnosis selections. setConfig loads every PIT and the points of
 * the diagnosis kind answer scale that FGSettings names, shows them, and preselects the entries
 * stored in the config. getConfig does the reverse and overwrites those two collections with the
 * current selections. Freshly loaded rows can match stored selections although they are different
 * objects, because PIT compares by session type and counter and AnswerScalePoint compares by id.
 */
package draratec.research;

import entity.AnswerScalePoint;
import entity.PIT;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.ResearchConfigDetails;

import persister.AnswerScalePointPersister;
import persister.PITPersister;
import persister.PersisterFactory;

import ralritix.FGSettings;

/**
 * Panel for choosing the points in time and the kinds of diagnoses that become research
 * variables. Writes conf.tmpDiagnosisPit and conf.tmpDiagnosisKind.
 */
public class SelectPitAndKindPanel extends FGPanel {

	private JLabel pitLabel = null;

	private JLabel kindLabel = null;

	private JScrollPane pitScrollPane = null;

	private JList pitList = null;

	private JScrollPane kindScrollPane = null;

	private JList kindList = null;

	public SelectPitAndKindPanel(PersisterFactory pf) {
		super(pf);
		initialize();
	}

	/**
	 * Fills both lists from the database and selects the config's points in time and kinds
	 * (matched by equals).
	 */
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		ResearchConfigDetails conf = (ResearchConfigDetails) config;
		// The test number and the answer scale number for the kind list come from the FGSettings
		// singleton, not from the config.
		FGSettings settings = FGSettings.getInstance();
		setListAndSelections(getPitList(),
				((PITPersister) getPersisterFactory().getPersister(PIT.class)).retrieveAll(),
				conf.tmpDiagnosisPit);
		setListAndSelections(getKindList(),
				((AnswerScalePointPersister) getPersisterFactory().getPersister(AnswerScalePoint.class))
						.retrieveScale(settings.getDiagnosisTestNo(), settings.getDiagnosisKindAnswerScaleNo()),
				conf.tmpDiagnosisKind);
	}

	/**
	 * Replaces the config's points in time and kinds by the selections of the lists.
	 */
	public ResearchConfigDetails getConfig() {
		// Returns the config object held by the superclass after changing it in place. Both
		// collections are cleared before refilling, so an empty selection empties them instead of
		// leaving them as they were.
		ResearchConfigDetails conf = (ResearchConfigDetails) super.getConfig();
		conf.tmpDiagnosisPit.clear();
		conf.tmpDiagnosisPit.addAll(getListSelection(getPitList()));
		conf.tmpDiagnosisKind.clear();
		conf.tmpDiagnosisKind.addAll(getListSelection(getKindList()));
		return conf;
	}

	private void initialize() {
		// Row 0 the two headers, row 1 the two lists side by side.
		GridBagConstraints g0 = new GridBagConstraints();
		g0.gridx = 0;
		g0.gridy = 0;
		g0.anchor = GridBagConstraints.WEST;
		GridBagConstraints g1 = new GridBagConstraints();
		g1.gridx = 1;
		g1.gridy = 0;
		g1.anchor = GridBagConstraints.WEST;
		// The left inset of 10 pixels separates the second column from the first, here in the
		// header row and through g3 in the list row.
		g1.insets = new Insets(0, 10, 0, 0);
		GridBagConstraints g2 = new GridBagConstraints();
		g2.gridx = 0;
		g2.gridy = 1;
		g2.fill = GridBagConstraints.BOTH;
		// Both lists carry weight 1.0 in x and y, so extra width is split evenly between the two
		// columns. All extra height goes to row 1, while the labels keep their preferred height.
		g2.weightx = 1.0;
		g2.weighty = 1.0;
		GridBagConstraints g3 = new GridBagConstraints();
		g3.gridx = 1;
		g3.gridy = 1;
		g3.fill = GridBagConstraints.BOTH;
		g3.weightx = 1.0;
		g3.weighty = 1.0;
		g3.insets = new Insets(0, 10, 0, 0);
		pitLabel = new JLabel();
		pitLabel.setText("Zeitpunkte");
		kindLabel = new JLabel();
		kindLabel.setText("Arten der Diagnose");
		setLayout(new GridBagLayout());
		add(pitLabel, g0);
		add(kindLabel, g1);
		add(getPitScrollPane(), g2);
		add(getKindScrollPane(), g3);
	}

	private JScrollPane getPitScrollPane() {
		if (pitScrollPane == null) {
			pitScrollPane = new JScrollPane();
			// 220 by 200 pixels is only the preferred size; the scroll pane adds scrollbars when
			// the entries do not fit.
			pitScrollPane.setPreferredSize(new Dimension(220, 200));
			pitScrollPane.setViewportView(getPitList());
		}
		return pitScrollPane;
	}

	private JList getPitList() {
		if (pitList == null) {
			pitList = new JList();
			// Multiple-interval selection lets the user pick any set of points in time, including
			// non-adjacent ones.
			pitList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		return pitList;
	}

	private JScrollPane getKindScrollPane() {
		if (kindScrollPane == null) {
			kindScrollPane = new JScrollPane();
			kindScrollPane.setPreferredSize(new Dimension(220, 200));
			kindScrollPane.setViewportView(getKindList());
		}
		return kindScrollPane;
	}

	private JList getKindList() {
		if (kindList == null) {
			kindList = new JList();
			kindList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		return kindList;
	}
}
