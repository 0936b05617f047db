/*
 * Stand-in for yWorks' yFiles (a commercial library that no registry here serves): only the
 * members this project, its tests and its example call.
 */
package y.layout;

import y.geom.YPoint;
import y.geom.YRectangle;

/**
 * Centres an edge label on the middle of the edge between its end nodes' centres.
 */
public class EdgeLabelModel {

    /**
     * Returns the label's upper-left corner.
     */
    public YPoint getLabelPlacement(YRectangle labelBounds, EdgeLayout edgeLayout,
            NodeLayout sourceLayout, NodeLayout targetLayout, Object modelParameter) {
        // This stub ignores edgeLayout and modelParameter, whereas yFiles label models place the
        // label by the parameter.
        double centerX = (sourceLayout.getCenterX() + targetLayout.getCenterX()) / 2;
        double centerY = (sourceLayout.getCenterY() + targetLayout.getCenterY()) / 2;
        return new YPoint(centerX - labelBounds.width / 2, centerY - labelBounds.height / 2);
    }
}
