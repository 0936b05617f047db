/*
 * Tests the modeler's diagram pieces on a live GEF viewer. The factory picks each part by model
 * type: the contents list becomes a Diagram, its two rectangles become Box parts, and the shared
 * LINK string becomes the Link between them. That Link is routed orthogonally through (150, 40).
 * Its extra policy keeps the last bendpoint request it shows feedback for, and drag returns that
 * request, so handle tests read the location the handle computed. Other tests cover the grid
 * colour, reconnect feedback and the root component edit policy.
 */
package com.privavik.eclipse.modeling.policy;

import static org.junit.Assert.*;

import com.privavik.eclipse.modeling.core.layout.OrthogonalConnectionRouter;
import com.privavik.eclipse.modeling.parts.IYFilesDiagramEditPart;
import com.privavik.eclipse.modeling.parts.ModelerScalableFreeformRootEditPart;
import com.privavik.eclipse.modeling.ui.BendpointGridSnapCreationHandle;
import com.privavik.eclipse.modeling.ui.BendpointGridSnapMoveHandle;
import com.privavik.eclipse.modeling.ui.ModelerChopboxAnchor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.Tool;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 1, 4, 5 and 6 on a GEF viewer: two boxes joined by an orthogonally routed connection.
 */
public class DiagramViewerTest {

    /**
     * Box compares models by identity, so these exact instances mark the source and target boxes;
     * LINK is the connection's model and its registry key.
     */
    private static final Rectangle SOURCE = new Rectangle(20, 20, 60, 40);
    private static final Rectangle TARGET = new Rectangle(200, 150, 60, 40);
    private static final String LINK = "link";

    /** The caller's diagram part, handing in a SnapToGrid helper. */
    static class Diagram extends AbstractGraphicalEditPart implements IYFilesDiagramEditPart {
        /**
         * A freeform layer with a FreeformLayout places each box at the rectangle that Box sets as
         * its constraint.
         */
        protected IFigure createFigure() {
            FreeformLayer layer = new FreeformLayer();
            layer.setLayoutManager(new FreeformLayout());
            return layer;
        }
        protected void createEditPolicies() {}
        /**
         * The children are always the two boxes, whatever list is the contents.
         */
        protected List getModelChildren() { return List.of(SOURCE, TARGET); }
        /**
         * Creates a new SnapToGrid on each call; it takes its spacing from the viewer's grid
         * spacing property, which is 10 by 10 here.
         */
        public Object getAdapter(Class key) {
            return key == SnapToHelper.class ? new SnapToGrid(this) : super.getAdapter(key);
        }
        public int getLayoutMode() { return FREE_LAYOUT; }
        public void setLayoutMode(int layoutMode) {}
        public boolean newDiagram() { return false; }
        public y.layout.DefaultLayoutGraph getGraph() { return null; }
        public y.base.NodeMap getNodeMap() { return null; }
        public y.base.EdgeMap getEdgeMap() { return null; }
        public void applyGridLayouterResults(HashMap gridLayouterResults) {}
        public void applyYFilesLayouterResults() {}
        public void applyYFilesRouterResults() {}
        public boolean resetNodeSizes() { return false; }
        public void resetRouting() {}
        public void saveExtensionIfRequired() {}
    }

    static class Box extends AbstractGraphicalEditPart implements NodeEditPart {
        protected IFigure createFigure() { return new RectangleFigure(); }
        protected void createEditPolicies() {}
        /**
         * The rectangle model is the box's layout constraint, so SOURCE sits at (20, 20) and
         * TARGET at (200, 150), both 60 by 40.
         */
        protected void refreshVisuals() {
            ((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), getModel());
        }
        /**
         * Only SOURCE has LINK as a source connection and only TARGET as a target one, so GEF
         * makes one Link part that joins them.
         */
        protected List getModelSourceConnections() { return getModel() == SOURCE ? List.of(LINK) : List.of(); }
        protected List getModelTargetConnections() { return getModel() == TARGET ? List.of(LINK) : List.of(); }
        /**
         * Both ends use the modeler's chopbox anchor on the box figure.
         */
        public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) { return new ModelerChopboxAnchor(getFigure()); }
        public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) { return new ModelerChopboxAnchor(getFigure()); }
        public ConnectionAnchor getSourceConnectionAnchor(Request request) { return null; }
        public ConnectionAnchor getTargetConnectionAnchor(Request request) { return null; }
    }

    /**
     * The Link's feedback policy sets this, and drag reads it back.
     */
    private ModelerBendpointRequest lastRequest;

    /**
     * An inner class so that its feedback policy can write lastRequest of the running test.
     */
    class Link extends AbstractConnectionEditPart {
        protected IFigure createFigure() {
            PolylineConnection connection = new PolylineConnection();
            connection.setConnectionRouter(new OrthogonalConnectionRouter());
            connection.setRoutingConstraint(Collections.singletonList(new AbsoluteBendpoint(150, 40)));
            return connection;
        }
        protected void createEditPolicies() {
            // The endpoint policy is the one under test; the second policy only records bendpoint
            // requests shown as source feedback.
            installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ModelerConnectionEndpointEditPolicy());
            installEditPolicy("feedback", new GraphicalEditPolicy() {
                public void showSourceFeedback(Request request) {
                    if (request instanceof ModelerBendpointRequest)
                        lastRequest = (ModelerBendpointRequest) request;
                }
            });
        }
    }

    private Shell shell;
    private ScrollingGraphicalViewer viewer;
    private ModelerScalableFreeformRootEditPart root;

    @Before
    public void createViewer() {
        shell = new Shell(Display.getDefault());
        shell.setLayout(new FillLayout());
        // The shell is smaller than the diagram, which reaches 260 by 190, so the canvas can
        // scroll in the last test.
        shell.setSize(200, 150);
        viewer = new ScrollingGraphicalViewer();
        root = new ModelerScalableFreeformRootEditPart();
        viewer.setRootEditPart(root);
        viewer.createControl(shell);
        // Drag trackers need an edit domain; no editor part is given.
        viewer.setEditDomain(new DefaultEditDomain(null));
        viewer.setProperty(SnapToGrid.PROPERTY_GRID_SPACING, new Dimension(10, 10));
        // A list becomes the Diagram, a rectangle a Box, and anything else, here only LINK, a
        // Link.
        viewer.setEditPartFactory((context, model) -> {
            EditPart part = model instanceof List ? new Diagram() : model instanceof Rectangle ? new Box() : new Link();
            part.setModel(model);
            return part;
        });
        // Only the type of the contents matters, because Diagram builds its children itself.
        viewer.setContents(List.of());
        shell.layout();
        viewer.flush();
    }

    @After
    public void disposeViewer() {
        shell.dispose();
    }

    private AbstractConnectionEditPart link() {
        return (AbstractConnectionEditPart) viewer.getEditPartRegistry().get(LINK);
    }

    @Test
    public void gridIsDrawnInThePreferenceColourAndFollowsIt() {
        PreferenceStore store = new PreferenceStore();
        PreferenceConverter.setValue(store, "Grid Color", new RGB(200, 0, 0));
        // The root takes the colour when the store is set; a later change in the store shows only
        // after updateGridColor.
        root.setPreferenceStore(store);
        IFigure grid = root.getLayer(LayerConstants.GRID_LAYER);
        assertEquals(new RGB(200, 0, 0), grid.getForegroundColor().getRGB());
        PreferenceConverter.setValue(store, "Grid Color", new RGB(0, 0, 150));
        root.updateGridColor();
        assertEquals(new RGB(0, 0, 150), grid.getForegroundColor().getRGB());
    }

    /**
     * Activates the tracker, presses at (100, 100) and drags to (x, y) with button 1 and the given
     * keys held. The handle's request is captured through the feedback policy during the drag.
     */
    private ModelerBendpointRequest drag(Object tracker, int x, int y, int keys) {
        Tool tool = (Tool) tracker;
        tool.setEditDomain(viewer.getEditDomain());
        tool.setViewer(viewer);
        tool.activate();
        tool.mouseDown(mouse(100, 100, 0), viewer);
        tool.mouseDrag(mouse(x, y, SWT.BUTTON1 | keys), viewer);
        tool.deactivate();
        return lastRequest;
    }

    private MouseEvent mouse(int x, int y, int stateMask) {
        Event event = new Event();
        event.widget = viewer.getControl();
        event.x = x;
        event.y = y;
        event.button = 1;
        event.stateMask = stateMask;
        return new MouseEvent(event);
    }

    @Test
    public void bendpointDragSnapsToGridOrKeepsOneAxisAndRecordsCtrl() {
        BendpointGridSnapMoveHandle move = new BendpointGridSnapMoveHandle(link(), 0, 1);
        // With the 10 by 10 grid, 123 snaps to 120 and 47 snaps to 50.
        ModelerBendpointRequest request = drag(move.getDragTracker(), 123, 47, 0);
        assertEquals(RequestConstants.REQ_MOVE_BENDPOINT, request.getType());
        assertEquals(new Point(120, 50), request.getLocation());
        assertFalse(request.isCtrlPressed());
        // Alt with Ctrl keeps the raw point, and the request records that Ctrl was held.
        request = drag(new BendpointGridSnapMoveHandle(link(), 0, 1).getDragTracker(), 123, 47, SWT.ALT | SWT.CTRL);
        assertEquals(new Point(123, 47), request.getLocation());
        assertTrue(request.isCtrlPressed());

        // From reference (50, 80), a vertical creation handle keeps x 50 and takes the mouse's y
        // 95, which stays off the grid. A horizontal one keeps y 80 and takes x 120.
        BendpointGridSnapCreationHandle vertical = new BendpointGridSnapCreationHandle(link(), 0, 0);
        vertical.setReferencePoint(new Point(50, 80));
        vertical.setVerticalOrientation(true);
        assertEquals(new Point(50, 95), drag(vertical.getDragTracker(), 120, 95, 0).getLocation());
        BendpointGridSnapCreationHandle horizontal = new BendpointGridSnapCreationHandle(link(), 0, 0);
        horizontal.setReferencePoint(new Point(50, 80));
        horizontal.setVerticalOrientation(false);
        assertEquals(new Point(120, 80), drag(horizontal.getDragTracker(), 120, 95, 0).getLocation());
    }

    /**
     * Each pair of successive points must share x or y.
     */
    private static void assertOrthogonal(PointList points) {
        for (int i = 1; i < points.size(); i++) {
            Point a = points.getPoint(i - 1), b = points.getPoint(i);
            assertTrue(a + " to " + b, a.x == b.x || a.y == b.y);
        }
    }

    @Test
    public void reconnectFeedbackUsesManhattanAndRestoresOrthogonalRouter() {
        PolylineConnection connection = (PolylineConnection) link().getFigure();
        connection.getUpdateManager().performValidation();
        PointList points = connection.getPoints();
        assertOrthogonal(points);
        // Traced through the router: (80, 40) and (150, 40) share y, so no elbow is added. (150,
        // 40) and (217, 149) differ in both, so (217, 40) is added before the target point.
        assertEquals(new Point(80, 40), points.getFirstPoint());
        assertEquals(new Point(150, 40), points.getPoint(1));
        assertEquals(new Point(217, 149), points.getLastPoint());

        Object router = connection.getConnectionRouter();
        Object bendpoints = connection.getRoutingConstraint();
        ReconnectRequest request = new ReconnectRequest(RequestConstants.REQ_RECONNECT_TARGET);
        request.setConnectionEditPart(link());
        request.setLocation(new Point(300, 300));
        EditPolicy policy = link().getEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE);
        // Showing reconnect feedback swaps in a Manhattan router; erasing it must restore the very
        // same router and bendpoint list objects.
        policy.showSourceFeedback(request);
        assertTrue(connection.getConnectionRouter() instanceof ManhattanConnectionRouter);
        policy.eraseSourceFeedback(request);
        assertSame(router, connection.getConnectionRouter());
        assertSame(bendpoints, connection.getRoutingConstraint());
    }

    @Test
    public void rootPolicyTakesItsRequestTypeAndTranslatesIntoTheContentPane() {
        GraphicalEditPart diagram = (GraphicalEditPart) viewer.getContents();
        ModelerRootComponentEditPolicy policy = new ModelerRootComponentEditPolicy("custom");
        policy.setHost(diagram);
        // The policy targets its host only for its own request type.
        assertSame(diagram, policy.getTargetEditPart(new Request("custom")));
        assertNull(policy.getTargetEditPart(new Request(RequestConstants.REQ_SELECTION)));

        // At zoom 2 and scroll (20, 30), (100, 100) becomes ((100 + 20) / 2, (100 + 30) / 2) =
        // (60, 65). The point is changed in place and returned.
        root.getZoomManager().setZoom(2);
        viewer.flush();
        ((FigureCanvas) viewer.getControl()).scrollTo(20, 30);
        Point location = new Point(100, 100);
        assertSame(location, policy.getViewportTranslatedLocation(location));
        assertEquals(new Point(60, 65), location);
    }
}
