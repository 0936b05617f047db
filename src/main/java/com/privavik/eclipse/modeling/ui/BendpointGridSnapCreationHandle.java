/*
 * A handle for creating a bendpoint, whose drag tracker either snaps to the grid or keeps the new
 * point on a strict horizontal or vertical line. Orientation and the reference point are set on
 * the handle and passed straight to its tracker, and orientation also chooses the cursor.
 */
package com.privavik.eclipse.modeling.ui;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.handles.BendpointCreationHandle;

public class BendpointGridSnapCreationHandle extends BendpointCreationHandle {

    private boolean verticalOrientation;
    
    public BendpointGridSnapCreationHandle(ConnectionEditPart owner, int index, int locatorIndex) {
        super(owner, index, locatorIndex);
    }
 
    protected DragTracker createDragTracker() {
        ConnectionGridSnapBendpointTracker tracker;
        tracker = new ConnectionGridSnapBendpointTracker((ConnectionEditPart)getOwner(), getIndex());
        tracker.setType(RequestConstants.REQ_CREATE_BENDPOINT);
        // The cursor is read when the tracker is made. setVerticalOrientation sets the cursor
        // before it first asks for the tracker, so the directional cursor carries over.
        tracker.setDefaultCursor(getCursor());
        return tracker;
    }
    
    public void setVerticalOrientation(boolean value) {
        verticalOrientation = value;
        if (verticalOrientation) {
            setCursor(Cursors.getDirectionalCursor(PositionConstants.NORTH_SOUTH));
        } else {
            setCursor(Cursors.getDirectionalCursor(PositionConstants.EAST_WEST));
        }
        ((ConnectionGridSnapBendpointTracker)getDragTracker()).setVerticalOrientation(verticalOrientation);
    }
    
    public void setReferencePoint(Point location) {
        Point refPoint = location.getCopy();
        // A copy is converted from connection coordinates to absolute ones, which the tracker
        // compares with the mouse location. The caller's point is left unchanged.
        getConnection().translateToAbsolute(refPoint);
        ((ConnectionGridSnapBendpointTracker)getDragTracker()).setReferencePoint(refPoint);
    }

}
