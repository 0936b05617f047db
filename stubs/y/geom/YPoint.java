/*
 * Stand-in for yWorks' yFiles (a commercial library that no registry here serves): only the
 * members this project, its tests and its example call.
 */
package y.geom;

public class YPoint {

    public final double x;
    public final double y;

    public YPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
