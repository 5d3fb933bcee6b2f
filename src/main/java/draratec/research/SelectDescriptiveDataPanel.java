/*
 * Implements a Swing wizard panel where the user ticks which descriptive data (patient, therapist,
 * therapy) a research export should contain. setConfig copies the config's tmpDescriptiveDataList
 * into the checkboxes, and getConfig writes the ticked boxes back into that same list.
 * getNewVariables turns the list into Variable objects. Each plain category becomes one variable,
 * while diagnoses expand into three variables per kind, point in time and diagnosis number, using
 * counts read through the PIT persister. Clicking the summary text area or the button ticks the
 * diagnosis box and opens a detail panel for choosing points in time and kinds.
 */
package draratec.research;

import entity.AnswerScalePoint;
import entity.PIT;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.CountType;
import draratec.config.ResearchConfigDetails;
import draratec.config.Variable;
import draratec.config.Variable.DataType;
import draratec.config.Variable.DescriptiveDataCategory;

import persister.PITPersister;
import persister.PersisterFactory;

/**
 * Every component is created lazily by its getter on first access and reused afterwards, so
 * setConfig, getConfig and initialize always work on the same instances.
 */
public class SelectDescriptiveDataPanel extends FGPanel {

	private JLabel infoLabel = null;

	private JCheckBox patientAgeCheckBox = null;

	private JCheckBox patientSexCheckBox = null;

	private JCheckBox therapyStateCheckBox = null;

	private JCheckBox therapySessionCounterCheckBox = null;

	private JCheckBox patientMaritalStatusCheckBox = null;

	private JCheckBox patientJobCheckBox = null;

	private JCheckBox therapistNoCheckBox = null;

	private JCheckBox therapyCanceledCheckBox = null;

	private JCheckBox therapistExperienceCheckBox = null;

	private JCheckBox therapistAgeCheckBox = null;

	private JCheckBox therapistSexCheckBox = null;

	private JLabel patientHeaderLabel = null;

	private JLabel therapistHeaderLabel = null;

	private JLabel therapyHeaderLabel = null;

	private JCheckBox patientDiagnosisCheckBox = null;

	private JScrollPane pitScrollPane = null;

	private JTextArea pitTextArea = null;

	private JButton pitAndKindSelectButton = null;

	/**
	 * Does not call initialize, so nothing is added to the layout. The getters still create the
	 * checkboxes on demand, which keeps setConfig and getConfig usable on such an instance.
	 */
	public SelectDescriptiveDataPanel() {
		super();
	}

	/**
	 * Layout is built immediately, so the panel is ready to display once the constructor returns.
	 */
	public SelectDescriptiveDataPanel(PersisterFactory pf) {
		super(pf);
		initialize();
		dbSpecificSettings();
	}

	private void dbSpecificSettings() {
		getPersisterFactory().isPostgreSql();
	}

	/**
	 * Restores the checkbox state from the config. All boxes and the summary text are cleared
	 * first, so any category missing from tmpDescriptiveDataList ends up unchecked.
	 */
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		// The cast requires the config to be a ResearchConfigDetails; any other
		// CommonConfigDetails throws ClassCastException here.
		ResearchConfigDetails conf = (ResearchConfigDetails) config;
		// Clearing before the loop keeps ticks from a previously loaded config from surviving into
		// this one.
		clearCheckBoxes();
		getPitTextArea().setText("");
		// Duplicate categories in the list are harmless, because setSelected(true) on an already
		// ticked box changes nothing.
		for (DescriptiveDataCategory category : conf.tmpDescriptiveDataList) {
			setCategoryCheckBox(category);
			// The summary text is only filled when diagnoses are in the list. It concatenates
			// the lists' string forms of the chosen points in time and kinds.
			if (category == DescriptiveDataCategory.patientDiagnoses)
				getPitTextArea().setText("Zeitpunkte: " + conf.tmpDiagnosisPit + "\nArt:" + conf.tmpDiagnosisKind);
		} // for category
	}

	/**
	 * Maps a category to its checkbox. Categories without a case, such as patientDiagnosisSeverity
	 * and patientDiagnosisReliability, fall through the switch and tick nothing.
	 */
	private void setCategoryCheckBox(DescriptiveDataCategory category) {

		switch (category) {
		case patientAge:
			getPatientAgeCheckBox().setSelected(true);
			break;
		case patientSex:
			getPatientSexCheckBox().setSelected(true);
			break;
		case patientMartialStatus:
			getPatientMaritalStatusCheckBox().setSelected(true);
			break;
		case patientJob:
			getPatientJobCheckBox().setSelected(true);
			break;
		case patientDiagnoses:
			getPatientDiagnosisCheckBox().setSelected(true);
			break;
		case therapistNo:
			getTherapistNoCheckBox().setSelected(true);
			break;
		case therapistAge:
			getTherapistAgeCheckBox().setSelected(true);
			break;
		case therapistExperience:
			getTherapistExperienceCheckBox().setSelected(true);
			break;
		case therapistSex:
			getTherapistSexCheckBox().setSelected(true);
			break;
		case therapyState:
			getTherapyStateCheckBox().setSelected(true);
			break;
		case therapySessionCounter:
			getTherapySessionCounterCheckBox().setSelected(true);
			break;
		case therapyCanceled:
			getTherapyCanceledCheckBox().setSelected(true);
			break;
		}
	}

	/**
	 * Resets all twelve category boxes, including the hidden job box. It leaves the summary text
	 * alone; setConfig clears that separately.
	 */
	private void clearCheckBoxes() {
		getPatientAgeCheckBox().setSelected(false);
		getPatientJobCheckBox().setSelected(false);
		getPatientMaritalStatusCheckBox().setSelected(false);
		getPatientSexCheckBox().setSelected(false);
		getPatientDiagnosisCheckBox().setSelected(false);
		getTherapistNoCheckBox().setSelected(false);
		getTherapistAgeCheckBox().setSelected(false);
		getTherapistSexCheckBox().setSelected(false);
		getTherapistExperienceCheckBox().setSelected(false);
		getTherapySessionCounterCheckBox().setSelected(false);
		getTherapyStateCheckBox().setSelected(false);
		getTherapyCanceledCheckBox().setSelected(false);
	}

	/**
	 * Only tmpDescriptiveDataList is updated; tmpDiagnosisPit and tmpDiagnosisKind on the config
	 * are left as they are. The fixed order of the checks below becomes the order of the variables
	 * built in getNewVariables: patient age, sex, marital status, job, diagnoses, then therapist
	 * number, age, sex, experience, then therapy state, session counter, canceled.
	 */
	public ResearchConfigDetails getConfig() {
		ResearchConfigDetails conf = (ResearchConfigDetails) super.getConfig();

		// The list is emptied in place on the config object, so categories whose boxes were
		// unticked drop out, and repeated calls do not pile up duplicates.
		conf.tmpDescriptiveDataList.clear();
		if (getPatientAgeCheckBox().isSelected()) {
			conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.patientAge);
		}
		if (getPatientSexCheckBox().isSelected()) {
			conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.patientSex);
		}
		if (getPatientMaritalStatusCheckBox().isSelected()) {
			conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.patientMartialStatus);
		}
		if (getPatientJobCheckBox().isSelected()) {
			conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.patientJob);
		}
		if (getPatientDiagnosisCheckBox().isSelected()) {
			conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.patientDiagnoses);
		}
		if (getTherapistNoCheckBox().isSelected()) {
			conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapistNo);
		}
		if (getTherapistAgeCheckBox().isSelected()) {
			conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapistAge);
		}
		if (getTherapistSexCheckBox().isSelected()) {
			conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapistSex);
		}
		if (getTherapistExperienceCheckBox().isSelected()) {
			conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapistExperience);
		}
		if (getTherapyStateCheckBox().isSelected()) {
			conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapyState);
		}
		if (getTherapySessionCounterCheckBox().isSelected()) {
			conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapySessionCounter);
		}
		if (getTherapyCanceledCheckBox().isSelected()) {
			conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapyCanceled);
		}
		return conf;
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {

		// Rows set by gridy, not the add order, fix the layout. Row 0 holds the question, 1 the
		// Patient header, 2 to 5 age, sex, marital status and job, 6 diagnoses, 7 the summary area
		// in column 0 and the button in column 1, 8 the Therapeut header, 9 to 12 therapist
		// number, age, sex and experience, 13 the Therapie header, and 14 to 16 state, session
		// counter and canceled.
		GridBagConstraints g12 = new GridBagConstraints();
		g12.gridx = 1;
		g12.anchor = GridBagConstraints.NORTH;
		g12.gridy = 7;

		GridBagConstraints g11 = new GridBagConstraints();
		g11.fill = GridBagConstraints.BOTH;
		g11.gridy = 7;
		g11.weightx = 1.0;
		g11.weighty = 1.0;
		// The left inset of 21 pixels indents the summary area under the diagnosis checkbox. The
		// weights of 1.0 make this row the only one that takes up extra space when the panel
		// grows.
		g11.insets = new Insets(0, 21, 0, 0);
		g11.gridx = 0;

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.gridwidth = 2;
		gridBagConstraints10.gridy = 6;

		GridBagConstraints g4 = new GridBagConstraints();
		g4.gridx = 0;
		g4.fill = GridBagConstraints.HORIZONTAL;
		g4.insets = new Insets(5, 0, 0, 0);
		g4.gridwidth = 2;
		g4.gridy = 13;
		therapyHeaderLabel = new JLabel();
		therapyHeaderLabel.setText("Therapie");

		GridBagConstraints g3 = new GridBagConstraints();
		g3.gridx = 0;
		g3.fill = GridBagConstraints.HORIZONTAL;
		g3.insets = new Insets(5, 0, 0, 0);
		g3.gridwidth = 2;
		g3.gridy = 8;
		therapistHeaderLabel = new JLabel();
		therapistHeaderLabel.setText("Therapeut");

		GridBagConstraints g2 = new GridBagConstraints();
		g2.gridx = 0;
		g2.fill = GridBagConstraints.HORIZONTAL;
		g2.gridwidth = 2;
		g2.gridy = 1;
		patientHeaderLabel = new JLabel();
		patientHeaderLabel.setText("Patient");

		GridBagConstraints g1 = new GridBagConstraints();
		g1.gridx = 0;
		g1.fill = GridBagConstraints.HORIZONTAL;
		g1.gridwidth = 2;
		g1.gridy = 11;

		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.gridwidth = 2;
		g.gridy = 10;

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridy = 12;

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.anchor = GridBagConstraints.WEST;
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.gridwidth = 2;
		gridBagConstraints9.gridy = 16;
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.gridwidth = 2;
		gridBagConstraints8.gridy = 9;

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.gridwidth = 2;
		gridBagConstraints7.gridy = 5;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.gridwidth = 2;
		gridBagConstraints6.gridy = 4;

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.gridwidth = 2;
		gridBagConstraints5.gridy = 15;

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.gridwidth = 2;
		gridBagConstraints4.gridy = 14;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.gridwidth = 2;
		gridBagConstraints3.gridy = 3;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.gridx = 0;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(8, 0, 5, 0);
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.gridx = 0;
		// The GridBagLayout must be set before the add calls, because the constraints objects
		// passed to add only take effect under this layout.
		this.setLayout(new GridBagLayout());
		infoLabel = new JLabel();
		infoLabel.setText("Welche deskriptiven Daten möchten Sie ausgeben?");
		this.add(infoLabel, gridBagConstraints1);

		this.add(getPatientAgeCheckBox(), gridBagConstraints2);
		this.add(getPatientSexCheckBox(), gridBagConstraints3);
		this.add(getTherapyStateCheckBox(), gridBagConstraints4);
		this.add(getTherapySessionCounterCheckBox(), gridBagConstraints5);
		this.add(getPatientMaritalStatusCheckBox(), gridBagConstraints6);
		this.add(getPatientJobCheckBox(), gridBagConstraints7);
		this.add(getTherapistNoCheckBox(), gridBagConstraints8);
		this.add(getTherapyCanceledCheckBox(), gridBagConstraints9);
		this.add(getTherapistExperienceCheckBox(), gridBagConstraints);
		this.add(getTherapistAgeCheckBox(), g);
		this.add(getTherapistSexCheckBox(), g1);
		this.add(patientHeaderLabel, g2);
		this.add(therapistHeaderLabel, g3);
		this.add(therapyHeaderLabel, g4);
		this.add(getPatientDiagnosisCheckBox(), gridBagConstraints10);
		this.add(getPitScrollPane(), g11);
		this.add(getPitAndKindSelectButton(), g12);
	}

	/**
	 * Every category checkbox uses the enum constant's toString as its label, so its visible text
	 * follows the enum.
	 */
	private JCheckBox getPatientAgeCheckBox() {
		if (patientAgeCheckBox == null) {
			patientAgeCheckBox = new JCheckBox();
			patientAgeCheckBox.setText(DescriptiveDataCategory.patientAge.toString());
		}
		return patientAgeCheckBox;
	}

	private JCheckBox getPatientSexCheckBox() {
		if (patientSexCheckBox == null) {
			patientSexCheckBox = new JCheckBox();
			patientSexCheckBox.setText(DescriptiveDataCategory.patientSex.toString());
		}
		return patientSexCheckBox;
	}

	private JCheckBox getTherapyStateCheckBox() {
		if (therapyStateCheckBox == null) {
			therapyStateCheckBox = new JCheckBox();
			therapyStateCheckBox.setText(DescriptiveDataCategory.therapyState.toString());
		}
		return therapyStateCheckBox;
	}

	private JCheckBox getTherapySessionCounterCheckBox() {
		if (therapySessionCounterCheckBox == null) {
			therapySessionCounterCheckBox = new JCheckBox();
			therapySessionCounterCheckBox.setText(DescriptiveDataCategory.therapySessionCounter.toString());
		}
		return therapySessionCounterCheckBox;
	}

	private JCheckBox getPatientMaritalStatusCheckBox() {
		if (patientMaritalStatusCheckBox == null) {
			patientMaritalStatusCheckBox = new JCheckBox();
			patientMaritalStatusCheckBox.setText(DescriptiveDataCategory.patientMartialStatus.toString());
		}
		return patientMaritalStatusCheckBox;
	}

	/**
	 * This method initializes patientJobCheckBox
	 * 
	 */
	private JCheckBox getPatientJobCheckBox() {
		if (patientJobCheckBox == null) {
			patientJobCheckBox = new JCheckBox();
			patientJobCheckBox.setText(DescriptiveDataCategory.patientJob.toString());
			// The job box stays in the layout but hidden, and GridBagLayout gives row 5 no space
			// while it is invisible. setConfig can still tick it, and getConfig still reports
			// patientJob if it is ticked.
			patientJobCheckBox.setVisible(false);
		}
		return patientJobCheckBox;
	}

	/**
	 * This method initializes therapistNoCheckBox
	 * 
	 */
	private JCheckBox getTherapistNoCheckBox() {
		if (therapistNoCheckBox == null) {
			therapistNoCheckBox = new JCheckBox();
			therapistNoCheckBox.setText(DescriptiveDataCategory.therapistNo.toString());
		}
		return therapistNoCheckBox;
	}

	/**
	 * This method initializes therapyCanceledCheckBox
	 * 
	 */
	private JCheckBox getTherapyCanceledCheckBox() {
		if (therapyCanceledCheckBox == null) {
			therapyCanceledCheckBox = new JCheckBox();
			therapyCanceledCheckBox.setText(DescriptiveDataCategory.therapyCanceled.toString());
		}
		return therapyCanceledCheckBox;
	}

	/**
	 * This method initializes therapistExperienceCheckBox
	 * 
	 */
	private JCheckBox getTherapistExperienceCheckBox() {
		if (therapistExperienceCheckBox == null) {
			therapistExperienceCheckBox = new JCheckBox();
			therapistExperienceCheckBox.setText(DescriptiveDataCategory.therapistExperience.toString());
		}
		return therapistExperienceCheckBox;
	}

	/**
	 * This method initializes therapistAgeCheckBox
	 * 
	 */
	private JCheckBox getTherapistAgeCheckBox() {
		if (therapistAgeCheckBox == null) {
			therapistAgeCheckBox = new JCheckBox();
			therapistAgeCheckBox.setText(DescriptiveDataCategory.therapistAge.toString());
		}
		return therapistAgeCheckBox;
	}

	/**
	 * This method initializes therapistSexCheckBox
	 * 
	 */
	private JCheckBox getTherapistSexCheckBox() {
		if (therapistSexCheckBox == null) {
			therapistSexCheckBox = new JCheckBox();
			therapistSexCheckBox.setText(DescriptiveDataCategory.therapistSex.toString());
		}
		return therapistSexCheckBox;
	}

	/**
	 * This method initializes patientDiagnosisCheckBox
	 * 
	 */
	private JCheckBox getPatientDiagnosisCheckBox() {
		if (patientDiagnosisCheckBox == null) {
			patientDiagnosisCheckBox = new JCheckBox();
			// Unlike the other boxes, this label is a fixed German text and not the enum
			// constant's toString.
			patientDiagnosisCheckBox.setText("Diagnose(n)");
		}
		return patientDiagnosisCheckBox;
	}

	/**
	 * This method initializes pitScrollPane
	 * 
	 */
	private JScrollPane getPitScrollPane() {
		if (pitScrollPane == null) {
			pitScrollPane = new JScrollPane();
			pitScrollPane.setViewportView(getPitTextArea());
		}
		return pitScrollPane;
	}

	/**
	 * This method initializes pitTextArea
	 * 
	 */
	private JTextArea getPitTextArea() {
		if (pitTextArea == null) {
			pitTextArea = new JTextArea();
			// Read-only, because the text only summarizes the chosen points in time and kinds; a
			// click opens the selection panel instead of letting the user type.
			pitTextArea.setEditable(false);
			// A click on the summary acts exactly like the select button.
			pitTextArea.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showSelectPitAndKindPanel();
				}
			});
		}
		return pitTextArea;
	}

	/**
	 * This method initializes pitAndKindSelectButton
	 * 
	 */
	private JButton getPitAndKindSelectButton() {
		if (pitAndKindSelectButton == null) {
			pitAndKindSelectButton = new JButton();
			pitAndKindSelectButton.setText("Zeitpunkte & Arten w\u00E4hlen...");
			pitAndKindSelectButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showSelectPitAndKindPanel();
				}
			});
		}
		return pitAndKindSelectButton;
	}

	/**
	 * Ticking the diagnosis box first means that getConfig reports patientDiagnoses after any
	 * visit to the selection panel, even if the user never ticked the box. The selection panel
	 * gets the same persister factory as this panel.
	 */
	protected void showSelectPitAndKindPanel() {
		/*
		 * select check-box in any case
		 */
		getPatientDiagnosisCheckBox().setSelected(true);
		showDetailPanel(new SelectPitAndKindPanel(getPersisterFactory()), "Zeitpunkte & Arten wählen");
	}

	/**
	 * Calls getConfig first, so the variables reflect the checkbox states at call time and also
	 * rewrite the config's category list.
	 */
	public List<Variable> getNewVariables() {
		List<Variable> l = new ArrayList<Variable>();
		ResearchConfigDetails conf = getConfig();

		int varCounter = 0;
		int newVariableCount = conf.tmpDescriptiveDataList.size();

		// The list holds a single null element, so the outer loop body runs exactly once, with
		// session set to null.
		List sessionList = new ArrayList();
		sessionList.add(null);
		for (Object session : sessionList) {
			for (varCounter = 0; varCounter < newVariableCount; varCounter++) {
				// Each category other than diagnoses yields one session-independent variable, in
				// list order.
				Variable v = new Variable();
				v.dataType = DataType.descriptive;
				v.descriptiveDataCategory = conf.tmpDescriptiveDataList.get(varCounter);
				v.counter.countType = CountType.sessionIndependent;
				// Diagnoses expand into kind × point in time × diagnosis number × 3 variables. For
				// example, 2 kinds, 3 points in time and a maximum count of 2 for every pair give
				// 2·3·2·3 = 36 variables. Empty kind or pit lists, or a count of 0, yield no
				// diagnosis variables at all, and a null list throws NullPointerException in the
				// for-each.
				if (v.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnoses) {
					List<AnswerScalePoint> kinds = conf.tmpDiagnosisKind;
					List<PIT> pits = conf.tmpDiagnosisPit;
					for (AnswerScalePoint kind : kinds)
						for (PIT pit : pits) {
							// One persister query per kind and point-in-time pair. The cast
							// requires the persister registered for PIT.class to be a
							// PITPersister.
							int numsOfDiags = ((PITPersister) getPersisterFactory().getPersister(PIT.class))
									.getMaxCount4Diagnoses(kind, pit);
							// Diagnosis numbers start at 1 and run up to the count inclusive.
							// Within each number, j picks the three variables in a fixed order:
							// diagnosis, severity, reliability.
							for (int i = 1; i <= numsOfDiags; i++)
								for (int j = 0; j < 3; j++) {
									Variable vX = new Variable();
									vX.test = null;
									vX.dataType = DataType.descriptive;
									// These variables are tied to the point in time through
									// pitOfSession, with session number 0, instead of the
									// session-independent counting used for plain categories.
									vX.counter.countType = CountType.uncountedSession;
									vX.counter.noOfSession = 0;
									vX.counter.pitOfSession = pit;
									vX.descDiagCounter = i;
									// The kind's dbScaleValue is narrowed to int by the cast and
									// stored as the variable's diagnosis kind.
									vX.descDiagKind = (int) kind.dbScaleValue;
									vX.descDiagPit = pit;
									switch (j) {
									case 0:
										vX.descriptiveDataCategory = DescriptiveDataCategory.patientDiagnoses;
										break;
									case 1:
										vX.descriptiveDataCategory = DescriptiveDataCategory.patientDiagnosisSeverity;
										break;
									case 2:
										vX.descriptiveDataCategory = DescriptiveDataCategory.patientDiagnosisReliability;
										break;
									}
									l.add(vX);
								} // for j
						} // for kind, pit
					// Setting v to null keeps the placeholder diagnosis variable out of the
					// result, so diagnoses appear only through the expanded variables.
					v = null;
				}
				if (v != null)
					l.add(v);
			} // for varCounter
		} // for session
		// The expanded diagnosis variables sit where patientDiagnoses stood in the category list.
		// They are ordered by kind, then point in time, then diagnosis number, then the three j
		// values.
		return l;
	}
}
