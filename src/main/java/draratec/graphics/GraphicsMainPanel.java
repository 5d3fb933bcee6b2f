/*
 * Builds the Swing form where the user chooses a test, test values, point in time, graphics type,
 * comparison sample and value transformation, and starts the graphics display from it. The shared
 * GraphicsConfigDetails is the single source of truth: the choosers and buttons change it, and
 * setConfig copies its descriptions into the read-only fields. showGraphicsOptionsDetails switches
 * between a short mode, offering only the line-graph and bipolar shortcuts plus a value choice,
 * and a detail mode showing every row. A configureDefaultSettings flag turns the detail form into
 * an editor that saves the configuration as a test's stored defaults, which the two shortcuts
 * later reload before showing the display.
 */
package draratec.graphics;

import entity.Subtest;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import draratec.ChooseTestValuesPanel;
import draratec.FGPanel;
import draratec.ItemSelectionPanel;
import draratec.SubtestSelectionPanel;
import draratec.TestSelectionPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;
import draratec.config.TestValues;
import draratec.graphics.renderer.PitIdentifier;

import persister.PersisterFactory;
import persister.PersisterFactory2;
import persister.SubtestPersister;

import util.SwingUtil;

/**
 * Every sub-component is built lazily by its getter and cached in a field, so a getter can be
 * called any number of times and always returns the same instance. The panel tree is created once
 * in initialize, and later code assumes those fields are filled.
 */
public class GraphicsMainPanel extends FGPanel {

  private JPanel headerPanel = null;
  private JPanel selectSummaryPanel = null;
  private JPanel commandButtonPanel = null;

  private JButton showGraphicsButton = null; 

  private JLabel patientLabel = null;

  private JLabel dienstleisterLabel = null;

  private JTextField patientTextField = null;

  private JTextField dienstleisterTextField = null;

  private JLabel headerHeadlineLabel = null;
  private JLabel testLabel = null;
  private JLabel testValuesLabel = null;
  private JLabel timeLabel = null;
  private JLabel graphicsTypeLabel = null;
  private JLabel sampleCompareLabel = null;
  private JTextField testTextField = null;
  private JButton testButton = null;
  private JTextArea testValuesTextArea = null;
  private JTextField timeTextField = null;
  private JTextField graphicsTypeTextField = null;
  private JTextField sampleCompareTextField = null;
  private JButton testValuesButton = null;
  private JButton timeButton = null;
  private JButton graphicsTypeButton = null;
  private JButton sampleCompareButton = null;
  private JButton personButton = null;
  private JScrollPane testValuesScrollPane = null;
  private JPanel shortOptionsPanel = null;
  private JButton detailOptionsButton = null;
  private ButtonGroup graphicsTypeShortBG = new ButtonGroup();
  private JButton showLineGraphButton = null;
  private JButton showBipolarGraphButton = null;
  private JPanel fillerPanel2 = null;
  private JPanel fillerPanel1 = null;
  private JButton storeDefaultSettingsButton = null;
  /**
   * When true, the detail form acts as a default-settings editor: the header and the time row are
   * hidden and the two store buttons take the place of the show-graphics button. It is changed
   * only through setConfigureDefaultSettings.
   */
  private boolean configureDefaultSettings=false;
  /**
   * Remembers the mode last passed to showGraphicsOptionsDetails, so setConfigureDefaultSettings
   * can redraw the same mode after the flag changes.
   */
  private boolean detail;
  private JButton storeDefaultSettingsButton2 = null;

  private JPanel itemsOrSubtestsPanel = null;
  private JRadioButton showItemsRadioButton = null;
  private JRadioButton showSubtestsRadioButton = null;
  private ButtonGroup showItemsOrSubtestsButtonGroup = new ButtonGroup();
  private JLabel showValuesLabel = null;
  private JRadioButton showSummarySubtestRadioButton = null;
  private JRadioButton showDefaultRadioButton = null;

  private JLabel valueTransformationLabel = null;
  private JTextField valueTransformationTextField = null;
  private JButton valueTransformationButton = null;

  /**
   * Passes a null factory on, so showGraphicsOptionsDetails skips its subtest lookup; actions that
   * need a persister factory will not work.
   */
  public GraphicsMainPanel()
  {
    this(null);
  }
    /**
	 * @param pf
	 */
	public GraphicsMainPanel(PersisterFactory2 pf) {
		// The factory goes to FGPanel first, so getPersisterFactory returns it for every later
		// step.
		super(pf);
		// initialize must run before setConfig, because setConfig writes straight into fields such
		// as patientTextField, which the panel getters create.
		initialize();
		// Grouping the radio buttons after initialize reuses the instances already placed in
		// itemsOrSubtestsPanel.
		initBG();

		// A fresh GraphicsConfigDetails fills every text field from its descriptions, replacing
		// the sample texts set in the getters.
		setConfig(new GraphicsConfigDetails());
    // Starts in short mode; with an empty test list the subtest lookup is skipped and only the
    // visibility changes apply.
    showGraphicsOptionsDetails(false);
  }

  /**
   * Puts the four value radio buttons into one ButtonGroup so that selecting one deselects the
   * others. selectValuesToShow relies on this, since it checks the buttons in a fixed order and
   * acts on the first selected one.
   */
  private void initBG()
  {
      showItemsOrSubtestsButtonGroup.add(getShowDefaultRadioButton());
      showItemsOrSubtestsButtonGroup.add(getShowItemsRadioButton());
      showItemsOrSubtestsButtonGroup.add(getShowSummarySubtestRadioButton());
      showItemsOrSubtestsButtonGroup.add(getShowSubtestsRadioButton());
  }

  /**
   * This method initializes this
   * 
   */
  private void initialize() {
    // BorderLayout gives the header the top, the selection rows the centre, which receives the
    // spare space, and the command buttons the bottom.
    this.setLayout(new BorderLayout());
    // The fixed size matters only when no layout manager sizes this panel; a parent's layout
    // overrides it.
    this.setSize(828, 566);
    this.add(getHeaderPanel(), BorderLayout.NORTH);
    this.add(getSelectSummaryPanel(), BorderLayout.CENTER);
    this.add(getCommandButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * This method initializes headerPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getHeaderPanel() {
    // Grid of the header: the headline spans columns 0 and 1 in row 0, labels sit in column 0 and
    // text fields in column 1 for rows 1 and 2, and the person button spans both rows in column 2.
    // Only the text fields get weightx, so they take all extra width.
    if (headerPanel == null) {
      // gridheight 2 with fill BOTH stretches the single person button over the provider and
      // patient rows, because both fields open the same selection panel.
      GridBagConstraints personButtonConstraints = new GridBagConstraints();
      personButtonConstraints.gridx = 2;
      personButtonConstraints.gridheight = 2;
      personButtonConstraints.fill = GridBagConstraints.BOTH;
      personButtonConstraints.insets = new Insets(3, 5, 3, 5);
      personButtonConstraints.gridy = 1;
      GridBagConstraints headlineConstraints = new GridBagConstraints();
      headlineConstraints.gridx = 0;
      headlineConstraints.gridwidth = 2;
      headlineConstraints.gridy = 0;
      headerHeadlineLabel = new JLabel();
      headerHeadlineLabel.setText("Grafikmaske");
      GridBagConstraints dienstleisterTextFieldConstraints = new GridBagConstraints();
      dienstleisterTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      dienstleisterTextFieldConstraints.gridy = 1;
      dienstleisterTextFieldConstraints.weightx = 1.0;
      dienstleisterTextFieldConstraints.insets = new Insets(3, 5, 3, 5);
      dienstleisterTextFieldConstraints.gridx = 1;
      GridBagConstraints patientTextFieldConstraints = new GridBagConstraints();
      patientTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      patientTextFieldConstraints.gridy = 2;
      patientTextFieldConstraints.weightx = 1.0;
      patientTextFieldConstraints.insets = new Insets(3, 5, 3, 5);
      patientTextFieldConstraints.gridx = 1;
      GridBagConstraints dienstleisterLabelConstraints = new GridBagConstraints();
      dienstleisterLabelConstraints.gridx = 0;
      dienstleisterLabelConstraints.insets = new Insets(3, 5, 3, 5);
      dienstleisterLabelConstraints.anchor = GridBagConstraints.EAST;
      dienstleisterLabelConstraints.gridy = 1;
      dienstleisterLabel = new JLabel();
      dienstleisterLabel.setText("Dienstleister:");
      GridBagConstraints patientLabelConstraints = new GridBagConstraints();
      patientLabelConstraints.gridx = 0;
      patientLabelConstraints.insets = new Insets(3, 5, 3, 5);
      patientLabelConstraints.anchor = GridBagConstraints.EAST;
      patientLabelConstraints.gridy = 2;
      patientLabel = new JLabel();
      patientLabel.setText("Patient:");
      // The order of the add calls does not matter here, because every component gets an explicit
      // gridx and gridy.
      headerPanel = new JPanel();
      headerPanel.setLayout(new GridBagLayout());
      headerPanel.add(patientLabel, patientLabelConstraints);
      headerPanel.add(dienstleisterLabel, dienstleisterLabelConstraints);
      headerPanel.add(getPatientTextField(), patientTextFieldConstraints);
      headerPanel.add(getDienstleisterTextField(),
          dienstleisterTextFieldConstraints);
      headerPanel.add(headerHeadlineLabel, headlineConstraints);
      headerPanel.add(getPersonButton(), personButtonConstraints);
    }
    return headerPanel;
  }

  /**
   * This method initializes selectSummaryPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getSelectSummaryPanel() {
    // Row layout of the selection grid: 0 test, 1 test values, 2 filler, 3 short options, 4
    // filler, 5 time, 6 graphics type, 7 comparison sample, 8 value transformation. Column 0 holds
    // right-aligned labels, column 1 the fields with weightx 1.0 and column 2 the choose buttons.
    if (selectSummaryPanel == null) {
      // This button gets no insets or fill, unlike the other choose buttons in column 2, so it
      // keeps its preferred size centred in its cell.
      GridBagConstraints valueTransformationButtonConstraints = new GridBagConstraints();
      valueTransformationButtonConstraints.gridx = 2;
      valueTransformationButtonConstraints.gridy = 8;
      GridBagConstraints valueTransformationTextFieldConstraints = new GridBagConstraints();
      valueTransformationTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      valueTransformationTextFieldConstraints.gridy = 8;
      valueTransformationTextFieldConstraints.weightx = 1.0;
      valueTransformationTextFieldConstraints.insets = new Insets(3, 5, 3, 5);
      valueTransformationTextFieldConstraints.gridx = 1;
      GridBagConstraints valueTransformationLabelConstraints = new GridBagConstraints();
      valueTransformationLabelConstraints.gridx = 0;
      valueTransformationLabelConstraints.insets = new Insets(3, 5, 3, 5);
      valueTransformationLabelConstraints.anchor = GridBagConstraints.EAST;
      valueTransformationLabelConstraints.gridy = 8;
      valueTransformationLabel = new JLabel();
      valueTransformationLabel.setText("Wert-Transformation:");
      // The two fillers at rows 2 and 4 carry weighty 1.0 and span all three columns. In short
      // mode they take the spare height around the short options panel at row 3, keeping it
      // centred vertically.
      GridBagConstraints fillerPanel1Constraints = new GridBagConstraints();
      fillerPanel1Constraints.gridx = 0;
      fillerPanel1Constraints.weighty = 1.0;
      fillerPanel1Constraints.fill = GridBagConstraints.BOTH;
      fillerPanel1Constraints.gridwidth = 3;
      fillerPanel1Constraints.gridy = 2;
      // Hidden components do not take part in GridBagLayout's sizing, so once the fillers are
      // hidden in detail mode, their weight no longer pulls space away from the other rows.
      GridBagConstraints fillerPanel2Constraints = new GridBagConstraints();
      fillerPanel2Constraints.gridx = 0;
      fillerPanel2Constraints.weighty = 1.0;
      fillerPanel2Constraints.fill = GridBagConstraints.BOTH;
      fillerPanel2Constraints.gridwidth = 3;
      fillerPanel2Constraints.gridy = 4;
      GridBagConstraints shortOptionsPanelConstraints = new GridBagConstraints();
      shortOptionsPanelConstraints.gridx = 0;
      shortOptionsPanelConstraints.fill = GridBagConstraints.BOTH;
      shortOptionsPanelConstraints.insets = new Insets(3, 5, 3, 5);
      shortOptionsPanelConstraints.gridwidth = 3;
      shortOptionsPanelConstraints.gridy = 3;
      // weighty 0.5 lets the test values area grow vertically when the filler panels are hidden.
      // weightx 0.0 leaves the width to follow the other fields in column 1, which carry weightx
      // 1.0.
      GridBagConstraints testValuesScrollPaneConstraints = new GridBagConstraints();
      testValuesScrollPaneConstraints.fill = GridBagConstraints.BOTH;
      testValuesScrollPaneConstraints.gridy = 1;
      testValuesScrollPaneConstraints.weightx = 0.0;
      testValuesScrollPaneConstraints.weighty = 0.5;
      testValuesScrollPaneConstraints.insets = new Insets(3, 5, 3, 5);
      testValuesScrollPaneConstraints.ipadx = 0;
      testValuesScrollPaneConstraints.ipady = 0;
      testValuesScrollPaneConstraints.gridx = 1;
      GridBagConstraints sampleCompareButtonConstraints = new GridBagConstraints();
      sampleCompareButtonConstraints.gridx = 2;
      sampleCompareButtonConstraints.insets = new Insets(3, 5, 3, 5);
      sampleCompareButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
      sampleCompareButtonConstraints.gridy = 7;
      GridBagConstraints graphicsTypeButtonConstraints = new GridBagConstraints();
      graphicsTypeButtonConstraints.gridx = 2;
      graphicsTypeButtonConstraints.insets = new Insets(3, 5, 3, 5);
      graphicsTypeButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
      graphicsTypeButtonConstraints.gridy = 6;
      GridBagConstraints timeButtonConstraints = new GridBagConstraints();
      timeButtonConstraints.gridx = 2;
      timeButtonConstraints.insets = new Insets(3, 5, 3, 5);
      timeButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
      timeButtonConstraints.gridy = 5;
      GridBagConstraints testValuesButtonConstraints = new GridBagConstraints();
      testValuesButtonConstraints.gridx = 2;
      testValuesButtonConstraints.insets = new Insets(3, 5, 3, 5);
      testValuesButtonConstraints.anchor = GridBagConstraints.NORTH;
      testValuesButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
      testValuesButtonConstraints.gridy = 1;
      GridBagConstraints sampleCompareTextFieldConstraints = new GridBagConstraints();
      sampleCompareTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      sampleCompareTextFieldConstraints.gridy = 7;
      sampleCompareTextFieldConstraints.weightx = 1.0;
      sampleCompareTextFieldConstraints.insets = new Insets(3, 5, 3, 5);
      sampleCompareTextFieldConstraints.gridx = 1;
      GridBagConstraints graphicsTypeTextFieldConstraints = new GridBagConstraints();
      graphicsTypeTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      graphicsTypeTextFieldConstraints.gridy = 6;
      graphicsTypeTextFieldConstraints.weightx = 1.0;
      graphicsTypeTextFieldConstraints.insets = new Insets(3, 5, 3, 5);
      graphicsTypeTextFieldConstraints.gridx = 1;
      GridBagConstraints timeTextFieldConstraints = new GridBagConstraints();
      timeTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      timeTextFieldConstraints.gridy = 5;
      timeTextFieldConstraints.weightx = 1.0;
      timeTextFieldConstraints.insets = new Insets(3, 5, 3, 5);
      timeTextFieldConstraints.gridx = 1;
      GridBagConstraints testButtonConstraints = new GridBagConstraints();
      testButtonConstraints.gridx = 2;
      testButtonConstraints.insets = new Insets(3, 5, 3, 5);
      testButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
      testButtonConstraints.gridy = 0;
      GridBagConstraints testTextFieldConstraints = new GridBagConstraints();
      testTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      testTextFieldConstraints.gridy = 0;
      testTextFieldConstraints.weightx = 1.0;
      testTextFieldConstraints.insets = new Insets(3, 5, 3, 5);
      testTextFieldConstraints.gridx = 1;
      GridBagConstraints sampleCompareLabelConstraints = new GridBagConstraints();
      sampleCompareLabelConstraints.gridx = 0;
      sampleCompareLabelConstraints.anchor = GridBagConstraints.EAST;
      sampleCompareLabelConstraints.insets = new Insets(3, 5, 3, 5);
      sampleCompareLabelConstraints.gridy = 7;
      sampleCompareLabel = new JLabel();
      sampleCompareLabel.setText("Vergleichsstichprobe:");
      GridBagConstraints graphicsTypeLabelConstraints = new GridBagConstraints();
      graphicsTypeLabelConstraints.gridx = 0;
      graphicsTypeLabelConstraints.anchor = GridBagConstraints.EAST;
      graphicsTypeLabelConstraints.insets = new Insets(3, 5, 3, 5);
      graphicsTypeLabelConstraints.gridy = 6;
      graphicsTypeLabel = new JLabel();
      graphicsTypeLabel.setText("Grafiktyp:");
      GridBagConstraints timeLabelConstraints = new GridBagConstraints();
      timeLabelConstraints.gridx = 0;
      timeLabelConstraints.anchor = GridBagConstraints.EAST;
      timeLabelConstraints.insets = new Insets(3, 5, 3, 5);
      timeLabelConstraints.gridy = 5;
      timeLabel = new JLabel();
      timeLabel.setText("Messzeitpunkt:");
      timeLabel.setEnabled(true);
      GridBagConstraints testValuesLabelConstraints = new GridBagConstraints();
      testValuesLabelConstraints.gridx = 0;
      testValuesLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
      testValuesLabelConstraints.insets = new Insets(3, 5, 3, 5);
      testValuesLabelConstraints.gridy = 1;
      testValuesLabel = new JLabel();
      testValuesLabel.setText("Testwerte:");
      GridBagConstraints testLabelConstraints = new GridBagConstraints();
      testLabelConstraints.gridx = 0;
      testLabelConstraints.anchor = GridBagConstraints.EAST;
      testLabelConstraints.insets = new Insets(3, 5, 3, 5);
      testLabelConstraints.gridy = 0;
      testLabel = new JLabel();
      testLabel.setText("Test:");
      // Row 3 spans all columns so the short options can lay out their own three-column button row
      // independently of the label, field and button columns.
      selectSummaryPanel = new JPanel();
      selectSummaryPanel.setLayout(new GridBagLayout());
      selectSummaryPanel.add(testLabel, testLabelConstraints);
      selectSummaryPanel.add(testValuesLabel, testValuesLabelConstraints);
      selectSummaryPanel.add(timeLabel, timeLabelConstraints);
      selectSummaryPanel.add(graphicsTypeLabel, graphicsTypeLabelConstraints);
      selectSummaryPanel.add(sampleCompareLabel, sampleCompareLabelConstraints);
      selectSummaryPanel.add(getTestTextField(), testTextFieldConstraints);
      selectSummaryPanel.add(getTestButton(), testButtonConstraints);
      selectSummaryPanel.add(getTimeTextField(), timeTextFieldConstraints);
      selectSummaryPanel.add(getGraphicsTypeTextField(),
          graphicsTypeTextFieldConstraints);
      selectSummaryPanel.add(getSampleCompareTextField(),
          sampleCompareTextFieldConstraints);
      selectSummaryPanel.add(getTestValuesButton(), testValuesButtonConstraints);
      selectSummaryPanel.add(getTimeButton(), timeButtonConstraints);
      selectSummaryPanel.add(getGraphicsTypeButton(),
          graphicsTypeButtonConstraints);
      selectSummaryPanel.add(getSampleCompareButton(),
          sampleCompareButtonConstraints);
      selectSummaryPanel.add(getTestValuesScrollPane(),
          testValuesScrollPaneConstraints);
      selectSummaryPanel.add(getShortOptionsPanel(),
          shortOptionsPanelConstraints);
      selectSummaryPanel.add(getFillerPanel2(), fillerPanel2Constraints);
      selectSummaryPanel.add(getFillerPanel1(), fillerPanel1Constraints);
      selectSummaryPanel.add(valueTransformationLabel,
          valueTransformationLabelConstraints);
      selectSummaryPanel.add(getValueTransformationTextField(),
          valueTransformationTextFieldConstraints);
      selectSummaryPanel.add(getValueTransformationButton(),
          valueTransformationButtonConstraints);
    }
    return selectSummaryPanel;
  }

  /**
   * This method initializes commandButtonPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getCommandButtonPanel() {
    // FlowLayout with LEFT alignment lines the command buttons up from the left.
    // showGraphicsOptionsDetails decides which of the three is visible, so the row may be empty.
    if (commandButtonPanel == null) {
      java.awt.FlowLayout flowLayout = new java.awt.FlowLayout();
      flowLayout.setAlignment(java.awt.FlowLayout.LEFT);
      commandButtonPanel = new JPanel();
      commandButtonPanel.setLayout(flowLayout);
      commandButtonPanel.add(getShowGraphicsButton(), null);
      commandButtonPanel.add(getStoreDefaultSettingsButton(), null);
      commandButtonPanel.add(getStoreDefaultSettingsButton2(), null);
    }
    return commandButtonPanel;
  }

  /**
   * This method initializes showGraphicsButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getShowGraphicsButton() {
    // The click goes through showGraphics, which also disables this button until the display
    // reports completion.
    if (showGraphicsButton == null) {
      showGraphicsButton = new JButton();
      // The HTML text breaks the caption onto two lines; Swing renders labels that start with html
      // as HTML.
      showGraphicsButton.setText("<html>Grafikauswertung<br>anzeigen</html>");
      showGraphicsButton
          .addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
              showGraphics();
            }
          });
    }
    return showGraphicsButton;
  }

  /**
   * This method initializes patientTextField	
   * 	
   * @return javax.swing.JTextField	
   */
  private JTextField getPatientTextField() {
    // The field is read-only and reacts to a mouse click instead. It opens the same provider and
    // patient chooser as the person button, so clicking the text and clicking the button behave
    // the same.
    if (patientTextField == null) {
      patientTextField = new JTextField();
      patientTextField.setText("Mustermann");
      patientTextField.setEditable(false);
      patientTextField.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(java.awt.event.MouseEvent e) {
          showProviderRolePatientSelectionPanel();
        }
      });
    }
    return patientTextField;
  }

  /**
   * This method initializes dienstleisterTextField	
   * 	
   * @return javax.swing.JTextField	
   */
  private JTextField getDienstleisterTextField() {
    if (dienstleisterTextField == null) {
      dienstleisterTextField = new JTextField();
      dienstleisterTextField.setText("Beispiel");
      dienstleisterTextField.setEditable(false);
      dienstleisterTextField.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(java.awt.event.MouseEvent e) {
          showProviderRolePatientSelectionPanel();
        }
      });
    }
    return dienstleisterTextField;
  }

  /**
   * This method initializes testTextField	
   * 	
   * @return javax.swing.JTextField	
   */
  private JTextField getTestTextField() {
    // The same click-to-choose pattern is used for every read-only field on this form: a
    // mouseClicked listener calls the chooser method that the matching choose button also calls.
    if (testTextField == null) {
      testTextField = new JTextField();
      testTextField.setText("GAS - Goal Attainment Scale");
      testTextField.setEditable(false);
      testTextField.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(java.awt.event.MouseEvent e) {
          showTestSelectionPanel();
        }
      });
    }
    return testTextField;
  }

  /**
   * This method initializes testButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getTestButton() {
    // The Wählen... caption is shared by every chooser button; each differs only in the chooser
    // method it calls.
    if (testButton == null) {
      testButton = new JButton();
      testButton.setText("Wählen...");
      testButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          showTestSelectionPanel();
        }
      });
    }
    return testButton;
  }

/**
 * Opens the test chooser through FGPanel's showDetailPanel, then applies the stored line-graph
 * defaults of the newly first test, if any.
 */
private void showTestSelectionPanel() {
	showDetailPanel(new TestSelectionPanel(getPersisterFactory()));
	// The cast assumes the configuration held by FGPanel is a GraphicsConfigDetails, which the
	// constructor and setConfig keep true for this panel; any other type throws ClassCastException
	// here.
	GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
	// Only the first test in the list is used for the defaults; with an empty list the
	// configuration is left as it is, but the fields are still refreshed below.
	if (!conf.tests.isEmpty()) {
	  conf.setConfigFromString(getPersisterFactory(),
			conf.tests.get(0).dbGraphicsDefaultSettings);	  
	}
	// Re-setting the same object refreshes every text field, because setConfig reads all
	// descriptions anew.
	setConfig(conf);
}

/**
   * This method initializes testValuesTextArea	
   * 	
   * @return javax.swing.JTextArea	
   */
  private JTextArea getTestValuesTextArea() {
    // The text area stands in for a text field because a description of many selected values can
    // be long; word wrapping keeps it within the column width, and the scroll pane handles
    // overflow.
    if (testValuesTextArea == null) {
      testValuesTextArea = new JTextArea();
      testValuesTextArea.setText("Gesamtwert");
      testValuesTextArea.setLineWrap(true);
      testValuesTextArea.setWrapStyleWord(true);
      testValuesTextArea.setFont(new Font("Tahoma", Font.PLAIN, 12));
      // The fixed font and grey background make this non-editable area look like the read-only
      // text fields next to it.
      testValuesTextArea.setBackground(new Color(235, 235, 228));
      testValuesTextArea.setEditable(false);
      testValuesTextArea.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(java.awt.event.MouseEvent e) {
          showChooseTestValuesPanel();
        }
      });
    }
    return testValuesTextArea;
  }

  /**
   * This method initializes timeTextField	
   * 	
   * @return javax.swing.JTextField	
   */
  private JTextField getTimeTextField() {
    // Its row is hidden in default-settings mode by showGraphicsOptionsDetails, so this field is
    // only reachable in the plain detail form.
    if (timeTextField == null) {
      timeTextField = new JTextField();
      timeTextField.setText("4. Diagnostiksitzung");
      timeTextField.setEditable(false);
      timeTextField.setEnabled(true);
      timeTextField.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(java.awt.event.MouseEvent e) {
          showTimeOfSampleSelectionPanel();
        }
      });
    }
    return timeTextField;
  }

  /**
   * This method initializes graphicsTypeTextField	
   * 	
   * @return javax.swing.JTextField	
   */
  private JTextField getGraphicsTypeTextField() {
    // The text shown here is replaced by the graphics type description on every setConfig call.
    if (graphicsTypeTextField == null) {
      graphicsTypeTextField = new JTextField();
      graphicsTypeTextField.setText("Verlaufskurve");
      graphicsTypeTextField.setEditable(false);
      graphicsTypeTextField.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(java.awt.event.MouseEvent e) {
          showGraphicsTypePanel();
        }
      });
    }
    return graphicsTypeTextField;
  }

  /**
   * This method initializes sampleCompareTextField	
   * 	
   * @return javax.swing.JTextField	
   */
  private JTextField getSampleCompareTextField() {
    // Clicking opens the comparison sample chooser, the same as the button in row 7.
    if (sampleCompareTextField == null) {
      sampleCompareTextField = new JTextField();
      sampleCompareTextField.setText("Alle Patienten mit gleicher Diagnose");
      sampleCompareTextField.setEditable(false);
      sampleCompareTextField.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(java.awt.event.MouseEvent e) {
          showCompareSamplePanel();
        }
      });
    }
    return sampleCompareTextField;
  }

  /**
   * This method initializes testValuesButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getTestValuesButton() {
    // The NORTH anchor set in the grid keeps this button at the top of the tall test values row
    // instead of centring it.
    if (testValuesButton == null) {
      testValuesButton = new JButton();
      testValuesButton.setText("Wählen...");
      testValuesButton
          .addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
              showChooseTestValuesPanel();
            }
          });
    }
    return testValuesButton;
  }

  /**
   * This method initializes timeButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getTimeButton() {
    if (timeButton == null) {
      timeButton = new JButton();
      timeButton.setText("Wählen...");
      timeButton.setEnabled(true);
      timeButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          showTimeOfSampleSelectionPanel();
        }
      });
    }
    return timeButton;
  }

  /**
   * This method initializes graphicsTypeButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getGraphicsTypeButton() {
    if (graphicsTypeButton == null) {
      graphicsTypeButton = new JButton();
      graphicsTypeButton.setText("Wählen...");
      graphicsTypeButton
          .addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
              showGraphicsTypePanel();
            }
          });
    }
    return graphicsTypeButton;
  }

  /**
   * This method initializes sampleCompareButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getSampleCompareButton() {
    if (sampleCompareButton == null) {
      sampleCompareButton = new JButton();
      sampleCompareButton.setText("Wählen...");
      sampleCompareButton
          .addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
              showCompareSamplePanel();
            }
          });
    }
    return sampleCompareButton;
  }

  /**
   * Calls FGPanel's setConfig first so getConfig returns the new object, then rewrites every
   * description field from it. The fields are accessed directly and must already exist, so this
   * must not be called before initialize.
   */
  public void setConfig(CommonConfigDetails c) {
    super .setConfig(c);
    // Passing any other CommonConfigDetails subtype fails with ClassCastException here, after the
    // superclass has already stored it.
    GraphicsConfigDetails conf = (GraphicsConfigDetails) c;
    // A null name from the configuration clears the field, since JTextField.setText treats null as
    // empty text.
    patientTextField.setText(conf.getPatientName());
    dienstleisterTextField.setText(conf.getProviderName());
    testTextField.setText(conf.getTestName());
    testValuesTextArea.setText(conf.getTestValuesDescription());
    timeTextField.setText(conf.getTimeDescription());
    graphicsTypeTextField.setText(conf.getGraphicsTypeDescription());
    sampleCompareTextField.setText(conf.getSampleCompareDescription());
    // Only this field is reached through its getter; the result is the same, because initialize
    // has already created it.
    getValueTransformationTextField().setText(
        conf.getValueTransformationDescription());
  }

  /**
   * This method initializes personButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getPersonButton() {
    // The button spans the provider and patient rows, matching the two fields that open the same
    // chooser.
    if (personButton == null) {
      personButton = new JButton();
      personButton.setText("Wählen...");
      personButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          showProviderRolePatientSelectionPanel();
        }
      });
    }
    return personButton;
  }

  /**
   * Disables the show button, hands the current configuration to GraphicsDisplay and returns at
   * once; a background thread re-enables the button after the display finishes. The returned
   * display lets callers such as showLineGraph wait on the same run.
   */
  public GraphicsDisplay showGraphics() {
  	// Disabling first keeps a second click from starting another display while one is still
  	// running.
  	showGraphicsButton.setEnabled(false);
  	showGraphicsButton.validate();
  	
    // The display comes from GraphicsDisplay.getInstance rather than a new object; whether
    // repeated calls share one instance is decided by GraphicsDisplay.
    final GraphicsDisplay gdinstance = GraphicsDisplay.getInstance();
    // The cast throws ClassCastException when the factory held by FGPanel is not a
    // PersisterFactory2, for example one set through the PersisterFactory type elsewhere.
    gdinstance.showGraphics(this.getParent(),
    	(PersisterFactory2)getPersisterFactory(), 
      (GraphicsConfigDetails) getConfig());
    
    // waitForCompletion runs on a separate thread so the Swing event thread that called this
    // method is not blocked while the display is open.
    new Thread() {
			public void run()
			{
				gdinstance.waitForCompletion();
				// Swing components are changed on the event thread only.
				SwingUtilities.invokeLater(() -> showGraphicsButton.setEnabled(true));
			}}.start();
    // The caller receives the display before it has finished; anything that must wait for
    // completion has to call waitForCompletion itself.
    return gdinstance;
  }

  /**
   * Each chooser gets a new panel built with the shared persister factory; showDetailPanel in
   * FGPanel decides how it is shown.
   */
  private void showChooseTestValuesPanel() {
    showDetailPanel(new ChooseTestValuesPanel(getPersisterFactory()));
  }

  /**
   * Opens the graphics type chooser; the chosen type reaches this form's fields through setConfig.
   */
  private void showGraphicsTypePanel() {
    showDetailPanel(new GraphicsTypePanel(getPersisterFactory()));
  }

  private void showValueTransformationPanel() {
    showDetailPanel(new ValueTransformationPanel(getPersisterFactory()));
  }

  private void showTimeOfSampleSelectionPanel() {
    showDetailPanel(new TimeOfSampleSelectionPanel(getPersisterFactory()));
  }

  /**
   * The class name CompareSample is used as it stands; it is handed to showDetailPanel like the
   * other choosers.
   */
  private void showCompareSamplePanel() {
    showDetailPanel(new CompareSample(getPersisterFactory()));
  }

  /**
   * Called from the person button and both header fields, so all three open the same chooser.
   */
  private void showProviderRolePatientSelectionPanel() {
    showDetailPanel(new ProviderRolePatientSelectionPanel(getPersisterFactory()));
  }

  /**
   * This method initializes testValuesScrollPane	
   * 	
   * @return javax.swing.JScrollPane	
   */
  private JScrollPane getTestValuesScrollPane() {
    // The scroll pane wraps the text area; its visibility is switched together with its children
    // by showGraphicsOptionsDetails.
    if (testValuesScrollPane == null) {
      testValuesScrollPane = new JScrollPane();
      testValuesScrollPane.setViewportView(getTestValuesTextArea());
    }
    return testValuesScrollPane;
  }

  /**
   * This method initializes shortOptionsPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getShortOptionsPanel() {
    // A nested grid: the three shortcut buttons sit side by side in row 1 at columns 3 to 5, each
    // with weightx 1.0 so they share the width equally, and the value radio panel sits in row 2
    // spanning the same three columns.
    if (shortOptionsPanel == null) {
      // The large top and bottom insets (25 and 35) separate the radio row from the buttons above
      // and the next form row below.
      GridBagConstraints itemsOrSubtestsPanelConstraints = new GridBagConstraints();
      itemsOrSubtestsPanelConstraints.gridx = 3;
      itemsOrSubtestsPanelConstraints.gridwidth = 3;
      itemsOrSubtestsPanelConstraints.fill = GridBagConstraints.BOTH;
      itemsOrSubtestsPanelConstraints.ipadx = 5;
      itemsOrSubtestsPanelConstraints.ipady = 0;
      itemsOrSubtestsPanelConstraints.weighty = 0.0D;
      // Insets are in pixels, ordered top, left, bottom, right.
      itemsOrSubtestsPanelConstraints.insets = new Insets(25, 0, 35, 0);
      itemsOrSubtestsPanelConstraints.gridy = 2;
      GridBagConstraints showBipolarGraphButtonConstraints = new GridBagConstraints();
      showBipolarGraphButtonConstraints.gridx = 4;
      showBipolarGraphButtonConstraints.insets = new Insets(3, 5, 3, 5);
      showBipolarGraphButtonConstraints.fill = GridBagConstraints.VERTICAL;
      showBipolarGraphButtonConstraints.weightx = 1.0D;
      showBipolarGraphButtonConstraints.gridy = 1;
      GridBagConstraints showLineGraphButtonConstraints = new GridBagConstraints();
      showLineGraphButtonConstraints.gridx = 3;
      showLineGraphButtonConstraints.fill = GridBagConstraints.VERTICAL;
      showLineGraphButtonConstraints.insets = new Insets(3, 5, 3, 5);
      showLineGraphButtonConstraints.weightx = 1.0D;
      showLineGraphButtonConstraints.gridy = 1;
      GridBagConstraints detailOptionsButtonConstraints = new GridBagConstraints();
      detailOptionsButtonConstraints.fill = GridBagConstraints.VERTICAL;
      detailOptionsButtonConstraints.gridx = 5;
      detailOptionsButtonConstraints.gridy = 1;
      detailOptionsButtonConstraints.weightx = 1.0D;
      detailOptionsButtonConstraints.insets = new Insets(3, 5, 3, 5);
      shortOptionsPanel = new JPanel();
      shortOptionsPanel.setLayout(new GridBagLayout());
      shortOptionsPanel.add(getDetailOptionsButton(),
          detailOptionsButtonConstraints);
      shortOptionsPanel.add(getShowLineGraphButton(),
          showLineGraphButtonConstraints);
      shortOptionsPanel.add(getShowBipolarGraphButton(),
          showBipolarGraphButtonConstraints);
      shortOptionsPanel.add(getItemsOrSubtestsPanel(),
          itemsOrSubtestsPanelConstraints);
    }
    return shortOptionsPanel;
  }

  /**
   * This method initializes detailOptionsButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getDetailOptionsButton() {
    // Leaves short mode; there is no matching button to return, so the short view appears again
    // only when showGraphicsOptionsDetails(false) is called from elsewhere.
    if (detailOptionsButton == null) {
      detailOptionsButton = new JButton();
      detailOptionsButton
          .setText("<html>Darstellung<br>im Detail<br>festlegen</html>");
      detailOptionsButton
          .addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
              showGraphicsOptionsDetails(true);
            }
          });
    }
    return detailOptionsButton;
  }

  /**
   * Switches between short mode (detail false) and detail mode (detail true) by setting the
   * visibility of each row, and when entering short mode refreshes which value radio buttons are
   * enabled for the first test. Visibility of the command buttons, the time row and the header
   * also depends on configureDefaultSettings, so the same call gives four layouts.
   */
  public void showGraphicsOptionsDetails(boolean detail) {
    this.detail=detail;
    // The short options panel's components are shown exactly when detail is false, the opposite of
    // the detail rows below.
    SwingUtil.setVisible4ContainerComponents(getShortOptionsPanel(), !detail);

    // The radio buttons are refreshed only when entering short mode, because only that mode shows
    // them.
    if (!detail) { //leave detailed config
      PersisterFactory pf = getPersisterFactory();
      GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();

      // A null factory (from the no-argument constructor) or an empty test list skips the lookup,
      // leaving the buttons' enabled states as they were.
      if (pf != null && conf.tests != null && !conf.tests.isEmpty()) {
        Test test1 = conf.tests.get(0);

        // Loads the subtests of the first test only; later tests in the list do not affect the
        // buttons.
        List<Subtest> subtests = pf.getSubtestPersister()
            .retrieveAllOfTest(test1);
        // The subtest option stays enabled only while the test has at least one subtest.
        getShowSubtestsRadioButton().setEnabled(!subtests.isEmpty());

        //search for subscale with name "Gesamtwert" or "Gesamttest"
        for (Subtest subtest : subtests) {
          // Stops at the first subtest named Gesamtwert or Gesamttest. For subtests A, Gesamtwert,
          // B, the loop disables the button at A, enables it at Gesamtwert and breaks, so it ends
          // enabled. With an empty list the loop body never runs and the button keeps its previous
          // state.
          if ("Gesamtwert".equals(subtest.dbSubtestName)
              || "Gesamttest".equals(subtest.dbSubtestName)) {
            getShowSummarySubtestRadioButton().setEnabled(true);
            break;
          } else {
        	getShowSummarySubtestRadioButton().setEnabled(false);
          }
        }
      }
    }

    // Fillers show only in short mode, where they centre the short options panel; see the grid
    // notes in getSelectSummaryPanel.
    getFillerPanel1().setVisible(!detail);
    getFillerPanel2().setVisible(!detail);

    // In short mode the rows below are hidden, but the test field and the two header fields stay
    // visible without their choose buttons.
    getPersonButton().setVisible(detail);
    getTestButton().setVisible(detail);
    testValuesLabel.setVisible(detail);
    SwingUtil.setVisible4ContainerComponents(getTestValuesScrollPane(), detail);
    getTestValuesButton().setVisible(detail);
 
    graphicsTypeLabel.setVisible(detail);
    getGraphicsTypeTextField().setVisible(detail);
    getGraphicsTypeButton().setVisible(detail);

    timeLabel.setVisible(detail);
    getTimeTextField().setVisible(detail);
    getTimeButton().setVisible(detail);

    sampleCompareLabel.setVisible(detail);
    getSampleCompareTextField().setVisible(detail);
    getSampleCompareButton().setVisible(detail);
    valueTransformationLabel.setVisible(detail);
    getValueTransformationTextField().setVisible(detail);
    getValueTransformationButton().setVisible(detail);

    //configuration for default settings
   
    getShowGraphicsButton().setVisible(detail&&!configureDefaultSettings);
    // The three command buttons follow this table: short mode shows none of them; detail mode
    // shows only the show-graphics button; detail mode in default-settings mode shows both store
    // buttons and hides the show-graphics button.
    getStoreDefaultSettingsButton().setVisible(detail&&configureDefaultSettings);

    getStoreDefaultSettingsButton2().setVisible(detail&&configureDefaultSettings);
    
    // These three lines override the time row's visibility set above, so the time row is hidden in
    // default-settings mode even in detail mode; stored defaults therefore never come from this
    // row's chooser.
    timeLabel.setVisible(detail&&!configureDefaultSettings);
    getTimeTextField().setVisible(detail&&!configureDefaultSettings);
    getTimeButton().setVisible(detail&&!configureDefaultSettings);

    // The header with provider and patient is hidden in default-settings mode in both short and
    // detail mode, because stored defaults are attached to the test rather than to a person.
    SwingUtil.setVisible4ContainerComponents(getHeaderPanel(), !configureDefaultSettings);
  }

  /**
 * @param configureDefaultSettings The configureDefaultSettings to set.
 */
public void setConfigureDefaultSettings(boolean configureDefaultSettings) {
	// Changing the flag alone would not change what is on screen; re-running
	// showGraphicsOptionsDetails with the remembered mode applies it at once.
	this.configureDefaultSettings = configureDefaultSettings;
	// When detail is false this also refreshes the radio button states, because that branch runs
	// for short mode.
	showGraphicsOptionsDetails(detail);
}

/**
   * This method initializes showLineGraphButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getShowLineGraphButton() {
    // Shortcut in short mode that loads the first test's line-graph defaults and opens the
    // display; see showLineGraph.
    if (showLineGraphButton == null) {
      showLineGraphButton = new JButton();
      showLineGraphButton
          .setText("<html>Verlaufskurve<br>anzeigen</html>");
      showLineGraphButton
          .addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
            	showLineGraph();
            }
          });
    }
    return showLineGraphButton;
  }

  /**
   * Maps the selected radio button to a value type of TestValues: SHOW_ITEMS, SHOW_SUMMARY_SUBTEST
   * or SHOW_SUBTESTS.
   * With "wie voreingestellt" selected the value lists from the loaded settings stay as they are.
   * If no button is selected, nothing changes.
   */
  protected void selectValuesToShow() {
	 
	 // wie voreingestellt means the value lists loaded from the stored defaults are kept, so the
	 // method returns before touching them.
	 if (getShowDefaultRadioButton().isSelected()) return;
	  
	  // The order of checks is irrelevant while the ButtonGroup allows at most one selected
	  // button.
	  if (getShowItemsRadioButton().isSelected()) {
		selectValuesToShow(TestValues.SHOW_ITEMS);
	} else if (getShowSummarySubtestRadioButton().isSelected()) {
		selectValuesToShow(TestValues.SHOW_SUMMARY_SUBTEST);
	} else if (getShowSubtestsRadioButton().isSelected()) {
		selectValuesToShow(TestValues.SHOW_SUBTESTS);
	}
}
  
   
  /**
   * Replaces the first test's selected items, subtests and nodes according to valueType: all
   * items, the summary subtest or all subtests. Any other value leaves the three lists empty and
   * does not refresh the fields. testValueMap must hold an entry for the first test. Does nothing
   * when no test is chosen.
   */
  protected void selectValuesToShow(int valueType) {
  	// Works on the configuration object held by FGPanel, changing its lists in place before
  	// setConfig refreshes the fields.
  	GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
  	// Also guards against a null test list, which the shortcut methods do not check before
  	// reaching this point.
  	if (conf.tests==null||conf.tests.isEmpty()) return;
  	
  	 // Only the first test's value lists are changed; value lists of other tests stay as they are.
  	 Test test1 = conf.tests.get(0);
  	 // A null result here leads to NullPointerException on the next line, which the precondition
  	 // in the doc comment excludes.
  	 TestValues testValues = conf.testValueMap.get(test1);
  	 
  	 // All three lists are cleared before the branch, so each choice starts from an empty
  	 // selection and the old items, subtests and nodes never mix with the new ones.
  	 testValues.items.clear();
  	 testValues.subtests.clear();
  	 testValues.nodes.clear();
  	 
  	 //select all items, subtests, or only summary subscale
  	 if (valueType==TestValues.SHOW_ITEMS) {
	  	 // Reuses the item chooser without showing it: it is given the current configuration, told
	  	 // to select every item of the first test, and its configuration is taken back.
	  	 ItemSelectionPanel itemSelPanel = new ItemSelectionPanel(getPersisterFactory(), test1);
	  	 itemSelPanel.setConfig(conf);
	  	 itemSelPanel.selectAllItems();
	  	 // Taking the configuration back from the chooser covers the case where it returns a
	  	 // different object than it was given.
	  	 conf = (GraphicsConfigDetails) itemSelPanel.getConfig();
	  	 setConfig(conf);
  	 } else if (valueType==TestValues.SHOW_SUMMARY_SUBTEST) {
  	 	 // Summary branch: looks up the summary subtest by name directly through the subtest
  	 	 // persister instead of using a chooser panel.
  	 	 PersisterFactory pf = getPersisterFactory();
	  	 SubtestPersister stp = pf.getSubtestPersister();
	  	 // The list is raw, so its elements are added to testValues.subtests without a
	  	 // compile-time type check.
	  	 List summarySubtest = stp.retrieveByName(test1, "Gesamtwert");
	  	 // Gesamttest is tried only when no subtest named Gesamtwert exists, matching the names
	  	 // that enable the summary radio button in showGraphicsOptionsDetails.
	  	 if (summarySubtest.isEmpty()) summarySubtest = stp.retrieveByName(test1, "Gesamttest");
	  	 
	  	 // If neither name exists, the subtest list stays empty after the clearing above, so no
	  	 // values are selected.
	  	 if (!summarySubtest.isEmpty()) testValues.subtests.addAll(summarySubtest);
	  	 
	  	 // conf is the same object that was changed in place, so this call only refreshes the text
	  	 // fields.
	  	 setConfig(conf);
  	 } else if (valueType==TestValues.SHOW_SUBTESTS) {
	  	 // Mirrors the item branch, using the subtest chooser to select every subtest of the first
	  	 // test.
	  	 SubtestSelectionPanel subSelPanel = new SubtestSelectionPanel(getPersisterFactory(), test1);
	  	 subSelPanel.setConfig(conf);
	  	 subSelPanel.selectAllSubtests();
	  	 conf = (GraphicsConfigDetails) subSelPanel.getConfig();
	  	 setConfig(conf);
  	 }
  }
  
  /**
   * This method initializes showBipolarGraphButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getShowBipolarGraphButton() {
    // Shortcut in short mode that loads the first test's bipolar defaults and opens a
    // single-session display; see showBipolarGraph.
    if (showBipolarGraphButton == null) {
      showBipolarGraphButton = new JButton();
      showBipolarGraphButton
          .setText("<html>Bipolare Darstellung<br>einzelner Sitzung<br>anzeigen</html>");
      showBipolarGraphButton
          .addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
             showBipolarGraph();
            }
          });
    }
    return showBipolarGraphButton;
  }

  /**
   * This method initializes fillerPanel2	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getFillerPanel2() {
    // An empty panel whose only role is to take vertical space in short mode; the GridBagLayout
    // set on it has no effect on layout since it holds no children.
    if (fillerPanel2 == null) {
      fillerPanel2 = new JPanel();
      fillerPanel2.setLayout(new GridBagLayout());
    }
    return fillerPanel2;
  }

  /**
   * This method initializes fillerPanel1	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getFillerPanel1() {
    // Same role as fillerPanel2, placed above the short options row.
    if (fillerPanel1 == null) {
      fillerPanel1 = new JPanel();
      fillerPanel1.setLayout(new GridBagLayout());
    }
    return fillerPanel1;
  }

  /**
   * This method initializes storeDefaultSettingsButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getStoreDefaultSettingsButton() {
    // Saves the current configuration as the first test's line-graph defaults, the string that
    // showLineGraph and showTestSelectionPanel load.
    if (storeDefaultSettingsButton == null) {
      storeDefaultSettingsButton = new JButton();
      storeDefaultSettingsButton
          .setText("<html>Als Voreinstellung<br>für Verlaufskurven<br>speichern</html>");
      storeDefaultSettingsButton
          .addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
              // The shared configuration object is read at click time, so whatever the choosers
              // changed last is what is stored.
              GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
              // Without a test there is nothing to store the defaults on, so the click does
              // nothing.
              if (conf.tests.isEmpty()) return;
              // The configuration is serialized before the fields are refreshed;
              // setConfigFromString in the shortcut methods reads this string back.
              String s = conf.getConfigAsString();
              // Re-setting the same object only refreshes the text fields; the stored string has
              // already been built.
              setConfig(conf);
              Test t=conf.tests.get(0);
              // The string goes into the field that showLineGraph loads, so the two stay paired.
              t.dbGraphicsDefaultSettings=s;
              // The test is written back through the test persister; only the first test in the
              // list is updated.
              getPersisterFactory().getTestPersister().update(t);
            }
          });
    }
    return storeDefaultSettingsButton;
  }

  /**
   * This method initializes storeDefaultSettingsButton2	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getStoreDefaultSettingsButton2() {
    // Same flow as the line-graph store button, but the string goes into the second defaults
    // field, which showBipolarGraph loads.
    if (storeDefaultSettingsButton2 == null) {
      storeDefaultSettingsButton2 = new JButton();
      storeDefaultSettingsButton2
          .setText("<html>Als Voreinstellung<br>für bipolare Darstellung<br>speichern</html>");
      storeDefaultSettingsButton2
          .addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
              GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
              if (conf.tests.isEmpty()) return;
              String s = conf.getConfigAsString();
              setConfig(conf);
              Test t=conf.tests.get(0);
              // Keeps the bipolar defaults apart from the line-graph defaults, so each shortcut
              // restores its own settings.
              t.dbGraphicsDefaultSettings2=s;
              getPersisterFactory().getTestPersister().update(t);
            }
          });
    }
    return storeDefaultSettingsButton2;
  }

  /**
   * This method initializes itemsOrSubtestsPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getItemsOrSubtestsPanel() {
    // The label goes in column 0, then the radio buttons by gridx: default 1, items 2, summary
    // test 3, subtests 4. Add order differs from the visual order.
    if (itemsOrSubtestsPanel == null) {
      GridBagConstraints defaultRadioConstraints = new GridBagConstraints();
      // Only the label, default and summary constraints set gridy explicitly; the items and
      // subtests constraints keep the default gridy.
      defaultRadioConstraints.gridx = 1;
      defaultRadioConstraints.gridy = 0;
      GridBagConstraints summarySubtestRadioConstraints = new GridBagConstraints();
      summarySubtestRadioConstraints.gridx = 3;
      summarySubtestRadioConstraints.gridy = 0;
      GridBagConstraints subtestsRadioConstraints = new GridBagConstraints();
      subtestsRadioConstraints.gridx = 4;
      GridBagConstraints itemsRadioConstraints = new GridBagConstraints();
      itemsRadioConstraints.gridx = 2;
      GridBagConstraints showValuesLabelConstraints = new GridBagConstraints();
      showValuesLabelConstraints.gridx = 0;
      showValuesLabelConstraints.gridy = 0;
      showValuesLabel = new JLabel();
      showValuesLabel.setText("Folgende Werte anzeigen:");
      itemsOrSubtestsPanel = new JPanel();
      itemsOrSubtestsPanel.setLayout(new GridBagLayout());
      itemsOrSubtestsPanel.add(getShowItemsRadioButton(),
          itemsRadioConstraints);
      itemsOrSubtestsPanel.add(getShowSubtestsRadioButton(),
          subtestsRadioConstraints);
      itemsOrSubtestsPanel.add(showValuesLabel, showValuesLabelConstraints);
      itemsOrSubtestsPanel.add(getShowSummarySubtestRadioButton(),
          summarySubtestRadioConstraints);
      itemsOrSubtestsPanel
          .add(getShowDefaultRadioButton(), defaultRadioConstraints);
    }
    return itemsOrSubtestsPanel;
  }

  /**
   * This method initializes showItemsRadioButton	
   * 	
   * @return javax.swing.JRadioButton	
   */
  private JRadioButton getShowItemsRadioButton() {
    // The radio buttons are created here but placed into their ButtonGroup in initBG, which the
    // constructor runs after initialize.
    if (showItemsRadioButton == null) {
      showItemsRadioButton = new JRadioButton();
      showItemsRadioButton.setText("Itemwerte");
      // The three specific value choices use light grey text, while the default choice keeps the
      // normal colour; this is independent of their enabled state.
      showItemsRadioButton.setForeground(Color.lightGray);
    }
    return showItemsRadioButton;
  }

  /**
   * This method initializes showSubtestsRadioButton	
   * 	
   * @return javax.swing.JRadioButton	
   */
  private JRadioButton getShowSubtestsRadioButton() {
    if (showSubtestsRadioButton == null) {
      showSubtestsRadioButton = new JRadioButton();
      showSubtestsRadioButton.setText("Subtestwerte");
      showSubtestsRadioButton.setForeground(Color.lightGray);
    }
    return showSubtestsRadioButton;
  }

  /**
   * This method initializes showSummarySubtestRadioButton	
   * 	
   * @return javax.swing.JRadioButton	
   */
  private JRadioButton getShowSummarySubtestRadioButton() {
    if (showSummarySubtestRadioButton == null) {
      showSummarySubtestRadioButton = new JRadioButton();
      showSummarySubtestRadioButton.setText("Test-Gesamtwert");
      showSummarySubtestRadioButton.setForeground(Color.lightGray);
    }
    return showSummarySubtestRadioButton;
  }

  /**
   * This method initializes showDefaultRadioButton	
   * 	
   * @return javax.swing.JRadioButton	
   */
  private JRadioButton getShowDefaultRadioButton() {
    // The only radio button selected at creation, so selectValuesToShow returns early until the
    // user picks another option.
    if (showDefaultRadioButton == null) {
      showDefaultRadioButton = new JRadioButton();
      showDefaultRadioButton.setText("wie voreingestellt");
      // With ButtonGroup membership added later in initBG, this initial selection stays the single
      // selected button of the group.
      showDefaultRadioButton.setSelected(true);
    }
    return showDefaultRadioButton;
  }

/**
 * Loads the first test's line-graph defaults, forces the line-graph type, runs the display with an
 * empty point-in-time list, and restores the previous list once the display finishes.
 */
public void showLineGraph() {
	// final is needed because the background thread and the lambda below use the same object
	// later.
	final GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
    if (conf.tests.isEmpty()) return;
    Test t=conf.tests.get(0);
    // Loading the stored defaults first means a test without saved defaults gets whatever
    // setConfigFromString makes of its stored string.
    conf.setConfigFromString(getPersisterFactory(),t.dbGraphicsDefaultSettings);
    conf.graphicsType=GraphicsType.graph;
    // The copy is taken after loading the defaults, so the list restored later is the one the
    // loaded settings produced, not the one shown before the click.
    final List<PitIdentifier> pitOld = new ArrayList<PitIdentifier>();
    pitOld.addAll(conf.pointInTime);
    // The display runs with an empty pointInTime list; clearing the live list, not a copy, is what
    // the display receives.
    conf.pointInTime.clear();
    // Refreshing the fields here shows the loaded defaults and the forced graph type in the detail
    // rows.
    setConfig(conf);
    // Applied after the defaults are loaded, so a radio choice other than wie voreingestellt
    // replaces the stored value lists for the first test.
    selectValuesToShow();
    // showGraphics also starts its own thread that re-enables the show button; both threads wait
    // on the same display.
    final GraphicsDisplay gdinstance = showGraphics();
    // restore the previous points in time once the display is closed
    new Thread() {
			public void run()
			{
				// Blocks this background thread, not the Swing event thread, until the display
				// reports completion.
				gdinstance.waitForCompletion();
				// The restore runs on the event thread because setConfig changes Swing components,
				// and it must come after the display has finished with the empty list.
				SwingUtilities.invokeLater(() -> {
					conf.pointInTime.clear();
					conf.pointInTime.addAll(pitOld);
					setConfig(conf);
				});
			}}.start();
}

/**
 * Same flow as showLineGraph but with the bipolar defaults and the spiderOpenSingle type; the
 * point-in-time list is passed to the display unchanged.
 */
public void showBipolarGraph() {
    GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
    if (conf.tests.isEmpty()) return;
    Test t=conf.tests.get(0);
    // Reads the second defaults string, written by the bipolar store button.
    conf.setConfigFromString(getPersisterFactory(),t.dbGraphicsDefaultSettings2);
    // The type is forced after loading, so whatever type the stored defaults hold is overridden.
    conf.graphicsType=GraphicsType.spiderOpenSingle;
    setConfig(conf);
    // Must follow the load and setConfig, otherwise setConfigFromString would overwrite the value
    // lists chosen here.
    selectValuesToShow();
    showGraphics();
}


  /**
   * This method initializes valueTransformationTextField	
   * 	
   * @return javax.swing.JTextField	
   */
  private JTextField getValueTransformationTextField() {
    // The value transformation row opens the transformation chooser on click, the same as the
    // button at its right.
    if (valueTransformationTextField == null) {
      valueTransformationTextField = new JTextField();
      valueTransformationTextField.setText("z-Transformation");
      valueTransformationTextField.setEditable(false);
      valueTransformationTextField.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(java.awt.event.MouseEvent e) {
          showValueTransformationPanel();
        }
      });
    }
    return valueTransformationTextField;
  }

  /**
   * This method initializes valueTransformationButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getValueTransformationButton() {
    // Unlike the other choose buttons, this one gets no fill or insets in the grid, so it keeps
    // its preferred size.
    if (valueTransformationButton == null) {
      valueTransformationButton = new JButton();
      valueTransformationButton.setEnabled(true);
      valueTransformationButton.setText("Wählen...");
      valueTransformationButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          showValueTransformationPanel();
        }
      });
    }
    return valueTransformationButton;
  }

} //  @jve:decl-index=0:visual-constraint="10,10"
