/*
 * Draws a bipolar profile on a horizontal XYPlot whose rows are the elements. Rows are labelled on
 * the left and right by the two sets of pole descriptions and by a third axis with element
 * descriptions, while values run along the bottom. Dataset 0 is drawn by a line renderer, datasets
 * 1 and 2 are invisible copies that only drive the extra axes, and dataset 3 holds the optional
 * mean and deviation band for the first pit. getPlotOrChart sets up the axes and renderers, then
 * fillTheData loads the datasets, and getHeight grows the chart with the element count.
 */
package draratec.graphics.renderer;

import java.awt.Color;

import draratec.graphics.renderer.freechartext.SymbolAxis2;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.labels.XYSeriesLabelGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.DeviationRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeriesCollection;
import org.jfree.ui.RectangleInsets;

public class SpiderOpenChartRenderer extends MyChartRenderer {

	public static String getChartName() {
		return "Bipolare Darstellung";

	}


	public JFreeChart getPlotOrChart() {
		String testName = getTestName();

		XYPlot plot = new XYPlot();
		// Horizontal orientation turns the domain axes vertical, so TOP_OR_RIGHT puts axis 1 on
		// the right and BOTTOM_OR_LEFT puts axes 0 and 2 on the left.
		plot.setOrientation(PlotOrientation.HORIZONTAL);

		// Domain-Achse (links)
		SymbolAxis2 domainAxis = new SymbolAxis2("", getPoleDescriptionsLeft());
		domainAxis.setAxisLineVisible(true);
		domainAxis.setTickMarksVisible(false);
		domainAxis.setTickLabelInsets(new RectangleInsets(0, 5, 0, 10));
		plot.setDomainAxis(domainAxis);

		// Domain-Achse (rechts)
		SymbolAxis2 domainAxis2 = new SymbolAxis2("", getPoleDescriptionsRight());
		domainAxis2.setAxisLineVisible(false);
		domainAxis2.setTickMarksVisible(false);
		domainAxis2.setTickLabelInsets(new RectangleInsets(0, 5, 0, 10));
		plot.setDomainAxis(1, domainAxis2);
		plot.setDomainAxisLocation(1, AxisLocation.TOP_OR_RIGHT);


		SymbolAxis2 axis3 = new SymbolAxis2("", getElementDescriptions(-1));
		axis3.setAxisLineVisible(false); 
		axis3.setTickMarksVisible(false);
		axis3.setTickLabelInsets(new RectangleInsets(0, 0, 0, 0));
		plot.setDomainAxis(2, axis3);
		plot.setDomainAxisLocation(2, AxisLocation.BOTTOM_OR_LEFT);

		// Range-Achse (unten)		
		NumberAxis rangeAxis = new NumberAxis(
			(isEffectStrengthEnabled() || isZTransformEnabled() ? "" :  "Roh-") + "Wert");
		if (isManualAxisSettingsEnabled()) {
			rangeAxis.setLowerBound(getLowerBound4Axis());
			rangeAxis.setUpperBound(getUpperBound4Axis());
			rangeAxis.setTickUnit(new NumberTickUnit(getStepSize4Axis()));
		}

		plot.setRangeAxis(rangeAxis);

		plot.setDomainGridlinesVisible(true);
		
		XYLineAndShapeRenderer mainRenderer = new XYLineAndShapeRenderer();
		XYLineAndShapeRenderer invisibleRenderer = new XYLineAndShapeRenderer();
		// Draws lines but no shapes; series 0 gets a light blue fill for the band and a blue line.
		DeviationRenderer deviationRenderer = new DeviationRenderer(true, false);
		deviationRenderer.setSeriesFillPaint(0, new Color(200, 200, 255));
		deviationRenderer.setSeriesPaint(0, Color.BLUE);
		
		// Blank legend labels plus hidden lines and shapes keep the axis-driving copies out of
		// sight.
		invisibleRenderer.setLegendItemLabelGenerator(new XYSeriesLabelGenerator() {
			@Override
			public String generateLabel(XYDataset ds, int series) {
				return "";
			}
		});
		invisibleRenderer.setLinesVisible(false);
		invisibleRenderer.setShapesVisible(false);

		plot.setRenderer(mainRenderer);
		plot.setRenderer(1, invisibleRenderer); // invisibleRenderer nur für rechte Domain-Achse
		// The same renderer instance serves both index 1 and index 2.
		plot.setRenderer(2, invisibleRenderer); // invisibleRenderer nur für 3. Domain-Achse
		plot.setRenderer(3, deviationRenderer); // Abweichung Mittelwert

		JFreeChart chart = new JFreeChart(testName, JFreeChart.DEFAULT_TITLE_FONT, plot, true);

		fillTheData(chart);

		return chart;
	}

	public int getMaxPitsSupported() {
		return 2;
	}

	public boolean isPoleDescriptionSupported() {
		return true;
	}
	
	public void fillTheData(JFreeChart chart) {
		XYPlot plot = (XYPlot)chart.getPlot();
		XYSeriesCollection seriesCollection = getDataset4SpiderOpen();
		plot.setDataset(seriesCollection);
		// Datasets 1 and 2 repeat the main data so the right and third axes autorange to the same
		// span as the left axis, and their labels line up with its rows. They are copies, since the
		// plot looks up a dataset's renderer (and legend) by the dataset's first index.
		plot.setDataset(1, getDataset4SpiderOpen()); // Wird für unsichtbare, rechte Domain-Achse gebraucht
		plot.setDataset(2, getDataset4SpiderOpen()); // Wird für 3. Domain-Achse gebraucht
		plot.mapDatasetToDomainAxis(1, 1);
		plot.mapDatasetToDomainAxis(2, 2);

		String chartTitle = chart.getTitle().getText();	

		if (isStatisticsEnabled()) {
			// Only the first pit is passed here, so a second pit gets no deviation band.
			YIntervalSeriesCollection avgAndStdDevDataSet = getStatisticsDataset4SpiderOpen(getFirstPit(), -1);
			plot.setDataset(3, avgAndStdDevDataSet);
		}
		
		chart.setTitle(chartTitle);
	}

	public int getHeight() {
		// The height grows by 60 per element: 5 elements give 200 + 300 = 500.
		return 200 + ( 60 * getElementCount());
	}
}
