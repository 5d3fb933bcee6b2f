/*
 * Builds a category line chart titled with the test name and fills it with per-element data.
 * getPlotOrChart creates the chart without data, rotates the category labels, applies optional
 * manual axis bounds, adds a statistics renderer if needed and runs the shared default setup. It
 * then calls fillTheData, which puts the line data at dataset index 0 and, when statistics are on,
 * the mean and deviation data at index 1.
 */
package draratec.graphics.renderer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StatisticalLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class LineChartRenderer extends MyChartRenderer {

	public static String getChartName() {
		return "Verlaufskurve";
	}
	
	/**
	 * There is no limit on the number of pits, unlike the spider renderers, which cap it at 2.
	 */
	public int getMaxPitsSupported() {
		return Integer.MAX_VALUE;
	}

	public JFreeChart getPlotOrChart() {
		String testName = getTestName();

		JFreeChart chart = ChartFactory.createLineChart(
			testName, // chart title
			null, // domain axis label
			null, // range axis label
			null, // data
			PlotOrientation.VERTICAL,
			true, // include legend
			true,
			true
		);

		CategoryPlot plot = chart.getCategoryPlot();
		// Index 0 gets an empty dataset so that the shared setup below runs on a plot that has
		// one; fillTheData replaces it.
		DefaultCategoryDataset catDataSet = new DefaultCategoryDataset();
		plot.setDataset(0, catDataSet);

		CategoryAxis domainAxis = plot.getDomainAxis();
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		if (isManualAxisSettingsEnabled()) {
			rangeAxis.setLowerBound(getLowerBound4Axis());
			rangeAxis.setUpperBound(getUpperBound4Axis());
			rangeAxis.setTickUnit(new NumberTickUnit(getStepSize4Axis()));
		}

		if (isStatisticsEnabled()) {
			// Index 1 pairs this renderer with the statistics dataset that fillTheData stores at
			// the same index.
			plot.setRenderer(1, new StatisticalLineAndShapeRenderer());
		}

		plotAndRendererDefaultConfig(chart);
		fillTheData(chart);

		return chart;
	}	
	
	public boolean isPoleDescriptionSupported() {
		return false;
	}
	
	public void fillTheData(JFreeChart chart) {
		CategoryPlot plot = (CategoryPlot)chart.getPlot();
		CategoryDataset seriesCollection = getDataset4Line();		
		plot.setDataset(seriesCollection);
		
		// The title is read before the datasets change and written back after them, so the title
		// text on exit equals the text on entry.
		String chartTitle = chart.getTitle().getText();
		
		if (isStatisticsEnabled()) {			
			CategoryDataset avgAndStdDevDataSet = getStatisticsDataset4Line();
			plot.setDataset(1, avgAndStdDevDataSet);
		}
		
		chart.setTitle(chartTitle);
		
		if (getElementCount() == 1) {
			// Wenn die Kurve nur ein Element hat, ist auch das Element im Subtitle aufgeführt
			chart.addSubtitle(new TextTitle(getDisplayedElementIds().toString()));			
		}
		
		// Sends one change notification after the datasets and subtitle are updated, so listeners
		// redraw once.
		chart.fireChartChanged();
	}
}
