/*
 * Checks the point-in-time, value transformation and provider/role/patient panels on the sample
 * database. Each test presets conf with test 1 and the patient of session 1011, hands it to a
 * panel through setConfig and changes the panel's lists. It then reads the result back through
 * checkValuesValid or getConfig.
 */
package draratec.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import entity.Klient;
import entity.Therapeut;
import entity.ZPT_Rollen;

import javax.swing.JList;

import org.junit.Before;
import org.junit.Test;

import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;
import draratec.config.SampleCompare;
import draratec.graphics.renderer.PitIdentifier;

import persister.KlientPersister;
import persister.PersisterFactory2;
import persister.TherapeutPersister;

import testutil.SampleDb;

/**
 * Point in time and provider/role/patient selection on the sample database.
 */
public class GraphicsSelectionPanelsTest {

	private PersisterFactory2 pf;
	private GraphicsConfigDetails conf;

	@Before
	public void setUp() throws Exception {
		pf = SampleDb.openFactory();
		conf = new GraphicsConfigDetails();
		conf.tests.add(pf.getTestPersister().retrieve(1));
		conf.patient = ((KlientPersister) pf.getPersister(Klient.class)).retrieveByTestsessionId(1011);
	}

	@Test
	public void pointsInTimeOfThePatientAreShownAndWritten() {
		// The single preset point in time must show up as the list's selection.
		conf.pointInTime.add(new PitIdentifier(2, "Diagnostiksitzung", 1));
		TimeOfSampleSelectionPanel panel = new TimeOfSampleSelectionPanel(pf);
		panel.setConfig(conf);
		JList list = panel.getPitList();
		// The patient has four points in time.
		assertEquals(4, list.getModel().getSize());
		assertEquals("[2. Diagnostiksitzung]", list.getSelectedValuesList().toString());

		list.setSelectedIndices(new int[] { 0, 1, 2 });
		// a line graph takes any number of points in time
		assertNull(panel.checkValuesValid());
		// Writes the three selected points into conf.pointInTime, replacing the preset one.
		panel.getConfig();
		assertEquals("[1. Diagnostiksitzung, 2. Diagnostiksitzung, 3. Diagnostiksitzung]",
				conf.pointInTime.toString());
	}

	@Test
	public void tooManyPointsInTimeAreRefused() {
		// The limit on points in time depends on conf.graphicsType, so the type is set before
		// setConfig.
		conf.graphicsType = GraphicsType.spiderDouble;
		TimeOfSampleSelectionPanel panel = new TimeOfSampleSelectionPanel(pf);
		panel.setConfig(conf);
		panel.getPitList().setSelectedIndices(new int[] { 0, 1, 2 });
		// checkValuesValid returns the message text when the choice is invalid and null when it is
		// valid.
		assertEquals("Für die Grafikart \"Spinnennetz mit zwei Messzeitpunkten\" können höchstens 2 "
				+ "Messzeitpunkte gewählt werden.", panel.checkValuesValid());
		panel.getPitList().setSelectedIndices(new int[] { 0, 1 });
		assertNull(panel.checkValuesValid());
	}

	@Test
	public void normValueTransformationFallsBackWithoutOneTest() {
		// With test 2 added and no norm value names chosen, getConfig replaces specialNormValues
		// with allPatients and leaves the names empty.
		conf.tests.add(pf.getTestPersister().retrieve(2));
		conf.zTransformationEnabled = true;
		conf.transformSample = SampleCompare.specialNormValues;
		ValueTransformationPanel panel = new ValueTransformationPanel(pf);
		panel.setConfig(conf);
		panel.getConfig();
		assertEquals(SampleCompare.allPatients, conf.transformSample);
		assertTrue(conf.transformNormValueNames.isEmpty());
	}

	@Test
	public void patientsFollowTheChosenProvider() {
		TherapeutPersister tp = (TherapeutPersister) pf.getPersister(Therapeut.class);
		conf.provider = tp.retrieveByLoginName("root");
		ZPT_Rollen role = new ZPT_Rollen();
		role.dbRollenNr = 2;
		conf.providerRole = role;
		ProviderRolePatientSelectionPanel panel = new ProviderRolePatientSelectionPanel(pf);
		panel.setConfig(conf);
		// Role 2 is shown by its name. The provider's list holds two patients, and the preset
		// patient is selected.
		assertEquals("Bezugstherapeut", panel.getRoleList().getSelectedValue().toString());
		assertEquals(2, panel.getPatientList().getModel().getSize());
		assertEquals(conf.patient, panel.getPatientList().getSelectedValue());

		Therapeut other = tp.retrieveByLoginName("mkraus");
		// Choosing another provider reloads the patient list, which then holds one patient with
		// nothing selected until setSelectedIndex.
		panel.getProviderList().setSelectedValue(other, false);
		JList patients = panel.getPatientList();
		assertEquals(1, patients.getModel().getSize());
		assertNull(patients.getSelectedValue());
		patients.setSelectedIndex(0);
		// getConfig takes the provider and patient from the lists; the role stays as preset.
		panel.getConfig();
		assertEquals(other, conf.provider);
		assertEquals("Probe, Paul", conf.patient.toString());
		assertEquals(role, conf.providerRole);
	}
}
