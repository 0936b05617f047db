package com.privavik.eclipse.modeling.core.layout;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * Routes a connection from its source anchor through its bendpoints (the List constraint) to its
 * target anchor with horizontal and vertical segments only. Where two successive points differ in
 * both x and y, an elbow is added: first horizontal, then vertical.
 */
public class OrthogonalConnectionRouter extends BendpointConnectionRouter {

    public void route(Connection conn) {
        // The bendpoint router lays out anchor, bendpoints, anchor; this pass only adds elbows
        // between them.
        super.route(conn);
        PointList points = conn.getPoints();
        PointList orthogonal = new PointList();
        Point last = points.getFirstPoint();
        orthogonal.addPoint(last);
        for (int i = 1; i < points.size(); i++) {
            Point next = points.getPoint(i);
            if (last.x != next.x && last.y != next.y)
                orthogonal.addPoint(next.x, last.y);
            orthogonal.addPoint(next);
            last = next;
        }
        conn.setPoints(orthogonal);
    }

}
