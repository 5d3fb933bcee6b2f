package draratec.config;

/**
 * Bezug einer Forschungs-Variablen auf Sitzungen: unabhängig von einer Sitzung, oder an einen
 * Messzeitpunkt gebunden statt an eine gezählte Sitzung.
 */
public enum CountType {
	sessionIndependent,
	uncountedSession
}
