/*
 * A drag tracker for connection bendpoints that builds requests carrying the Ctrl state and places
 * the point by one of two rules. If a reference point is set, one coordinate is pinned to it,
 * giving a strict horizontal or vertical segment. Otherwise the mouse location is snapped through
 * the diagram's SnapToHelper unless Alt is held. The helper is fetched on activate and cleared on
 * deactivate, so snapping applies only between those two calls.
 */
package com.privavik.eclipse.modeling.ui;

import com.privavik.eclipse.modeling.parts.IYFilesDiagramEditPart;
import com.privavik.eclipse.modeling.policy.ModelerBendpointRequest;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.tools.ConnectionBendpointTracker;

public class ConnectionGridSnapBendpointTracker extends ConnectionBendpointTracker {

    /**
     * Obtained from the parent of the connection's target edit part. While it is null, the
     * location is used unsnapped.
     */
    private SnapToHelper snapToHelper;
    /**
     * Read only when referencePoint is non-null. True pins x and false pins y.
     */
    boolean verticalOrientation;
    private Point referencePoint;
    
    public ConnectionGridSnapBendpointTracker(ConnectionEditPart editpart, int index){
        super(editpart, index);
    }
    
    public void activate() {
        super.activate();
        if (getConnectionEditPart() != null) {
            // Requires the parent of the target to be an IYFilesDiagramEditPart, otherwise the
            // cast throws.
            IYFilesDiagramEditPart configDiagramPart = (IYFilesDiagramEditPart)getConnectionEditPart().getTarget().getParent();
            if (configDiagramPart != null) {
                snapToHelper = configDiagramPart.getAdapter(SnapToHelper.class);
            }
        }
    }
    
    public void deactivate() {
        snapToHelper = null;
        super.deactivate();
    }

    /**
     * Uses the subclass so that updateSourceRequest can cast the request and set the Ctrl flag.
     */
    protected Request createSourceRequest() {
        ModelerBendpointRequest request = new ModelerBendpointRequest();
        request.setType(getType());
        request.setIndex(getIndex());
        request.setSource(getConnectionEditPart());
        return request;
    }

    /**
     * With a reference point, one coordinate stays fixed: vertical keeps the reference x, for
     * example reference (50,80) and mouse (120,95) give (50,95). Otherwise the point snaps unless
     * Alt is held.
     */
    protected void updateSourceRequest() {
        ModelerBendpointRequest request = (ModelerBendpointRequest)getSourceRequest();
        Point resultPoint;
        if (referencePoint != null) {//Use reference point to create strict H or V bendpoint
            if (verticalOrientation) {
                resultPoint = new Point(referencePoint.x, getLocation().y);
            } else {
                resultPoint = new Point(getLocation().x, referencePoint.y);
            }
        } else {
            if (!getCurrentInput().isAltKeyDown() && snapToHelper != null) {
                PrecisionPoint result = new PrecisionPoint(getLocation());
                PrecisionPoint snapPoint = new PrecisionPoint(getLocation());
                // Snaps in both directions. snapPoint is the input and result receives the snapped
                // location.
                snapToHelper.snapPoint(request, PositionConstants.HORIZONTAL | PositionConstants.VERTICAL, snapPoint, result);
                resultPoint = new Point(result.x, result.y);
            } else {
                resultPoint = getLocation();
            }
        }
        // The Ctrl state is recorded on every update, so the request always reflects the latest
        // key state.
        request.setCtrlPressed(getCurrentInput().isControlKeyDown());
        request.setLocation(resultPoint);
    }
    
    public void setVerticalOrientation(boolean value) {
        verticalOrientation = value;
    }

    public void setReferencePoint(Point point) {
        referencePoint = point;
    }
    
}
