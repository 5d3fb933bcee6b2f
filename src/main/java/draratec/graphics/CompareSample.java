/*
 * A Swing panel that chooses the comparison sample for a graphics configuration: no comparison,
 * all patients, patients with the same diagnosis, patients of this therapist, or a named norm
 * value source. The constructor builds the layout once, and the lazy getters create each control
 * and register each radio button in one ButtonGroup. setConfig copies a GraphicsConfigDetails into
 * the controls, and getConfig reads them back into the object returned by the superclass. The norm
 * option depends on the test list: setConfig fills the combo box from the subtest norm value
 * persister and enables it only when exactly one test is configured.
 */
package draratec.graphics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.SampleCompare;

import persister.PersisterFactory;

public class CompareSample extends FGPanel {

	private JLabel compareSampleHeadline = null;
	private JRadioButton allPatientsRadioButton = null;
	private JRadioButton allPatientsWithSameDiagnosisRadioButton = null;
	private JRadioButton allPatientsOfThisTherapistRadioButton = null;
	/**
	 * Shared by all radio buttons, so selecting one deselects the others; until setConfig or the
	 * user selects one, none is selected.
	 */
	private ButtonGroup sampleButtonGroup = new ButtonGroup();
	private JRadioButton noCompareSampleRadioButton = null;
	private JRadioButton normValuesRadioButton = null;
	private JComboBox normValueComboBox = null;

	public CompareSample(final PersisterFactory persisterFactory) {
		super(persisterFactory);
		initialize();
	}

	/**
	 * This method initializes this panel
	 *
	 */
	private void initialize() {
		// Everything sits in column 0, one control per row. Row 0 is the headline, row 1 no
		// comparison, rows 2 to 4 the patient groups, row 5 the norm radio button and row 6 the
		// combo box. The combo box alone stretches horizontally and has a 22 pixel left inset so
		// it sits under the radio button's text.
		final GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints21.gridy = 6;
		gridBagConstraints21.weightx = 1.0;
		gridBagConstraints21.insets = new Insets(2, 22, 5, 5);
		gridBagConstraints21.gridx = 0;
		final GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.fill = GridBagConstraints.NONE;
		gridBagConstraints12.anchor = GridBagConstraints.WEST;
		gridBagConstraints12.gridy = 5;
		final GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.anchor = GridBagConstraints.WEST;
		gridBagConstraints11.gridy = 1;
		final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.gridy = 4;
		final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.gridy = 3;
		final GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.gridy = 2;
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridy = 0;
		compareSampleHeadline = new JLabel();
		compareSampleHeadline.setText("Vergleichsstichprobe");
		setLayout(new GridBagLayout());
		setSize(300, 200);
		add(compareSampleHeadline, gridBagConstraints);
		add(getAllPatientsRadioButton(), gridBagConstraints1);
		add(getAllPatientsWithSameDiagnosisRadioButton(), gridBagConstraints2);
		add(getAllPatientsOfThisTherapistRadioButton(), gridBagConstraints3);
		add(getNoCompareSampleRadioButton(), gridBagConstraints11);
		add(getNormValuesRadioButton(), gridBagConstraints12);
		add(getNormValueComboBox(), gridBagConstraints21);
	}

	/**
	 * This method initializes allPatientsRadioButton
	 *
	 * @return JRadioButton
	 */
	private JRadioButton getAllPatientsRadioButton() {
		// Created on first call and added to the group only then, so repeated calls neither
		// duplicate the button nor register it twice; the other getters follow the same pattern.
		if (allPatientsRadioButton == null) {
			allPatientsRadioButton = new JRadioButton();
			allPatientsRadioButton.setText(SampleCompare.allPatients
					.toString());
			sampleButtonGroup.add(allPatientsRadioButton);
		}
		return allPatientsRadioButton;
	}

	/**
	 * This method initializes allPatientsWithSameDiagnosisRadioButton
	 *
	 * @return JRadioButton
	 */
	private JRadioButton getAllPatientsWithSameDiagnosisRadioButton() {
		if (allPatientsWithSameDiagnosisRadioButton == null) {
			allPatientsWithSameDiagnosisRadioButton = new JRadioButton();
			allPatientsWithSameDiagnosisRadioButton
					.setText(SampleCompare.allPatientsWithSameDiagnosis
							.toString());
			sampleButtonGroup.add(allPatientsWithSameDiagnosisRadioButton);
		}
		return allPatientsWithSameDiagnosisRadioButton;
	}

	/**
	 * This method initializes allPatientsOfThisTherapistRadioButton
	 *
	 * @return JRadioButton
	 */
	private JRadioButton getAllPatientsOfThisTherapistRadioButton() {
		if (allPatientsOfThisTherapistRadioButton == null) {
			allPatientsOfThisTherapistRadioButton = new JRadioButton();
			allPatientsOfThisTherapistRadioButton
					.setText(SampleCompare.allPatientsOfThisTherapist
							.toString());
			sampleButtonGroup.add(allPatientsOfThisTherapistRadioButton);
		}
		return allPatientsOfThisTherapistRadioButton;
	}

	@Override
	public void setConfig(final CommonConfigDetails config) {
		super.setConfig(config);
		final GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
		// The separate checks select at most one button, because sampleCompare holds a single
		// value; a value matching none of them leaves the current selection as it was.
		if (conf.sampleCompare == SampleCompare.noCompareSample) {
			noCompareSampleRadioButton.setSelected(true);
		}
		if (conf.sampleCompare == SampleCompare.allPatients) {
			allPatientsRadioButton.setSelected(true);
		}
		if (conf.sampleCompare == SampleCompare.allPatientsWithSameDiagnosis) {
			allPatientsWithSameDiagnosisRadioButton.setSelected(true);
		}
		if (conf.sampleCompare == SampleCompare.allPatientsOfThisTherapist) {
			allPatientsOfThisTherapistRadioButton.setSelected(true);
		}
		// drop entries of a previous configuration before refilling
		((DefaultComboBoxModel) normValueComboBox.getModel())
				.removeAllElements();
		// Example: with one test whose persister returns two source names, both names are added
		// and the radio button and combo box are enabled. With two tests nothing is added, so the
		// combo box stays empty.
		if (conf.tests.size() == 1) {
			final List l = getPersisterFactory()
					.getSubtestNormValuePersister().retrieveDataSourceNames(
							conf.tests.get(0));
			for (final Object dataSource : l) {
				normValueComboBox.addItem(dataSource);
			}
			// An empty source list disables the option and explains why in the tooltip; a
			// non-empty list clears any tooltip left by an earlier call.
			if (l.isEmpty()) {
				normValuesRadioButton.setEnabled(false);
				normValuesRadioButton
						.setToolTipText("Es liegen für den gewählten Test keine speziellen Normstichproben vor.");
				normValueComboBox.setEnabled(false);
			} else {
				normValuesRadioButton.setEnabled(true);
				normValuesRadioButton.setToolTipText("");
				normValueComboBox.setEnabled(true);
			}
		} else {
			normValuesRadioButton.setEnabled(false);
			normValuesRadioButton
					.setToolTipText("Auswahl nur möglich, wenn genau ein Test gewählt ist.");
			normValueComboBox.setEnabled(false);
		}
		// Stored as specialNormValues but no longer exactly one test, or no source left for it:
		// falls back to "no compare sample", since the norm option is disabled then.
		if (conf.sampleCompare == SampleCompare.specialNormValues) {
			normValuesRadioButton.setSelected(true);
			if (normValueComboBox.getItemCount() > 0) {
				// The stored source is looked up under the single configured test; if none is
				// stored, the combo box keeps the first added source selected.
				final String selectedSource = conf.sampleCompareNormValueNames
						.get(conf.tests.get(0));
				if (selectedSource != null) {
					normValueComboBox.setSelectedItem(selectedSource);
				}
			} else {
				noCompareSampleRadioButton.setSelected(true);
			}
		}
	}

	@Override
	public CommonConfigDetails getConfig() {
		final GraphicsConfigDetails conf = (GraphicsConfigDetails) super
				.getConfig();
		if (getNoCompareSampleRadioButton().isSelected()) {
			conf.sampleCompare = SampleCompare.noCompareSample;
		}
		if (getAllPatientsRadioButton().isSelected()) {
			conf.sampleCompare = SampleCompare.allPatients;
		}
		if (getAllPatientsWithSameDiagnosisRadioButton().isSelected()) {
			conf.sampleCompare = SampleCompare.allPatientsWithSameDiagnosis;
		}
		if (getAllPatientsOfThisTherapistRadioButton().isSelected()) {
			conf.sampleCompare = SampleCompare.allPatientsOfThisTherapist;
		}
		// conf.tests.get(0) is the single test that the norm option needs to be enabled. The
		// chosen combo entry is stored under that test's key, next to entries for other tests.
		if (getNormValuesRadioButton().isSelected()) {
			conf.sampleCompare = SampleCompare.specialNormValues;
			conf.sampleCompareNormValueNames.put(conf.tests.get(0),
					((String) getNormValueComboBox().getSelectedItem()));
		}
		return conf;
	}

	/**
	 * This method initializes noCompareSampleRadioButton
	 *
	 * @return JRadioButton
	 */
	private JRadioButton getNoCompareSampleRadioButton() {
		if (noCompareSampleRadioButton == null) {
			noCompareSampleRadioButton = new JRadioButton();
			noCompareSampleRadioButton.setText(SampleCompare.noCompareSample
					.toString());
			sampleButtonGroup.add(noCompareSampleRadioButton);
		}
		return noCompareSampleRadioButton;
	}

	/**
	 * This method initializes normValuesRadioButton
	 *
	 * @return JRadioButton
	 */
	private JRadioButton getNormValuesRadioButton() {
		if (normValuesRadioButton == null) {
			normValuesRadioButton = new JRadioButton();
			normValuesRadioButton.setText(SampleCompare.specialNormValues
					.toString()
					+ " (nur bei Subtests):");
			sampleButtonGroup.add(normValuesRadioButton);
		}
		return normValuesRadioButton;
	}

	/**
	 * This method initializes normValueComboBox
	 *
	 * @return JComboBox
	 */
	private JComboBox getNormValueComboBox() {
		if (normValueComboBox == null) {
			normValueComboBox = new JComboBox();
			// Focusing the combo box selects the norm radio button, so picking a source also
			// switches the comparison mode to it.
			normValueComboBox.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(final FocusEvent e) {
					normValuesRadioButton.setSelected(true);
				}
			});
		}
		return normValueComboBox;
	}

} // @jve:decl-index=0:visual-constraint="10,10"
