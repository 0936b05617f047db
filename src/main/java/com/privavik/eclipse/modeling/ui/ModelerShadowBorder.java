/*
 * A border that draws a black outline with a one-pixel gray shadow along the right and bottom
 * edges. Its insets reserve 1 pixel at the top and left and 2 at the right and bottom.
 */
package com.privavik.eclipse.modeling.ui;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class ModelerShadowBorder extends AbstractBorder {
    
    protected Insets insets = new Insets(1, 1, 2, 2);
    private static final Color dropshadow1 = new Color(null, 0x99, 0x99, 0x99);
    private static final Color dropshadow2 = new Color(null, 0xdf, 0xdf, 0xdf);
    
    public Insets getInsets(IFigure fig) {
        return insets;
    }    
    public boolean isOpaque() {
        return true;
    }
    public void paint(IFigure figure, Graphics g, Insets in) {
        Rectangle r = getPaintRectangle(figure,in);
        g.setLineWidth(1);
        // The shrink by 2 keeps the shadow, drawn after a 1,1 shift, inside the paint area. For
        // example, a 100x50 area gives an outline over x 0–98 and y 0–48, with shadow lines at x
        // 99 and y 49.
        r.width -= 2;
        r.height -= 2;
        g.setForegroundColor( ColorConstants.black);
        g.drawRectangle(r);
        r.translate(1,1);
        g.setForegroundColor(dropshadow1);
        g.drawLine(r.getTopRight(), r.getBottomRight());
        g.drawLine(r.getBottomLeft(), r.getBottomRight());
    }    
}
