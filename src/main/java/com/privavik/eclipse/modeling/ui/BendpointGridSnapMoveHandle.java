/*
 * A handle for moving an existing bendpoint. It uses the grid-snapping bendpoint tracker with the
 * move-bendpoint request type and the handle's own cursor.
 */
package com.privavik.eclipse.modeling.ui;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.handles.BendpointMoveHandle;

public class BendpointGridSnapMoveHandle extends BendpointMoveHandle {

    public BendpointGridSnapMoveHandle(ConnectionEditPart owner, int index, int locatorIndex) {
        super(owner, index, locatorIndex);
    }

    protected DragTracker createDragTracker() {
        ConnectionGridSnapBendpointTracker tracker;
        tracker = new ConnectionGridSnapBendpointTracker((ConnectionEditPart)getOwner(), getIndex());
        tracker.setType(RequestConstants.REQ_MOVE_BENDPOINT);
        tracker.setDefaultCursor(getCursor());
        return tracker;
    }
    
}
