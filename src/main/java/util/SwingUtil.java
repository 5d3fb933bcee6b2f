package util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

public class SwingUtil {

	/**
	 * Setzt das Fenster in die Mitte des Bildschirms.
	 */
	public static void centerWindow(Window w) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		w.setLocation(Math.max(0, (screen.width - w.getWidth()) / 2),
				Math.max(0, (screen.height - w.getHeight()) / 2));
	}

	/**
	 * Zeigt oder versteckt den Container mit allen enthaltenen Komponenten.
	 */
	public static void setVisible4ContainerComponents(Container c, boolean visible) {
		for (Component comp : c.getComponents()) {
			comp.setVisible(visible);
		}
		c.setVisible(visible);
	}
}
