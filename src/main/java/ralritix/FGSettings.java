/*
 * Loads fgsettings.properties from the classpath once into a shared instance, and parses three
 * test and scale numbers from it on each call.
 */
package ralritix;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Einstellungen aus der Datei fgsettings.properties (im Klassenpfad).
 */
public class FGSettings {

	private static FGSettings instance;

	private final Properties props = new Properties();

	private FGSettings() {
		try {
			InputStream in = FGSettings.class.getResourceAsStream("/fgsettings.properties");
			// An IOException while reading ends in IllegalStateException. getInstance then leaves
			// instance null, so the next call tries again.
			props.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("fgsettings.properties kann nicht gelesen werden", e);
		}
	}

	public static synchronized FGSettings getInstance() {
		if (instance == null) {
			instance = new FGSettings();
		}
		return instance;
	}

	private long getLong(String key) {
		// A missing key gives null and thus a NullPointerException. Surrounding spaces are removed
		// first, so " 12 " parses as 12, while "abc" throws NumberFormatException.
		return Long.parseLong(props.getProperty(key).trim());
	}

	/** Test, dessen Antwortskalen die Diagnosen beschreiben */
	public long getDiagnosisTestNo() {
		return getLong("diagnosisTestNo");
	}

	/** Antwortskala der Diagnosen (zpt_diagnose.diagnose) */
	public long getDiagnosisAnswerScaleNo() {
		return getLong("diagnosisAnswerScaleNo");
	}

	/** Antwortskala der Diagnose-Arten (zpt_diagnose.art) */
	public long getDiagnosisKindAnswerScaleNo() {
		return getLong("diagnosisKindAnswerScaleNo");
	}
}
