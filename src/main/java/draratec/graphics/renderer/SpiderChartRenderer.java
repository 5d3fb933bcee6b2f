/*
 * Builds a radar chart on a PolarPlot2 for at most two pits, with one angle tick per displayed
 * element. getPlotOrChart sets up the radial axis and binds colors to series indices, then calls
 * fillTheData. That method loads the pit series and, when statistics are on, appends the
 * statistics series to the same collection, so the color indices assume the pit series come first.
 */
package draratec.graphics.renderer;

import java.awt.Color;
import java.util.Set;

import draratec.graphics.ElementIdentifier;
import draratec.graphics.renderer.freechartext.PolarPlot2;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.renderer.DefaultPolarItemRenderer;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

public class SpiderChartRenderer extends MyChartRenderer {

	public static String getChartName() {
		return "Spinnennetz";
	}

	

	public JFreeChart getPlotOrChart() {
		String testName = getTestName();

		PolarPlot2 plot = new PolarPlot2();

		NumberAxis rangeAxis = new NumberAxis();
		rangeAxis.setAxisLineVisible(false);
		rangeAxis.setTickMarksVisible(false);
		rangeAxis.setTickLabelInsets(new RectangleInsets(0, 0, 0, 0));

		if (isManualAxisSettingsEnabled()) {
			rangeAxis.setLowerBound(getLowerBound4Axis());
			rangeAxis.setUpperBound(getUpperBound4Axis());
			// The manual step is installed as the only standard tick unit, so automatic tick
			// selection can pick nothing else.
			TickUnits tu = new TickUnits();
			tu.add(new NumberTickUnit(getStepSize4Axis()));
			rangeAxis.setStandardTickUnits(tu);
		}
		else {
			rangeAxis.setTickUnit(new NumberTickUnit(1d));
		}

		plot.setAxis(rangeAxis);

		DefaultPolarItemRenderer renderer = new DefaultPolarItemRenderer();
		plot.setRenderer(renderer);

		plot.setAngleLabelsVisible(true);
		plot.clearAngleTicks(); // wird von fillTheData() gesetzt

		int i = 0;
		renderer.setSeriesPaint(i++, Color.BLUE, false);
		// A second pit series exists only when there is more than one pit, so the statistics
		// colors start at index 1 or 2.
		if (getPitCount() > 1) {
			renderer.setSeriesPaint(i++, Color.RED, false);
		}

		if (isStatisticsEnabled()) {
			Color stdDevColor = Color.LIGHT_GRAY;
			
			// Two filled series, light gray and then white, are kept out of the legend; the index
			// after them is drawn dark gray.
			renderer.setSeriesFilled(i, true);
			renderer.setSeriesVisibleInLegend(i, false);
			renderer.setSeriesPaint(i++, stdDevColor, false);
			
			renderer.setSeriesFilled(i, true);
			renderer.setSeriesVisibleInLegend(i, false);
			renderer.setSeriesPaint(i++, Color.WHITE, true);
			
			renderer.setSeriesPaint(i, Color.DARK_GRAY);
			
		}

		JFreeChart chart = new JFreeChart(testName, JFreeChart.DEFAULT_TITLE_FONT, plot, true);

		fillTheData(chart);

		return chart;
	}
	
	public void fillTheData(JFreeChart chart) {
		PolarPlot2 plot = (PolarPlot2)chart.getPlot();
		XYSeriesCollection seriesCollection = getDataset4Spider();
		plot.setDataset(seriesCollection);

		Set<ElementIdentifier> elements = getDisplayedElementIds();
		// The size check avoids a division by zero when no element is displayed.
		if (elements.size() != 0) {
			// Integer division: 5 elements give 72 degrees, with ticks at 0, 72, 144, 216 and 288;
			// 7 elements give 51, which leaves a 54-degree gap before the first tick.
			int degreeStep = 360 / elements.size();
			int i = 0;
			for (ElementIdentifier element : elements) {
				plot.addAngleTick(i, element.toString());
				i += degreeStep;
			}
		}

		String chartTitle = chart.getTitle().getText();	

		if (isStatisticsEnabled()) {
			// The statistics series are added after the pit series, so they take the indices that
			// getPlotOrChart colored for them.
			addStatisticsDataset4Spider(seriesCollection);
		}
		
		chart.setTitle(chartTitle);
	}

	public int getMaxPitsSupported() {
		return 2;
	}

	public boolean isPoleDescriptionSupported() {
		return false;
	}
}
