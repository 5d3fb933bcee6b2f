package draratec.graphics.renderer.freechartext;

import org.jfree.chart.axis.SymbolAxis;

/**
 * Symbolachse der bipolaren Darstellung: Wert i der Achse trägt die Beschriftung symbols[i]
 * (Pole bzw. Namen der Testwerte, eine Zeile je Testwert).
 */
public class SymbolAxis2 extends SymbolAxis {

	private static final long serialVersionUID = 1L;

	public SymbolAxis2(String label, String[] symbols) {
		super(label, symbols);
	}
}
