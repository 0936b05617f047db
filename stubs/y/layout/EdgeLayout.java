/*
 * Stand-in for yWorks' yFiles (a commercial library that no registry here serves): only the
 * members this project, its tests and its example call.
 */
package y.layout;

/**
 * An edge's layout: a straight line between its end nodes' centres.
 */
public class EdgeLayout {
}
