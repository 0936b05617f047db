/*
 * A bendpoint request that also records whether Ctrl was held. The grid-snap tracker fills this in
 * each time it updates the request.
 */
package com.privavik.eclipse.modeling.policy;

import org.eclipse.gef.requests.BendpointRequest;

public class ModelerBendpointRequest extends BendpointRequest {

    private boolean ctrlPressed;
    
    public boolean isCtrlPressed() {
        return ctrlPressed;
    }
    
    public void setCtrlPressed(boolean ctrlPressed) {
        this.ctrlPressed = ctrlPressed;
    }
    
}
