/*
 * Builds a Swing settings panel where the user picks a chart type and optional manual axis limits,
 * and converts between those controls and a GraphicsConfigDetails object. The constructor lays out
 * the controls through lazy getters and then groups the radio buttons, so every control field is
 * set before any other method runs. setConfig pushes a stored configuration into the buttons and
 * axis fields, and getConfig reads them back into the object returned by the superclass. Listeners
 * keep the controls consistent: a detail button selects its parent chart type, a parent chart type
 * selects a default detail, and the manual-axis checkbox enables or disables the three number
 * fields.
 */
package draratec.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;
import draratec.graphics.renderer.SpiderChartRenderer;
import draratec.graphics.renderer.SpiderOpenChartRenderer;

import persister.PersisterFactory;

public class GraphicsTypePanel extends FGPanel{
	
	/**
	 * The control fields start as null and are assigned only by their getters, which the
	 * constructor reaches through initialize().
	 */
	private JRadioButton verlaufskurveRadioButton = null;
	private JRadioButton multiVerlaufskurveRadioButton = null;
	private JRadioButton spinnennetzRadioButton = null;
	/**
	 * This checkbox belongs to no ButtonGroup, so it stays checked when another chart type is
	 * picked; getConfig reads it only while the multi-curve button is selected.
	 */
	private JCheckBox multiTests = null;
	private JRadioButton spinneEinZeitpunktRadioButton = null;
	private JRadioButton spinneZweiZeitpunkteRadioButton = null;
	/**
	 * Four main chart-type buttons share this group, so at most one can be selected. The two
	 * detail groups are kept separate so that each spider variant remembers its own time-point
	 * choice.
	 */
	private ButtonGroup graphicTypeBG = new ButtonGroup();
	private ButtonGroup spinnenNetzDetailsBG = new ButtonGroup();
	private ButtonGroup spinnenOffenDetailsBG = new ButtonGroup();
	private JRadioButton spinneOffenRadioButton = null;
	private JRadioButton spinneOffenEinZeitpunktRadioButton = null;
	private JRadioButton spinneOffenZweiZeitpunkteRadioButton = null;
	private JPanel graphicsTypePanel = null;
	private JPanel skalePropertyPanel = null;
	private JCheckBox manualAxisValuesCheckBox = null;
	private JLabel minLabel = null;
	private JFormattedTextField axisMinimumTextField = null;
	private JLabel maximumLabel = null;
	private JFormattedTextField axisMaximumTextField = null;
	private JLabel stepSizeLabel = null;
	private JFormattedTextField axisStepSizeTextField = null;

	/**
	 * initialize() must run first, because initBG adds the button fields to groups and those
	 * fields are still null until the getters run during layout.
	 */
	public GraphicsTypePanel(PersisterFactory persisterFactory) {
		super(persisterFactory);
		initialize();
		initBG();
	}

	/**
	 * Einrichten der Button-Gruppen
	 */
	private void initBG(){
		// All four main buttons must be in this group; getConfig checks them one after another and
		// relies on only one being selected.
		graphicTypeBG.add(verlaufskurveRadioButton);
		graphicTypeBG.add(multiVerlaufskurveRadioButton);
		graphicTypeBG.add(spinnennetzRadioButton);
		graphicTypeBG.add(spinneOffenRadioButton);
		
		// Each detail group holds only its own pair, so picking a time point for one spider type
		// leaves the other type's choice unchanged.
		spinnenNetzDetailsBG.add(spinneEinZeitpunktRadioButton);
		spinnenNetzDetailsBG.add(spinneZweiZeitpunkteRadioButton);
		
		spinnenOffenDetailsBG.add(spinneOffenEinZeitpunktRadioButton);
		spinnenOffenDetailsBG.add(spinneOffenZweiZeitpunkteRadioButton);
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// The outer layout is one column: the chart-type panel in row 0 and the axis panel in row
		// 1, both stretched to fill their cells.
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.fill = GridBagConstraints.BOTH;
		gridBagConstraints12.gridwidth = 1;
		gridBagConstraints12.gridy = 1;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 0;

		this.setLayout(new GridBagLayout());
		this.setName("");
		// This is a preferred starting size; the layout manager of the container that holds this
		// panel may override it.
		this.setSize(new Dimension(677, 321));
		
		this.add(getGraphicsTypePanel(), gridBagConstraints);		
		this.add(getSkalePropertyPanel(), gridBagConstraints12);	
	}

	/**
	 * This method initializes verlaufskurveRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getVerlaufskurveRadioButton() {
		// Each getter builds its control on the first call and returns the same instance after
		// that, so calling it again never adds a second listener.
		if (verlaufskurveRadioButton == null) {
			verlaufskurveRadioButton = new JRadioButton();
			verlaufskurveRadioButton.setText("Verlaufskurve");
		}
		return verlaufskurveRadioButton;
	}

	/**
	 * This method initializes multiVerlaufskurveRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getMultiVerlaufskurveRadioButton() {
		if (multiVerlaufskurveRadioButton == null) {
			multiVerlaufskurveRadioButton = new JRadioButton();
			multiVerlaufskurveRadioButton.setText("Mehrere Verlaufskurven");
		}
		return multiVerlaufskurveRadioButton;
	}

	/**
	 * This method initializes spinnennetzRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getSpinnennetzRadioButton() {
		if (spinnennetzRadioButton == null) {
			spinnennetzRadioButton = new JRadioButton();
			spinnennetzRadioButton.setText(SpiderChartRenderer.getChartName());
			spinnennetzRadioButton.setEnabled(true);
			// An ActionListener fires only on user clicks or doClick, not on setSelected. Because
			// of this, setConfig selecting this button does not trigger the default time-point
			// selection.
			spinnennetzRadioButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					/* Masterfunktion:
					 * 
					 * Sobald das Radiobutton Spinnennetzgrafik ausgewählt wird
					 * und noch kein Messzeitpunkt gewählt ist,
					 * wird das Radiobutton Einzeitpunkt ausgewählt.
					 * 
					 */
					if(!spinneEinZeitpunktRadioButton.isSelected()
					&& !spinneZweiZeitpunkteRadioButton.isSelected())
						spinneEinZeitpunktRadioButton.setSelected(true);
				}
			});
		}
		return spinnennetzRadioButton;
	}

	/**
	 * This method initializes multiTests	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getMultiTests() {
		if (multiTests == null) {
			multiTests = new JCheckBox();
			multiTests.setText("Mehrere Frageb\u00f6gen in einer Grafik");
			
			// Setzt die Hauptgrafik auf mehrere Verlaufskurven, sobald die Checkbox ausgewaehlt wird
			multiTests.addItemListener(new java.awt.event.ItemListener() { 
				public void itemStateChanged(java.awt.event.ItemEvent e) {    
					if(e.getStateChange() == ItemEvent.SELECTED)
						getMultiVerlaufskurveRadioButton().setSelected(true);
				}
			});
		}
		return multiTests;
	}

	/**
	 * This method initializes spinneEinZeitpunktRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getSpinneEinZeitpunktRadioButton() {
		if (spinneEinZeitpunktRadioButton == null) {
			spinneEinZeitpunktRadioButton = new JRadioButton();
			spinneEinZeitpunktRadioButton.setText("Ein Messzeitpunkt");
			spinneEinZeitpunktRadioButton.setEnabled(true);
			
			/* Masterfunktion:
			 * 
			 * Sobald das Radiobutton Einzeitpunkt ausgewaehlt wird,
			 * wird das Radiobutton Spinnennetzgrafik ausgewaehlt.
			 * 
			 * */
			spinneEinZeitpunktRadioButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					// setSelected on the parent button fires no ActionEvent, so this call cannot
					// trigger the parent's listener and start a loop.
					spinnennetzRadioButton.setSelected(true);
				}
			});
		}
		return spinneEinZeitpunktRadioButton;
	}

	/**
	 * This method initializes spinneZweiZeitpunkteRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getSpinneZweiZeitpunkteRadioButton() {
		if (spinneZweiZeitpunkteRadioButton == null) {
			spinneZweiZeitpunkteRadioButton = new JRadioButton();
			spinneZweiZeitpunkteRadioButton.setText("Zwei Messzeitpunkte");
			spinneZweiZeitpunkteRadioButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					// Like the single time-point button, this detail button also selects the
					// spider chart as its parent, so clicking a detail always leaves a consistent
					// pair.
					spinnennetzRadioButton.setSelected(true);
				}
			});
		}
		return spinneZweiZeitpunkteRadioButton;
	}
	
	@Override
	public void setConfig(CommonConfigDetails config) {
		// The superclass receives the config before the null check, so passing null still reaches
		// it and then leaves every control unchanged.
		super.setConfig(config);
		if(config==null) return;

		// The cast requires the config to be a GraphicsConfigDetails, and graphicsType must be
		// non-null because equals is called on it. A type that matches none of the checks below
		// leaves the buttons as they were.
		GraphicsConfigDetails conf = (GraphicsConfigDetails)config;

		if(conf.graphicsType.equals(GraphicsType.graph))
			verlaufskurveRadioButton.setSelected(true);

		// multiGraph and multiGraphMultiTests share one radio button and differ only in the
		// checkbox state. Checking the box fires its item listener, which selects the same radio
		// button again and has no further effect.
		if(conf.graphicsType.equals(GraphicsType.multiGraph)){
			getMultiVerlaufskurveRadioButton().setSelected(true);
			getMultiTests().setSelected(false);
		}

		if(conf.graphicsType.equals(GraphicsType.multiGraphMultiTests)){
			getMultiVerlaufskurveRadioButton().setSelected(true);
			getMultiTests().setSelected(true);
		}
		
		// For the spider types, the detail button is set after the parent button. A detail
		// setSelected fires no ActionEvent, so the parent is not reselected through the listener.
		if(conf.graphicsType.equals(GraphicsType.spiderSingle)){
			getSpinnennetzRadioButton().setSelected(true);
			getSpinneEinZeitpunktRadioButton().setSelected(true);
		}

		if(conf.graphicsType.equals(GraphicsType.spiderDouble)){
			getSpinnennetzRadioButton().setSelected(true);
			getSpinneZweiZeitpunkteRadioButton().setSelected(true);
		}
		
		// Selecting the open spider button fires its item listener, which may already select the
		// single time point. The explicit call that follows makes the result independent of that.
		if(conf.graphicsType.equals(GraphicsType.spiderOpenSingle)){
			getSpinneOffenRadioButton().setSelected(true);
			getSpinneOffenEinZeitpunktRadioButton().setSelected(true);
		}

		if(conf.graphicsType.equals(GraphicsType.spiderOpenDouble)){
			getSpinneOffenRadioButton().setSelected(true);
			getSpinneOffenZweiZeitpunkteRadioButton().setSelected(true);
		}

		// When manual settings are off, the three fields keep their previous values and are only
		// disabled, so turning the option back on shows the last entered numbers.
		getManualAxisValuesCheckBox().setSelected(conf.manualAxisSettings);
		if (conf.manualAxisSettings) {
			getAxisMinimumTextField().setValue(conf.axisMinimum);
			getAxisMaximumTextField().setValue(conf.axisMaximum);
			getAxisStepSizeTextField().setValue(conf.axisStepSize);
		}
		// The explicit refresh is needed because setSelected fires no item event when the checkbox
		// state does not change. For example, an unchecked box on a fresh panel would otherwise
		// leave the fields enabled.
		refreshAxisFieldStates();

	}

	/**
	 * Anpassen der Feldstatus, je nach Einstellung der Skalenfelder.
	 */
	private void refreshAxisFieldStates() {
		// The three fields are enabled exactly when manual axis settings are checked. Both the
		// checkbox listener and setConfig call this method.
		boolean enabled = getManualAxisValuesCheckBox().isSelected();
		getAxisMinimumTextField().setEnabled(enabled);
		getAxisMaximumTextField().setEnabled(enabled);
		getAxisStepSizeTextField().setEnabled(enabled);
	}
	
	@Override
	public CommonConfigDetails getConfig() {
		
		// The superclass result is changed in place and returned. If no main button is selected,
		// graphicsType keeps whatever value that object already held.
		GraphicsConfigDetails conf = (GraphicsConfigDetails)super.getConfig();

		if(verlaufskurveRadioButton.isSelected())
			conf.graphicsType = GraphicsType.graph;

		// Each main button maps to a type; the checkbox or detail button only picks the variant.
		if(getMultiVerlaufskurveRadioButton().isSelected())
			if(getMultiTests().isSelected()) 
				conf.graphicsType = GraphicsType.multiGraphMultiTests;
			else conf.graphicsType = GraphicsType.multiGraph;

		// Any state other than the two-point button counts as single, including neither detail
		// being selected. For example, spider selected with no detail yields spiderSingle.
		if(spinnennetzRadioButton.isSelected())
			if(getSpinneZweiZeitpunkteRadioButton().isSelected())
				conf.graphicsType = GraphicsType.spiderDouble;
			else conf.graphicsType = GraphicsType.spiderSingle;

		if(spinneOffenRadioButton.isSelected())
			if(getSpinneOffenZweiZeitpunkteRadioButton().isSelected())
				conf.graphicsType = GraphicsType.spiderOpenDouble;
			else conf.graphicsType = GraphicsType.spiderOpenSingle;

		// When manual settings are off, the axis values in conf are left as the superclass
		// returned them rather than read from the fields.
		conf.manualAxisSettings= getManualAxisValuesCheckBox().isSelected();
		if (conf.manualAxisSettings) {
			// getValue returns the last committed value, not uncommitted text. The cast assumes
			// each field still holds a Double, as set by the getters or setConfig.
			conf.axisMinimum = (Double)getAxisMinimumTextField().getValue();
			conf.axisMaximum = (Double)getAxisMaximumTextField().getValue();
			conf.axisStepSize = (Double)getAxisStepSizeTextField().getValue();
		}
		
		return conf;
	}

	/**
	 * This method initializes spinneOffenRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getSpinneOffenRadioButton() {
		if (spinneOffenRadioButton == null) {
			spinneOffenRadioButton = new JRadioButton();
			spinneOffenRadioButton.setText(SpiderOpenChartRenderer.getChartName());
			// Unlike the spider-net button, this one uses an ItemListener. It runs on selection
			// and on deselection, and also on programmatic setSelected, so it can pick the default
			// single time point when another chart type is chosen.
			spinneOffenRadioButton.addItemListener(new java.awt.event.ItemListener() { 
				public void itemStateChanged(java.awt.event.ItemEvent e) {    
					/* Masterfunktion:
					 * 
					 * Sobald sich die Auswahl des Radiobuttons Spinnennetzgrafik Offen aendert
					 * und noch kein Messzeitpunkt gewaehlt ist,
					 * wird das Radiobutton Einzeitpunkt ausgewaehlt.
					 * 
					 * */
					if(!spinneOffenEinZeitpunktRadioButton.isSelected()
					&& !spinneOffenZweiZeitpunkteRadioButton.isSelected())
						spinneOffenEinZeitpunktRadioButton.setSelected(true);
				}
			});
		}
		return spinneOffenRadioButton;
	}

	/**
	 * This method initializes spinneOffenEinZeitpunktRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getSpinneOffenEinZeitpunktRadioButton() {
		if (spinneOffenEinZeitpunktRadioButton == null) {
			spinneOffenEinZeitpunktRadioButton = new JRadioButton();
			spinneOffenEinZeitpunktRadioButton.setText("Ein Messzeitpunkt");
			// Selecting this button by setSelected fires no ActionEvent, so the open spider
			// listener that selects it does not trigger this code in turn.
			spinneOffenEinZeitpunktRadioButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					/* Masterfunktion:
					 * 
					 * Sobald das Radiobutton Einzeitpunkt ausgewählt wird
					 * wird das Radiobutton Spinnennetzgrafik Offen ausgewählt.
					 * */
					spinneOffenRadioButton.setSelected(true);
				}
			});
		}
		return spinneOffenEinZeitpunktRadioButton;
	}

	/**
	 * This method initializes spinneOffenZweiZeitpunkteRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getSpinneOffenZweiZeitpunkteRadioButton() {
		if (spinneOffenZweiZeitpunkteRadioButton == null) {
			spinneOffenZweiZeitpunkteRadioButton = new JRadioButton();
			spinneOffenZweiZeitpunkteRadioButton.setText("Zwei Messzeitpunkte");
			// Mirrors the single time-point button: a user click on either open-spider detail
			// selects the open spider chart as its parent.
			spinneOffenZweiZeitpunkteRadioButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					/* Masterfunktion:
					 * 
					 * Sobald das Radiobutton Zweizeitpunkte ausgewählt wird
					 * wird das Radiobutton Spinnennetzgrafik Offen ausgewählt.
					 * 
					 * */
					spinneOffenRadioButton.setSelected(true);
				}
			});
		}
		return spinneOffenZweiZeitpunkteRadioButton;
	}

	/**
	 * This method initializes graphicsTypePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getGraphicsTypePanel() {
		if (graphicsTypePanel == null) {
			// The chart-type panel is one column of nine rows. Rows 2, 4, 5, 7 and 8 hold
			// dependent options and are indented 17 pixels to appear under their parent button in
			// rows 1, 3 and 6.
			GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
			gridBagConstraints42.anchor = GridBagConstraints.WEST;
			gridBagConstraints42.insets = new Insets(0, 17, 0, 0);
			gridBagConstraints42.gridx = 0;
			gridBagConstraints42.gridy = 8;
			gridBagConstraints42.fill=GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
			gridBagConstraints32.anchor = GridBagConstraints.WEST;
			gridBagConstraints32.insets = new Insets(0, 17, 0, 0);
			gridBagConstraints32.gridx = 0;
			gridBagConstraints32.gridy = 7;
			// weightx 1.0 lets column 0 take the panel's spare width; the other rows share that
			// column, so their left alignment is unaffected.
			gridBagConstraints32.weightx = 1.0;
			gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.anchor = GridBagConstraints.WEST;
			gridBagConstraints22.gridy = 6;
			gridBagConstraints22.gridx = 0;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 5;
			gridBagConstraints11.insets = new Insets(0, 17, 0, 0);
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 4;
			gridBagConstraints5.insets = new Insets(0, 17, 0, 0);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.gridy = 3;
			gridBagConstraints4.gridx = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 2;
			gridBagConstraints3.insets = new Insets(0, 17, 0, 0);
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.gridx = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.gridx = 0;
			graphicsTypePanel = new JPanel();
			graphicsTypePanel.setLayout(new GridBagLayout());
			graphicsTypePanel.setBorder(BorderFactory.createTitledBorder(null, "Grafiktyp", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			// Each getter creates its control on this first call, which is why the button fields
			// are non-null when initBG runs.
			graphicsTypePanel.add(getVerlaufskurveRadioButton(), gridBagConstraints1);
			graphicsTypePanel.add(getMultiVerlaufskurveRadioButton(), gridBagConstraints2);
			graphicsTypePanel.add(getMultiTests(), gridBagConstraints3);
			graphicsTypePanel.add(getSpinnennetzRadioButton(), gridBagConstraints4);
			graphicsTypePanel.add(getSpinneEinZeitpunktRadioButton(), gridBagConstraints5);
			graphicsTypePanel.add(getSpinneZweiZeitpunkteRadioButton(), gridBagConstraints11);
			graphicsTypePanel.add(getSpinneOffenRadioButton(), gridBagConstraints22);
			graphicsTypePanel.add(getSpinneOffenEinZeitpunktRadioButton(), gridBagConstraints32);
			graphicsTypePanel.add(getSpinneOffenZweiZeitpunkteRadioButton(), gridBagConstraints42);
		}
		return graphicsTypePanel;
	}

	/**
	 * This method initializes skalePropertyPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSkalePropertyPanel() {
		if (skalePropertyPanel == null) {
			// The axis panel has the checkbox in row 0 across six columns, and label/field pairs
			// for minimum, maximum and step size in row 1, columns 0 to 5.
			GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
			gridBagConstraints61.fill = GridBagConstraints.NONE;
			gridBagConstraints61.gridy = 1;
			gridBagConstraints61.weightx = 0.0;
			gridBagConstraints61.insets = new Insets(0, 5, 0, 5);
			// ipadx 40 widens each number field by 40 pixels beyond its preferred width, since
			// fill NONE would otherwise keep it as narrow as its text.
			gridBagConstraints61.ipadx = 40;
			gridBagConstraints61.anchor = GridBagConstraints.WEST;
			gridBagConstraints61.gridx = 5;
			GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
			gridBagConstraints51.gridx = 4;
			gridBagConstraints51.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints51.gridy = 1;
			stepSizeLabel = new JLabel();
			stepSizeLabel.setText("Schrittweite:");
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.NONE;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.weightx = 0.0;
			// The larger right inset of 20 separates the maximum field from the step-size label.
			gridBagConstraints4.insets = new Insets(0, 5, 0, 20);
			gridBagConstraints4.ipadx = 40;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.gridx = 3;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints3.gridy = 1;
			maximumLabel = new JLabel();
			maximumLabel.setText("Maximum:");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.NONE;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.weightx = 0.0;
			gridBagConstraints2.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints2.ipadx = 40;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.gridx = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(0, 21, 0, 5);
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.gridy = 1;
			minLabel = new JLabel();
			minLabel.setText("Minimum:");
			// No gridx or gridy is set here, so both stay RELATIVE; the checkbox is added first
			// and lands in row 0, above the labels placed in row 1.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 0.1D;
			gridBagConstraints.gridwidth = 6;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			skalePropertyPanel = new JPanel();
			skalePropertyPanel.setLayout(new GridBagLayout());
			skalePropertyPanel.setBorder(BorderFactory.createTitledBorder(null, "Achsen-Einstellungen", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), Color.black));
			skalePropertyPanel.add(getManualAxisValuesCheckBox(), gridBagConstraints);
			skalePropertyPanel.add(minLabel, gridBagConstraints1);
			skalePropertyPanel.add(getAxisMinimumTextField(), gridBagConstraints2);
			skalePropertyPanel.add(maximumLabel, gridBagConstraints3);
			skalePropertyPanel.add(getAxisMaximumTextField(), gridBagConstraints4);
			skalePropertyPanel.add(stepSizeLabel, gridBagConstraints51);
			skalePropertyPanel.add(getAxisStepSizeTextField(), gridBagConstraints61);
		}
		return skalePropertyPanel;
	}

	/**
	 * This method initializes manualAxisValuesCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getManualAxisValuesCheckBox() {
		if (manualAxisValuesCheckBox == null) {
			manualAxisValuesCheckBox = new JCheckBox();
			manualAxisValuesCheckBox.setText("Wertebereich und Schrittweite manuell festlegen");
			// Any change of the checkbox, user or programmatic, updates the three fields' enabled
			// state.
			manualAxisValuesCheckBox.addItemListener(new java.awt.event.ItemListener() { 
				public void itemStateChanged(java.awt.event.ItemEvent e) {    
					refreshAxisFieldStates();
				}
			});
		}
		return manualAxisValuesCheckBox;
	}

	/**
	 * This method initializes axisMinimumTextField	
	 * 	
	 * @return javax.swing.JFormattedTextField	
	 */
	private JFormattedTextField getAxisMinimumTextField() {
		if (axisMinimumTextField == null) {
			axisMinimumTextField = new JFormattedTextField();
			// Setting a Double here gives the field a number formatter and a Double value, which
			// the cast in getConfig relies on. These defaults (0, 10 and 0.5) show until setConfig
			// supplies manual values.
			axisMinimumTextField.setValue(new Double(0));
		}
		return axisMinimumTextField;
	}

	/**
	 * This method initializes axisMaximumTextField	
	 * 	
	 * @return javax.swing.JFormattedTextField	
	 */
	private JFormattedTextField getAxisMaximumTextField() {
		if (axisMaximumTextField == null) {
			axisMaximumTextField = new JFormattedTextField();
			// Default maximum of 10. With the minimum of 0 and step of 0.5, this gives 21 values
			// from 0 to 10 if the axis uses all three fields.
			axisMaximumTextField.setValue(new Double(10));
		}
		return axisMaximumTextField;
	}

	/**
	 * This method initializes axisStepSizeTextField	
	 * 	
	 * @return javax.swing.JFormattedTextField	
	 */
	private JFormattedTextField getAxisStepSizeTextField() {
		if (axisStepSizeTextField == null) {
			axisStepSizeTextField = new JFormattedTextField();
			// Default step size of 0.5; setConfig replaces it only when the stored configuration
			// has manual axis settings.
			axisStepSizeTextField.setValue(new Double(0.5));
		}
		return axisStepSizeTextField;
	}

}
