/*
 * A GEF grid layer that reads its line color from a JFace preference store under GRID_COLOR_PREF.
 * Setting the store applies the color at once, and updateGridColor reads it again later.
 */
package com.privavik.eclipse.modeling.parts;

import org.eclipse.gef.editparts.GridLayer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.Color;

public class ModelerGridLayer extends GridLayer {

    public static final String GRID_COLOR_PREF = "Grid Color";
    private IPreferenceStore store;

    public void setPreferenceStore(IPreferenceStore store)
    {
        this.store = store;
        updateGridColor();        
    }
    
    public void updateGridColor() {
        // The store must be set before this runs. Each call makes a new SWT Color from the stored
        // RGB value.
        setForegroundColor(new Color(null,PreferenceConverter.getColor(store, GRID_COLOR_PREF)));
    }
    
}
