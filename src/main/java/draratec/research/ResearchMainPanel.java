/*
 * A Swing panel that lists the research config's variables and lets the user append descriptive
 * data variables to them. setConfig casts the config to ResearchConfigDetails and pushes
 * conf.variables into the JList. The button opens SelectDescriptiveDataPanel through
 * showDetailPanel and, if that panel was closed by OK, appends its new variables to the same
 * config and calls setConfig again. Each widget is created by its getter on first call and reused
 * afterwards, so the scroll pane and setConfig share one JList instance.
 */
package draratec.research;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.ResearchConfigDetails;

import persister.PersisterFactory;

/**
 * Main panel of the research mask: lists the variables chosen so far and adds descriptive data
 * variables chosen in SelectDescriptiveDataPanel.
 */
public class ResearchMainPanel extends FGPanel {

	private JLabel variablesLabel = null;

	private JScrollPane variablesScrollPane = null;

	private JList variablesList = null;

	private JPanel commandButtonPanel = null;

	private JButton descriptiveDataButton = null;

	public ResearchMainPanel(PersisterFactory pf) {
		super(pf);
		initialize();
	}

	/**
	 * Shows the config's variables.
	 */
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		// The cast throws ClassCastException for any config that is not a ResearchConfigDetails.
		ResearchConfigDetails conf = (ResearchConfigDetails) config;
		setListData(getVariablesList(), conf.variables);
	}

	private void initialize() {
		variablesLabel = new JLabel();
		variablesLabel.setText("Gew\u00E4hlte Variablen");
		setLayout(new BorderLayout(5, 5));
		add(variablesLabel, BorderLayout.NORTH);
		add(getVariablesScrollPane(), BorderLayout.CENTER);
		add(getCommandButtonPanel(), BorderLayout.SOUTH);
	}

	private JScrollPane getVariablesScrollPane() {
		if (variablesScrollPane == null) {
			variablesScrollPane = new JScrollPane();
			variablesScrollPane.setViewportView(getVariablesList());
		}
		return variablesScrollPane;
	}

	private JList getVariablesList() {
		if (variablesList == null) {
			variablesList = new JList();
		}
		return variablesList;
	}

	private JPanel getCommandButtonPanel() {
		if (commandButtonPanel == null) {
			commandButtonPanel = new JPanel();
			commandButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			commandButtonPanel.add(getDescriptiveDataButton());
		}
		return commandButtonPanel;
	}

	private JButton getDescriptiveDataButton() {
		if (descriptiveDataButton == null) {
			descriptiveDataButton = new JButton();
			descriptiveDataButton.setText("Beschreibende Daten hinzuf\u00FCgen...");
			descriptiveDataButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showSelectDescriptiveDataPanel();
				}
			});
		}
		return descriptiveDataButton;
	}

	/**
	 * Opens the choice of descriptive data; closed by OK, its new variables are appended to the
	 * config's variables and the list is refreshed.
	 */
	protected void showSelectDescriptiveDataPanel() {
		SelectDescriptiveDataPanel p = new SelectDescriptiveDataPanel(getPersisterFactory());
		showDetailPanel(p, "Beschreibende Daten w\u00E4hlen");
		// On any close other than OK, the config and the list stay unchanged.
		if (p.isClosedByOk()) {
			ResearchConfigDetails conf = (ResearchConfigDetails) getConfig();
			// Adds to the variables of the config object the panel already holds, then re-runs
			// setConfig so the JList is refilled from the enlarged collection.
			conf.variables.addAll(p.getNewVariables());
			setConfig(conf);
		}
	}
}
