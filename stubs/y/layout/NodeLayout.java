/*
 * Stand-in for yWorks' yFiles (a commercial library that no registry here serves): only the
 * members this project, its tests and its example call.
 */
package y.layout;

/**
 * A node's box: upper-left corner and size.
 */
public class NodeLayout {

    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public NodeLayout(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getCenterX() {
        return x + width / 2;
    }

    public double getCenterY() {
        return y + height / 2;
    }
}
