package draratec.graphics;

import entity.Klient;
import entity.Therapeut;
import entity.ZPT_Rollen;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;

import persister.KlientPersister;
import persister.PersisterFactory;
import persister.TherapeutPersister;
import persister.ZPT_RollenPersister;

/**
 * Panel for choosing provider, role and patient of a graphics configuration. The patient list
 * holds the patients of the selected provider and is refilled when the provider changes. Writes
 * conf.provider, conf.providerRole and conf.patient.
 */
public class ProviderRolePatientSelectionPanel extends FGPanel {

	private JLabel providerLabel = null;
	private JLabel roleLabel = null;
	private JLabel patientLabel = null;
	private JList providerList = null;
	private JList roleList = null;
	private JList patientList = null;

	public ProviderRolePatientSelectionPanel(PersisterFactory pf) {
		super(pf);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Column 0 provider, 1 role, 2 patient; row 0 the labels, row 1 the lists.
		providerLabel = new JLabel();
		providerLabel.setText("Dienstleister:");
		roleLabel = new JLabel();
		roleLabel.setText("Rolle:");
		patientLabel = new JLabel();
		patientLabel.setText("Patient:");
		this.setLayout(new GridBagLayout());
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridy = 0;
		labelConstraints.anchor = GridBagConstraints.WEST;
		labelConstraints.insets = new Insets(3, 5, 3, 5);
		GridBagConstraints listConstraints = new GridBagConstraints();
		listConstraints.gridy = 1;
		listConstraints.fill = GridBagConstraints.BOTH;
		listConstraints.weightx = 1.0;
		listConstraints.weighty = 1.0;
		listConstraints.insets = new Insets(3, 5, 3, 5);
		labelConstraints.gridx = listConstraints.gridx = 0;
		this.add(providerLabel, labelConstraints);
		this.add(createScrollPane(getProviderList()), listConstraints);
		labelConstraints.gridx = listConstraints.gridx = 1;
		this.add(roleLabel, labelConstraints);
		this.add(createScrollPane(getRoleList()), listConstraints);
		labelConstraints.gridx = listConstraints.gridx = 2;
		this.add(patientLabel, labelConstraints);
		this.add(createScrollPane(getPatientList()), listConstraints);
	}

	private JScrollPane createScrollPane(JList list) {
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setPreferredSize(new Dimension(180, 200));
		return scrollPane;
	}

	/**
	 * This method initializes providerList
	 *
	 * @return javax.swing.JList
	 */
	JList getProviderList() {
		if (providerList == null) {
			providerList = new JList();
			providerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			providerList.setVisibleRowCount(10);
			providerList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting()) {
						refillPatients();
					}
				}
			});
		}
		return providerList;
	}

	/**
	 * This method initializes roleList
	 *
	 * @return javax.swing.JList
	 */
	JList getRoleList() {
		if (roleList == null) {
			roleList = new JList();
			roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			roleList.setVisibleRowCount(10);
		}
		return roleList;
	}

	/**
	 * This method initializes patientList
	 *
	 * @return javax.swing.JList
	 */
	JList getPatientList() {
		if (patientList == null) {
			patientList = new JList();
			patientList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			patientList.setVisibleRowCount(10);
		}
		return patientList;
	}

	/**
	 * Fills the patient list with the patients of the selected provider (none without a
	 * provider), keeping the selected patient when the new list holds it.
	 */
	private void refillPatients() {
		Therapeut provider = (Therapeut) getProviderList().getSelectedValue();
		Object patient = getPatientList().getSelectedValue();
		List<Klient> patients = provider == null ? new ArrayList<Klient>()
				: ((KlientPersister) getPersisterFactory().getPersister(Klient.class))
						.retrieveByTherapeut(provider);
		selectSingle(getPatientList(), patients, patient);
	}

	/**
	 * Sets the list data and selects the element equal to selected, if any.
	 */
	private void selectSingle(JList list, List all, Object selected) {
		setListData(list, all);
		if (selected != null) {
			addListSelection(list, selected);
		}
		// addListSelection allows several intervals; only one element can be chosen here.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
		List<Therapeut> providers =
			((TherapeutPersister) getPersisterFactory().getPersister(Therapeut.class)).retrieveAll();
		List<ZPT_Rollen> roles =
			((ZPT_RollenPersister) getPersisterFactory().getPersister(ZPT_Rollen.class))
					.retrieveMany("1 = 1");
		selectSingle(getRoleList(), roles, conf.providerRole);
		// Selecting the provider refills the patient list, in which the patient is then selected.
		selectSingle(getProviderList(), providers, conf.provider);
		if (conf.patient != null) {
			addListSelection(getPatientList(), conf.patient);
			getPatientList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
	}

	@Override
	public CommonConfigDetails getConfig() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) super.getConfig();
		conf.provider = (Therapeut) getProviderList().getSelectedValue();
		conf.providerRole = (ZPT_Rollen) getRoleList().getSelectedValue();
		conf.patient = (Klient) getPatientList().getSelectedValue();
		return conf;
	}
}
