package draratec.research;

import static org.junit.Assert.assertEquals;

import entity.AnswerScalePoint;
import entity.PIT;

import org.junit.Test;

import draratec.config.ResearchConfigDetails;

import testutil.SampleDb;

/**
 * The choice of diagnosis points in time and kinds restores the config's selection by key.
 */
public class SelectPitAndKindPanelTest {

	@Test
	public void selectionIsRestoredByKeyAndUnknownEntriesAreDropped() throws Exception {
		ResearchConfigDetails conf = new ResearchConfigDetails();
		conf.tmpDiagnosisPit.add(pit(1, 2));
		conf.tmpDiagnosisPit.add(pit(9, 1)); // no such point in time in the database
		AnswerScalePoint kind = new AnswerScalePoint();
		kind.dbId = 15;
		conf.tmpDiagnosisKind.add(kind);
		SelectPitAndKindPanel p = new SelectPitAndKindPanel(SampleDb.openFactory());
		p.setConfig(conf);

		ResearchConfigDetails out = p.getConfig();

		assertEquals("[2. Diagnostiksitzung]", out.tmpDiagnosisPit.toString());
		assertEquals("[Nebendiagnose]", out.tmpDiagnosisKind.toString());
	}

	private static PIT pit(long type, long counter) {
		PIT p = new PIT();
		p.dbSessionTypeNo = type;
		p.dbCounter = counter;
		return p;
	}
}
