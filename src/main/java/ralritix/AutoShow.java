/*
 * Chooses between the graphics configuration dialog and a directly shown bipolar or line chart.
 */
package ralritix;

public enum AutoShow {
	CONFIG_DIALOG,
	CHART_BIPOLAR,
	CHART_LINE
}
