/*
 * Stand-in for yWorks' yFiles (a commercial library that no registry here serves): only the
 * members this project, its tests and its example call.
 */
package y.geom;

/**
 * A box of the given size; where it stands is worked out by the label model.
 */
public class YRectangle {

    public final double width;
    public final double height;

    public YRectangle(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
