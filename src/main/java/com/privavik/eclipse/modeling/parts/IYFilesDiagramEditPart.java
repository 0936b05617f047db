/*
 * Declares an edit part contract for diagrams backed by a yFiles layout graph. It exposes that
 * graph and its node and edge maps, takes results from grid and yFiles layouters and routers, and
 * switches among four layout modes.
 */
package com.privavik.eclipse.modeling.parts;

import java.util.HashMap;

import org.eclipse.gef.GraphicalEditPart;

import y.base.EdgeMap;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;

public interface IYFilesDiagramEditPart extends GraphicalEditPart {

    /**
     * Layout mode values for setLayoutMode. The first two have the same values as the
     * DiagramEditPart constants.
     */
    final public static int FREE_LAYOUT = 0;
    
    final public static int AUTO_LAYOUT = 1;
    
    final public static int INCREMENTAL_LAYOUT = 2;
    
    final public static int NO_LAYOUT = 3;
    

    public int getLayoutMode();
    
    public void setLayoutMode(int layoutMode);

    public boolean newDiagram();
    
    public DefaultLayoutGraph getGraph();
    
    public NodeMap getNodeMap();
    
    public EdgeMap getEdgeMap();
    
    public void applyGridLayouterResults(HashMap gridLayouterResults);

    public void applyYFilesLayouterResults();

    public void applyYFilesRouterResults();

    public boolean resetNodeSizes();
    
    public void resetRouting();

    public void saveExtensionIfRequired();
}
