/*
 * A root component policy that makes its host the target for requests of one configured type and
 * leaves all other requests to the default behavior. It also converts a location into the
 * coordinates of the host's content pane.
 */
package com.privavik.eclipse.modeling.policy;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

public class ModelerRootComponentEditPolicy extends RootComponentEditPolicy {

    private String requestId;

    public ModelerRootComponentEditPolicy(String requestId)
    {
        this.requestId = requestId; 
    }
    
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.RootComponentEditPolicy#getTargetEditPart(org.eclipse.gef.Request)
     */
    public EditPart getTargetEditPart(Request request) {
        
        // The match is an exact equality of the request type with the id given to the constructor.
        if (requestId.equals(request.getType()))
            return getHost();
        else
            return super.getTargetEditPart(request);
    }

    /**
     * Changes the given point in place and returns it. translateToRelative brings it in from
     * absolute coordinates, then translateFromParent moves it into the content pane's own
     * coordinates.
     */
    protected Point getViewportTranslatedLocation(Point location) {
        IFigure pane = ((GraphicalEditPart)getHost()).getContentPane();
        pane.translateToRelative(location);
        pane.translateFromParent(location);
        return location;
    }


}
