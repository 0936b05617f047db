/*
 * A root edit part that keeps the grid layer it creates, so that preference-driven grid color
 * changes can be passed on to that layer.
 */
package com.privavik.eclipse.modeling.parts;

import org.eclipse.gef.editparts.GridLayer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.jface.preference.IPreferenceStore;

public class ModelerScalableFreeformRootEditPart extends ScalableFreeformRootEditPart {

    private ModelerGridLayer gridLayer;
    
    protected GridLayer createGridLayer()
    {
        gridLayer = new ModelerGridLayer();
        return gridLayer;
    }

    /**
     * gridLayer is assigned only in createGridLayer, so call this after the root's layers exist.
     */
    public void setPreferenceStore(IPreferenceStore store)
    {
        gridLayer.setPreferenceStore(store);
    }
    
    public void updateGridColor() {
        gridLayer.updateGridColor();
    }
    
}
