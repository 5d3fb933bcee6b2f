package draratec.graphics.renderer.freechartext;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.ui.TextAnchor;

/**
 * Polardiagramm, dessen Winkelbeschriftungen genau die mit clearAngleTicks() /
 * addAngleTick(int, String) gesetzten Ticks sind (statt der gleichmäßigen Gradzahlen des
 * PolarPlot), z.B. ein Testwertname je Speiche des Spinnennetzes.
 */
public class PolarPlot2 extends PolarPlot {

	private static final long serialVersionUID = 1L;

	private final List<NumberTick> angleTicks2 = new ArrayList<NumberTick>();

	/**
	 * Entfernt alle gesetzten Winkel-Ticks.
	 */
	public void clearAngleTicks() {
		angleTicks2.clear();
		fireChangeEvent();
	}

	/**
	 * Fügt einen Winkel-Tick mit eigener Beschriftung hinzu.
	 * @param degrees Winkel in Grad
	 * @param label Beschriftung
	 */
	public void addAngleTick(int degrees, String label) {
		angleTicks2.add(new NumberTick(Double.valueOf(degrees), label,
				calculateTextAnchor(degrees), TextAnchor.CENTER, 0.0));
		fireChangeEvent();
	}

	/**
	 * Die gesetzten Ticks, in der Reihenfolge ihres Hinzufügens.
	 */
	@Override
	protected List refreshAngleTicks() {
		return new ArrayList<NumberTick>(angleTicks2);
	}
}
