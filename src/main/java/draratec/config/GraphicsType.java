/*
 * Kinds of chart, each with a German display label; the spider labels take their chart name from
 * the renderer classes. The predicates group the constants into line, closed-spider and
 * open-spider families, and getRequestedPitCount gives how many points in time each family uses.
 */
package draratec.config;

import draratec.graphics.renderer.SpiderChartRenderer;
import draratec.graphics.renderer.SpiderOpenChartRenderer;

public enum GraphicsType {
    
    graph("Verlaufskurve"),
    multiGraph("Mehrere Verlaufskurven"),
    multiGraphMultiTests("Mehrere Verlaufskurven mit mehreren Fragebögen"),
    spiderSingle(SpiderChartRenderer.getChartName() + " mit einem Messzeitpunkt"),
    spiderDouble(SpiderChartRenderer.getChartName() + " mit zwei Messzeitpunkten"),
    spiderOpenSingle(SpiderOpenChartRenderer.getChartName() + " mit einem Messzeitpunkt"),
    spiderOpenDouble(SpiderOpenChartRenderer.getChartName() + " mit zwei Messzeitpunkten");
    
    private final String value;

    GraphicsType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
    
    public boolean isLineType() {
        return this == graph || this == multiGraph 
                || this == multiGraphMultiTests;
    }

    /**
     * Covers only the closed spider variants; the open ones are in isSpiderOpenType, so each
     * constant satisfies exactly one of the three predicates.
     */
    public boolean isSpiderType() {
        return this == spiderSingle || this == spiderDouble;
    }
    
    public boolean isSpiderOpenType() {
        return this == spiderOpenSingle || this == spiderOpenDouble;
    }
    
    /**
     * Integer.MAX_VALUE for the line types means no upper limit; single variants take 1 and double
     * variants 2. No current constant reaches -1, but a new constant not added to a case would.
     */
    public int getRequestedPitCount() {
        switch(this) {
            case graph:
            case multiGraph:
            case multiGraphMultiTests:
                return Integer.MAX_VALUE;
            case spiderSingle:
            case spiderOpenSingle:
                return 1;
            case spiderDouble:
            case spiderOpenDouble:
                return 2;
            default:
                return -1;
        }        
    }
}
