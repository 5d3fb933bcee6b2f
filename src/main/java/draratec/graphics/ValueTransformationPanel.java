/*
 * Shows a titled panel where the user picks one value transformation for all graphics, either a
 * z-value or an effect strength, plus the compare sample that transformation is based on, and
 * moves these choices between the widgets and a GraphicsConfigDetails. The two transformation
 * checkboxes exclude each other through their item listeners, and each change runs
 * refreshCompareSampleStatesAndSelection, which enables the sample radio buttons only while one
 * transformation is on and then fills an empty group selection with all patients. setConfig fills
 * the widgets and reloads the norm value names for a single chosen test; getConfig writes the
 * widget state back into the configuration returned by the superclass. Widgets are created lazily
 * by their getters, which the layout code calls once.
 */
package draratec.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.SampleCompare;

import persister.PersisterFactory;

/**
 * Panel for the selection of value transformations commonly for all graphics.
 */
public class ValueTransformationPanel extends FGPanel {

	/**
	 * Makes the four sample radio buttons mutually exclusive; it starts with no selection, which
	 * refreshCompareSampleStatesAndSelection replaces with all patients once a transformation is
	 * turned on.
	 */
	private ButtonGroup transformCompareSampleBG = new ButtonGroup();
	private JCheckBox zWertCheckBox = null;
	private JRadioButton allPatientsRadioButton = null;
	private JRadioButton allPatientsWithSameDiagnosisRadioButton = null;
	private JRadioButton allPatientsOfThisTherapistRadioButton = null;
	private JRadioButton normValuesRadioButton = null;
	/**
	 * Holds the norm value source names for the single chosen test; an empty list is how the rest
	 * of the panel knows the norm option cannot be used.
	 */
	private JComboBox normValueComboBox = null;
	private JPanel zValuePanel = null;
	private JCheckBox effectStrengthTransformCheckBox = null;
	private JLabel transformCompareSampleLabel = null;
	private JLabel transformInfoLabel = null;


	public ValueTransformationPanel(PersisterFactory persisterFactory) {
		super(persisterFactory);
		this.initialize();
		// initialize creates every widget through its getter, while initBG reads the fields
		// directly, so it has to run afterwards, when the fields are no longer null.
		initBG();
	}

	/**
	 * Groups the radio buttons so that selecting one clears the others; the norm value button
	 * belongs to the group even while it is disabled.
	 */
	private void initBG() {
		transformCompareSampleBG.add(this.allPatientsRadioButton);
    	transformCompareSampleBG.add(this.allPatientsWithSameDiagnosisRadioButton);
    	transformCompareSampleBG.add(this.allPatientsOfThisTherapistRadioButton);
    	transformCompareSampleBG.add(this.normValuesRadioButton);
	}

	/**
	 * Places the single titled sub-panel in column 1, row 0 of this panel's grid, filling its cell
	 * in both directions.
	 */
	private void initialize() {
		java.awt.GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridheight = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridy = 0;
		this.setLayout(new GridBagLayout());
		this.setName("");
		this.setSize(new Dimension(677, 321));
		this.add(getZValuePanel(), gridBagConstraints1);
	}

	/**
	 * Set configuration details.
	 */
	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);

		// For null only the superclass call happens, so all widgets keep their previous state.
		if (config == null) {
			return;
		}

		// The cast throws a ClassCastException for any other CommonConfigDetails subtype.
		GraphicsConfigDetails conf = (GraphicsConfigDetails) config;

		/* Transform */
		this.getZWertCheckBox().setSelected(conf.zTransformationEnabled);
		// Each setSelected fires the item listeners, so the order matters: with both flags true,
		// the z-value box is selected first and then cleared again when the effect strength box
		// becomes selected, leaving only effect strength. These listener refreshes still see the
		// norm value list left by the previous call.
		this.getEffectStrengthTransformCheckBox().setSelected(conf.effectStrengthEnabled);

		/* Compare sample.
		 */
		switch (conf.transformSample) {
		case allPatients:
			this.getAllPatientsRadioButton().setSelected(true);
			break;
		case allPatientsWithSameDiagnosis:
			this.getAllPatientsWithSameDiagnosisRadioButton().setSelected(true);
			break;
		case allPatientsOfThisTherapist:
			this.getAllPatientsOfThisTherapistRadioButton().setSelected(true);
			break;
		case specialNormValues:
			this.getNormValuesRadioButton().setSelected(true);
			break;
		// For any other enum value the group keeps its current selection, which the final refresh
		// sets to all patients only if it is empty and a transformation is on.
		default:
			break;
		}

		/* Norm value names.
		 */
		((DefaultComboBoxModel) normValueComboBox.getModel()).removeAllElements();
		// If exactly one test is selected:
		if (conf.tests.size() == 1) {
			// Get the available norm values for the current test:
			List dataSourceNames = getPersisterFactory().getSubtestNormValuePersister()
					.retrieveDataSourceNames(conf.tests.get(0));
			// addItem on an empty DefaultComboBoxModel makes the first name the selection, so a
			// name is selected even when no earlier choice was stored.
			for (Object dataSource: dataSourceNames) {
				normValueComboBox.addItem(dataSource);
			}
			// Select the previous chosen value (if available).
			String selectedSource = conf.transformNormValueNames.get(conf.tests.get(0));
			// A stored name that is not in the loaded list leaves the first name selected, because
			// the combo box is not editable.
			if (selectedSource != null) {
				normValueComboBox.setSelectedItem(selectedSource);
			}
			// The final refresh recomputes these enabled flags from the checkboxes and the list
			// size; the tooltip set here is what persists.
			normValuesRadioButton.setEnabled(true);
			normValuesRadioButton.setToolTipText("");
			normValueComboBox.setEnabled(true);
		} else {
			// If no test or more than one test is selected:
			normValuesRadioButton.setEnabled(false);
			// The tooltip explains that the norm option needs exactly one chosen test.
			normValuesRadioButton.setToolTipText(
					"Auswahl nur möglich, wenn genau ein Test gewählt ist.");
			normValueComboBox.setEnabled(false);
		}

		// Runs last so the sample buttons reflect both the checkbox states and the freshly loaded
		// names; a norm value selection with an empty list falls back to all patients here.
		refreshCompareSampleStatesAndSelection();
	}

	/**
	 * Get configuration details.
	 */
	@Override
	public CommonConfigDetails getConfig() {
		// Fields not handled below, such as the test list, come from the superclass; the cast
		// assumes it returns a GraphicsConfigDetails.
		GraphicsConfigDetails conf = (GraphicsConfigDetails) super.getConfig();
		conf.zTransformationEnabled = getZWertCheckBox().isSelected();
		conf.effectStrengthEnabled = getEffectStrengthTransformCheckBox().isSelected();

		// With both transformations off, transformSample and the norm value names keep whatever
		// values the superclass returned.
		if (conf.zTransformationEnabled || conf.effectStrengthEnabled) {
			if (getAllPatientsRadioButton().isSelected()) {
				conf.transformSample = SampleCompare.allPatients;
			} else if (getAllPatientsWithSameDiagnosisRadioButton().isSelected()) {
				conf.transformSample = SampleCompare.allPatientsWithSameDiagnosis;
			} else if (getAllPatientsOfThisTherapistRadioButton().isSelected()) {
				conf.transformSample = SampleCompare.allPatientsOfThisTherapist;
			} else if (getNormValuesRadioButton().isSelected()) {
				conf.transformSample = SampleCompare.specialNormValues;
				// Relies on the norm value button being selected only with exactly one test.
				// tests.get(0) is the key the choice is stored under, and setConfig reads it back
				// with the same key.
				conf.transformNormValueNames.put(conf.tests.get(0), (String)
						getNormValueComboBox().getSelectedItem());
			} else {
				// No compare sample selected
				conf.transformSample = SampleCompare.allPatients; // set arbitrary value
			}
		}
		return conf;
	}

	/**
	 * This method initializes zWertCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getZWertCheckBox() {
		if (zWertCheckBox == null) {
			zWertCheckBox = new JCheckBox();
			zWertCheckBox.setText("z-Wert-Berechnung in Bezug zu Eichstichprobe");
			// Selecting the z-value clears effect strength, whose own listener then refreshes as
			// well; deselecting only refreshes, so the sample buttons get disabled once both boxes
			// are off.
			zWertCheckBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						getEffectStrengthTransformCheckBox().setSelected(false);
					}
					refreshCompareSampleStatesAndSelection();
				}
			});
		}
		return zWertCheckBox;
	}

	/**
	 * Called after every checkbox change and at the end of setConfig. Example: with the z-value
	 * box checked and nothing in the group selected, all sample buttons are enabled and all
	 * patients becomes selected; with both boxes off, all are disabled but the current selection
	 * stays.
	 */
	private void refreshCompareSampleStatesAndSelection() {
		if (getZWertCheckBox().isSelected() || getEffectStrengthTransformCheckBox().isSelected()) {
			setEnabled4TransformCompareButtons(true);
			if (transformCompareSampleBG.getSelection() == null) {
				getAllPatientsRadioButton().setSelected(true);
			}
		} else {
			setEnabled4TransformCompareButtons(false);
		}
	}

	/**
	 * Every sample control first gets the same flag; the check below then narrows only the norm
	 * value controls.
	 */
	private void setEnabled4TransformCompareButtons(boolean enabled) {
		getAllPatientsRadioButton().setEnabled(enabled);
		getAllPatientsWithSameDiagnosisRadioButton().setEnabled(enabled);
		getAllPatientsOfThisTherapistRadioButton().setEnabled(enabled);
		getNormValuesRadioButton().setEnabled(enabled);
		getNormValueComboBox().setEnabled(enabled);
		// An empty source list stands for "norm values not usable". setConfig clears the list
		// unless exactly one test is chosen, so this also keeps the option off for zero or several
		// tests, even when enabled is true; a norm choice stored for them falls back to all patients.
		if (getNormValueComboBox().getModel().getSize() == 0) {
			getNormValuesRadioButton().setEnabled(false);
			getNormValueComboBox().setEnabled(false);
			if (getNormValuesRadioButton().isSelected()) {
				getAllPatientsRadioButton().setSelected(true);
			}
		}
	}

	/**
	 * This method initializes allPatientsRadioButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAllPatientsRadioButton() {
		if (allPatientsRadioButton == null) {
			allPatientsRadioButton = new JRadioButton();
			// The label is the enum constant's toString, so the displayed sample names are defined
			// in SampleCompare.
			allPatientsRadioButton.setText(SampleCompare.allPatients.toString());
		}
		return allPatientsRadioButton;
	}

	/**
	 * This method initializes allPatientsWithSameDiagnosisRadioButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAllPatientsWithSameDiagnosisRadioButton() {
		if (allPatientsWithSameDiagnosisRadioButton == null) {
			allPatientsWithSameDiagnosisRadioButton = new JRadioButton();
			allPatientsWithSameDiagnosisRadioButton.setText(SampleCompare.allPatientsWithSameDiagnosis.toString());
		}
		return allPatientsWithSameDiagnosisRadioButton;
	}

	/**
	 * This method initializes allPatientsOfThisTherapistRadioButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAllPatientsOfThisTherapistRadioButton() {
		if (allPatientsOfThisTherapistRadioButton == null) {
			allPatientsOfThisTherapistRadioButton = new JRadioButton();
			allPatientsOfThisTherapistRadioButton.setText(SampleCompare.allPatientsOfThisTherapist.toString());
		}
		return allPatientsOfThisTherapistRadioButton;
	}

	/**
	 * This method initializes normValuesRadioButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getNormValuesRadioButton() {
		if (normValuesRadioButton == null) {
			normValuesRadioButton = new JRadioButton();
			// The suffix notes that the norm option applies only to subtests; the button starts
			// disabled until setConfig loads names for a single test.
			normValuesRadioButton.setText(SampleCompare.specialNormValues.toString()
					+ " (nur bei Subtests):");
			normValuesRadioButton.setEnabled(false);
		}
		return normValuesRadioButton;
	}

	/**
	 * This method initializes normValueComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getNormValueComboBox() {
		if (normValueComboBox == null) {
			normValueComboBox = new JComboBox();
			// Starts empty and disabled; only setConfig fills it.
			normValueComboBox.setEnabled(false);
		}
		return normValueComboBox;
	}

	/**
	 * This method initializes zValuePanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getZValuePanel() {
		if (zValuePanel == null) {
			// Rows from top to bottom: info text (0), z-value box (1), effect strength box (2),
			// sample caption (3), the four sample buttons (4 to 7) and the norm name combo box
			// (8).
			java.awt.GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.insets = new Insets(3, 5, 10, 5);
			gridBagConstraints7.gridy = 0;
			transformInfoLabel = new JLabel();
			transformInfoLabel.setText("<html><i>Die hier gewählten Wert-Transformationen "
					+ "werden für alle dargestellten Werte durchgeführt, einschließlich "
					+ "der evtl. dargestellten Vergleichsstichprobe.</i></html>");
			java.awt.GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.insets = new Insets(11, 0, 0, 0);
			gridBagConstraints6.gridy = 3;
			transformCompareSampleLabel = new JLabel();
			transformCompareSampleLabel.setText("Eichstichprobe für Transformation:");
			java.awt.GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 2;
			java.awt.GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 8;
			gridBagConstraints4.weightx = 0.0D;
			// Only this last row has vertical weight, so extra height gathers there and, with the
			// NORTH anchor, the controls stay packed at the top; the 22-pixel left inset indents
			// the combo box below the norm button.
			gridBagConstraints4.weighty = 1D;
			gridBagConstraints4.anchor = GridBagConstraints.NORTH;
			gridBagConstraints4.insets = new Insets(0, 22, 0, 0);
			java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 7;
			gridBagConstraints3.insets = new Insets(0, 0, 0, 0);
			java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 6;
			gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
			java.awt.GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 5;
			gridBagConstraints1.insets = new Insets(0, 0, 0, 0);
			java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 4;
			gridBagConstraints.insets = new Insets(0, 0, 0, 0);
			java.awt.GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints11.gridy = 1;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridx = GridBagConstraints.RELATIVE;
			zValuePanel = new JPanel();
			zValuePanel.setLayout(new GridBagLayout());
			zValuePanel.setBorder(BorderFactory.createTitledBorder(null, "Wert-Transformation",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			zValuePanel.add(getZWertCheckBox(), gridBagConstraints11);
			zValuePanel.add(getAllPatientsRadioButton(), gridBagConstraints);
			zValuePanel.add(getAllPatientsWithSameDiagnosisRadioButton(), gridBagConstraints1);
			zValuePanel.add(getAllPatientsOfThisTherapistRadioButton(), gridBagConstraints2);
			zValuePanel.add(getNormValuesRadioButton(), gridBagConstraints3);
			zValuePanel.add(getNormValueComboBox(), gridBagConstraints4);
			zValuePanel.add(getEffectStrengthTransformCheckBox(), gridBagConstraints5);
			zValuePanel.add(transformCompareSampleLabel, gridBagConstraints6);
			zValuePanel.add(transformInfoLabel, gridBagConstraints7);
		}
		return zValuePanel;
	}

	/**
	 * This method initializes effectStrengthTransformCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getEffectStrengthTransformCheckBox() {
		if (effectStrengthTransformCheckBox == null) {
			effectStrengthTransformCheckBox = new JCheckBox();
			effectStrengthTransformCheckBox.setText("Effektstärke in Vergleich zur Prä-Messung (1. Testgabe)");
			effectStrengthTransformCheckBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Mirrors the z-value listener: selecting effect strength clears the z-value
					// box, and every change refreshes the sample buttons.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						getZWertCheckBox().setSelected(false);
					}
					refreshCompareSampleStatesAndSelection();
				}
			});
		}
		return effectStrengthTransformCheckBox;
	}

}
