/*
 * Stand-in for yWorks' yFiles (a commercial library that no registry here serves): only the
 * members this project, its tests and its example call.
 */
package y.base;

/**
 * Data bound to the edges of a graph.
 */
public interface EdgeMap {
}
