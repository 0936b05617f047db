/*
 * Stand-in for yWorks' yFiles (a commercial library that no registry here serves): only the
 * members this project, its tests and its example call.
 */
package y.base;

/**
 * A directed edge between two nodes.
 */
public class Edge {

    private final Node source;
    private final Node target;

    public Edge(Node source, Node target) {
        this.source = source;
        this.target = target;
    }

    public Node source() {
        return source;
    }

    public Node target() {
        return target;
    }
}
