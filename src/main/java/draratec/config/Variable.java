package draratec.config;

import entity.PIT;
import entity.Test;

/**
 * Eine in der Forschermaske gewählte Variable. Diagnose-Variablen (Diagnose, Schweregrad,
 * Sicherheit) gehören zu einer Diagnose-Nummer, einer Art und einem Messzeitpunkt.
 */
public class Variable {

	/** Art der Daten einer Variablen */
	public enum DataType {
		descriptive
	}

	/** Beschreibende Daten zu Patient, Therapeut und Therapie; toString ist die Beschriftung */
	public enum DescriptiveDataCategory {
		patientAge("Alter des Patienten"),
		patientSex("Geschlecht des Patienten"),
		patientMartialStatus("Familienstand des Patienten"),
		patientJob("Beruf des Patienten"),
		patientDiagnoses("Diagnose"),
		patientDiagnosisSeverity("Schweregrad der Diagnose"),
		patientDiagnosisReliability("Sicherheit der Diagnose"),
		therapistNo("Nummer des Therapeuten"),
		therapistAge("Alter des Therapeuten"),
		therapistExperience("Berufserfahrung des Therapeuten"),
		therapistSex("Geschlecht des Therapeuten"),
		therapyState("Stand der Therapie"),
		therapySessionCounter("Anzahl der Therapiesitzungen"),
		therapyCanceled("Therapie abgebrochen");

		private final String label;

		DescriptiveDataCategory(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/** Sitzungsbezug: Zählart, Nummer der Sitzung, Messzeitpunkt */
	public static class Counter {
		public CountType countType;
		public int noOfSession;
		public PIT pitOfSession;
	}

	public DataType dataType;

	public DescriptiveDataCategory descriptiveDataCategory;

	public Counter counter = new Counter();

	public Test test;

	/** Nummer der Diagnose (ab 1) */
	public int descDiagCounter;

	/** Art der Diagnose (Skalenwert) */
	public int descDiagKind;

	/** Messzeitpunkt der Diagnose */
	public PIT descDiagPit;

	/**
	 * Diagnose-Variablen z.B. "Diagnose 1 (Art 1, 1. Diagnostiksitzung)", sonst die Beschriftung
	 * der Kategorie.
	 */
	@Override
	public String toString() {
		if (descriptiveDataCategory == DescriptiveDataCategory.patientDiagnoses
				|| descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisSeverity
				|| descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisReliability) {
			return descriptiveDataCategory + " " + descDiagCounter + " (Art " + descDiagKind + ", "
					+ descDiagPit + ")";
		}
		return String.valueOf(descriptiveDataCategory);
	}
}
