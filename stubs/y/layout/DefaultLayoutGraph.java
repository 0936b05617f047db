/*
 * Stand-in for yWorks' yFiles (a commercial library that no registry here serves): only the
 * members this project, its tests and its example call.
 */
package y.layout;

import java.util.HashMap;
import java.util.Map;

import y.base.Edge;
import y.base.Node;

/**
 * A graph that keeps each node's box and each edge's layout.
 */
public class DefaultLayoutGraph {

    private final Map<Node, NodeLayout> nodeLayouts = new HashMap<Node, NodeLayout>();
    private final Map<Edge, EdgeLayout> edgeLayouts = new HashMap<Edge, EdgeLayout>();

    public Node createNode(double x, double y, double width, double height) {
        Node node = new Node();
        nodeLayouts.put(node, new NodeLayout(x, y, width, height));
        return node;
    }

    public Edge createEdge(Node source, Node target) {
        Edge edge = new Edge(source, target);
        edgeLayouts.put(edge, new EdgeLayout());
        return edge;
    }

    public NodeLayout getNodeLayout(Node node) {
        return nodeLayouts.get(node);
    }

    public EdgeLayout getEdgeLayout(Edge edge) {
        return edgeLayouts.get(edge);
    }
}
