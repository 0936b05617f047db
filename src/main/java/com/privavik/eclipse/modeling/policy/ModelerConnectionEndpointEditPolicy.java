/*
 * While a connection end is dragged to reconnect, this policy swaps the connection's orthogonal
 * router for a plain Manhattan router, then restores it when the feedback is erased.
 * showSourceFeedback saves the router and its constraint into fields and eraseSourceFeedback reads
 * them back, so the two must run in that order for each drag.
 */
package com.privavik.eclipse.modeling.policy;

import com.privavik.eclipse.modeling.core.layout.OrthogonalConnectionRouter;

import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.requests.ReconnectRequest;

public class ModelerConnectionEndpointEditPolicy extends ConnectionEndpointEditPolicy{

    /**
     * Saved from the connection when feedback starts. These stay null until a drag begins on an
     * orthogonally routed connection.
     */
    private OrthogonalConnectionRouter ocRouter;
    private List ocConstraints;

    public void eraseSourceFeedback(Request request)
    {
        if (REQ_RECONNECT_TARGET.equals(request.getType()) || REQ_RECONNECT_SOURCE.equals(request.getType()))
        {
            if (ocRouter !=null) {
                // The saved constraint is put back before the router is reinstalled, so the
                // restored router routes with it.
                ocRouter.setConstraint(getConnection(),ocConstraints);
                getConnection().setConnectionRouter(ocRouter);
            }
            eraseConnectionMoveFeedback((ReconnectRequest) request);
        }
    }

    public void showSourceFeedback(Request request)
    {
        if (REQ_RECONNECT_SOURCE.equals(request.getType()) || REQ_RECONNECT_TARGET.equals(request.getType()))
        {
            Connection connection = getConnection();
            if (connection.getConnectionRouter() instanceof OrthogonalConnectionRouter) {
                ocRouter = (OrthogonalConnectionRouter) connection.getConnectionRouter();
                ocConstraints = (List) ocRouter.getConstraint(connection);
                // The swap lasts only for the drag; eraseSourceFeedback puts the saved router
                // back.
                connection.setConnectionRouter(new ManhattanConnectionRouter());
            }
            showConnectionMoveFeedback((ReconnectRequest) request);
        }
    }
    
}
