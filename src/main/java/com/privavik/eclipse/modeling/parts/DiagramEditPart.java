/*
 * Declares an edit part contract for diagrams that accept layout results, either from a grid
 * layouter or as a draw2d compound directed graph with a mapping, and that switch between free and
 * automatic layout.
 */
package com.privavik.eclipse.modeling.parts;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.gef.GraphicalEditPart;

public interface DiagramEditPart extends GraphicalEditPart {

    /**
     * Values for setLayoutMode and getLayoutMode.
     */
    final public static int FREE_LAYOUT = 0;
    
    final public static int AUTO_LAYOUT = 1;
    
    public void applyGridLayouterResults(HashMap gridLayouterResults);

    public void applyGraphResults(CompoundDirectedGraph graph, Map mapping);
    
    public int getLayoutMode();
    
    public void setLayoutMode(int layoutMode);
    
}
