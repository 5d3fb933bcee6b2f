/*
 * STAND-IN: steht für die Druckbibliothek des Praxisprogramms (nicht Teil dieses Projekts).
 * Der Drucker ist ein Gerät; statt zu drucken, schreibt dieser Stand-in eine PostScript-Datei
 * (siehe Zpt_Utils.Zpt_Print, der die Arbeit tut).
 */
package TherOS_Utils;

import java.awt.Component;

import Zpt_Utils.Zpt_Print;

/**
 * Stand-in der Druckfunktion: wandelt fileBase + ".html" in die PostScript-Datei
 * fileBase + ".ps" um.
 */
public class TherOS_Print {

	/**
	 * @see Zpt_Print#convert2psAndPrint(Component, String, String)
	 */
	public static void convert2psAndPrint(Component parent, String fileBase, String type) {
		Zpt_Print.convert2psAndPrint(parent, fileBase, type);
	}
}
