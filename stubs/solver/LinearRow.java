/*
 * Stand-in for ConstraintLayout-core's ArrayRow (solver); only its type is used (CompatHelper's
 * goal-row accessor role). Not app.solver, which is the Live2D solver.
 */
package solver;

public class LinearRow {
}
