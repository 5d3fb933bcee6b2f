package draratec.config;

import entity.AnswerScalePoint;
import entity.PIT;

import java.util.ArrayList;
import java.util.List;

import draratec.config.Variable.DescriptiveDataCategory;

/**
 * Einstellungen der Forschermaske. Die tmp-Listen halten die Auswahl der Unter-Masken, bis daraus
 * Variablen werden. Keine Textform.
 */
public class ResearchConfigDetails extends CommonConfigDetails {

	/** In SelectDescriptiveDataPanel gewählte beschreibende Daten */
	public List<DescriptiveDataCategory> tmpDescriptiveDataList = new ArrayList<DescriptiveDataCategory>();

	/** In SelectPitAndKindPanel gewählte Messzeitpunkte der Diagnosen */
	public List<PIT> tmpDiagnosisPit = new ArrayList<PIT>();

	/** In SelectPitAndKindPanel gewählte Diagnose-Arten */
	public List<AnswerScalePoint> tmpDiagnosisKind = new ArrayList<AnswerScalePoint>();

	/** Die bisher gewählten Variablen */
	public List<Variable> variables = new ArrayList<Variable>();
}
