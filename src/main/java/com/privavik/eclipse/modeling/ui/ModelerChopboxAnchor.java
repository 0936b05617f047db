/*
 * A connection anchor that, when the reference point lies within the figure's horizontal or
 * vertical span, ends the connection straight on the facing side rather than aiming at the center.
 * All other references fall back to the chopbox rule.
 */
package com.privavik.eclipse.modeling.ui;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class ModelerChopboxAnchor extends ChopboxAnchor {

    public ModelerChopboxAnchor(IFigure owner) {
        super(owner);
    }

    public Point getLocation(Point reference) {
        
        Rectangle r = Rectangle.SINGLETON;
        r.setBounds(getBox());
        // Shifting by -1 and growing by 1 extends the box one pixel up and left while right() and
        // bottom() stay put. For example, bounds (10,10,20,20) become (9,9,21,21).
        r.translate(-1,-1);
        r.resize(1,1);
        getOwner().translateToAbsolute(r);
        
        // If the reference is inside the x range, the anchor sits on the top or bottom edge at the
        // reference's x. For example, box (9,9,21,21) with reference (15,100) gives (15,30).
        if (r.x <= reference.x && reference.x < r.right()) {
            if (reference.y > r.y)
                return new Point(reference.x,r.bottom());
            else
                return new Point(reference.x,r.y);
        } else if (r.y <= reference.y && r.bottom() >= reference.y) {
            if (reference.x > r.x)
                return new Point(r.right(),reference.y);
            else
                return new Point(r.x,reference.y);
        } else {
            return super.getLocation(reference);
        }
    }
   
    protected Rectangle getBox() {
        return getOwner().getBounds();
    }
}
