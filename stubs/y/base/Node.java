/*
 * Stand-in for yWorks' yFiles (a commercial library that no registry here serves): only the
 * members this project, its tests and its example call.
 */
package y.base;

/**
 * A node of a graph; its layout is kept by the graph that created it.
 */
public class Node {
}
