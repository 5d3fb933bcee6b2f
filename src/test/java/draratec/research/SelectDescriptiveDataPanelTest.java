/*
 * Checks how SelectDescriptiveDataPanel turns the chosen descriptive data categories into
 * variables and back into a config. Both tests show a fixed output order that does not depend on
 * the input order: patient age comes first and therapist number last.
 */
package draratec.research;

import static org.junit.Assert.assertEquals;

import entity.AnswerScalePoint;
import entity.PIT;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import draratec.config.CountType;
import draratec.config.ResearchConfigDetails;
import draratec.config.Variable;
import draratec.config.Variable.DescriptiveDataCategory;

import persister.AnswerScalePointPersister;
import persister.PersisterFactory2;

import testutil.SampleDb;

/**
 * The descriptive data choice on the sample data: expansion of diagnoses and the checkbox round
 * trip.
 */
public class SelectDescriptiveDataPanelTest {

	@Test
	public void newVariablesExpandDiagnosesPerKindAndPointInTime() throws Exception {
		PersisterFactory2 pf = SampleDb.openFactory();
		List<PIT> pits = pf.getPITPersister().retrieveAll();
		// The first entry of this scale is the single diagnosis kind chosen.
		AnswerScalePoint mainDiagnosis = ((AnswerScalePointPersister) pf.getPersister(AnswerScalePoint.class))
				.retrieveScale(99, 2).get(0);
		ResearchConfigDetails conf = new ResearchConfigDetails();
		conf.tmpDescriptiveDataList.addAll(Arrays.asList(DescriptiveDataCategory.therapistNo,
				DescriptiveDataCategory.patientDiagnoses, DescriptiveDataCategory.patientAge));
		// 1. and 2. Diagnostiksitzung; kind 1 has diagnoses only at the first
		conf.tmpDiagnosisPit.addAll(pits.subList(0, 2));
		conf.tmpDiagnosisKind.add(mainDiagnosis);
		SelectDescriptiveDataPanel p = new SelectDescriptiveDataPanel(pf);
		p.setConfig(conf);

		// The diagnoses category expands into three variables, for the diagnosis, its severity and
		// its certainty, for each chosen kind and point in time that holds diagnoses. Here that is
		// one kind at one point, so three variables result.
		List<Variable> l = p.getNewVariables();

		assertEquals("[Alter des Patienten, Diagnose 1 (Art 1, 1. Diagnostiksitzung), "
				+ "Schweregrad der Diagnose 1 (Art 1, 1. Diagnostiksitzung), "
				+ "Sicherheit der Diagnose 1 (Art 1, 1. Diagnostiksitzung), Nummer des Therapeuten]",
				l.toString());
		// Age is counted independently of sessions. A diagnosis variable is tied to the uncounted
		// session at the point in time it came from, here the first.
		assertEquals(CountType.sessionIndependent, l.get(0).counter.countType);
		assertEquals(CountType.uncountedSession, l.get(2).counter.countType);
		assertEquals(pits.get(0), l.get(2).counter.pitOfSession);
	}

	@Test
	public void configRoundTripKeepsFixedOrderAndDropsCategoriesWithoutCheckBox() throws Exception {
		ResearchConfigDetails conf = new ResearchConfigDetails();
		conf.tmpDescriptiveDataList.addAll(Arrays.asList(DescriptiveDataCategory.therapyCanceled,
				DescriptiveDataCategory.patientJob, DescriptiveDataCategory.patientDiagnosisSeverity,
				DescriptiveDataCategory.patientAge));
		SelectDescriptiveDataPanel p = new SelectDescriptiveDataPanel(SampleDb.openFactory());
		p.setConfig(conf);

		// The output is sorted into the fixed order, and patientDiagnosisSeverity, chosen
		// directly, is dropped.
		assertEquals(Arrays.asList(DescriptiveDataCategory.patientAge, DescriptiveDataCategory.patientJob,
				DescriptiveDataCategory.therapyCanceled), p.getConfig().tmpDescriptiveDataList);
	}
}
