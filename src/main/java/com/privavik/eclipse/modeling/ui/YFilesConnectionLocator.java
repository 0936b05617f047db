/*
 * Places a connection label at the center of the spot where the yFiles edge label model puts it.
 * The placement uses the label's box, the edge layout and the layouts of both end nodes from the
 * yFiles graph.
 */
package com.privavik.eclipse.modeling.ui;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

import y.base.Edge;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayout;

public class YFilesConnectionLocator extends ConnectionLocator {
    
    private EdgeLabelLayout labelLayout;
    private DefaultLayoutGraph yGraph;
    private Edge yEdge;
        
    public YFilesConnectionLocator(Connection connection, DefaultLayoutGraph graph, Edge edge, EdgeLabelLayout labelLayout) {
        super(connection);
        this.yGraph = graph;
        this.yEdge = edge;
        this.labelLayout = labelLayout;
    }
    
    protected Point getLocation(PointList points) {
        YRectangle labelBounds = labelLayout.getBox();
    	YPoint labelCorner = labelLayout.getLabelModel().getLabelPlacement(labelBounds,
    			yGraph.getEdgeLayout(yEdge),
                yGraph.getNodeLayout(yEdge.source()), yGraph.getNodeLayout(yEdge.target()),
                labelLayout.getModelParameter());
    	// The model returns the label's corner, so half the box size is added to reach its center.
    	// For example, corner (40,20) with a 30x10 box gives (55,25).
    	return new Point(labelCorner.x+labelBounds.width/2.0, labelCorner.y+labelBounds.height/2.0);
    }

}
