package draratec.config;

import persister.PersisterFactory;

/**
 * Basis der Konfigurationen, die zwischen den Masken (FGPanel) weitergereicht werden.
 */
public abstract class CommonConfigDetails {

	/**
	 * Liest die Konfiguration aus ihrer gespeicherten Textform. Konfigurationen ohne Textform
	 * überschreiben dies nicht.
	 */
	public void setConfigFromString(PersisterFactory pf, String s) {
	}
}
