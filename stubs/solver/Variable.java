/*
 * Stand-in for ConstraintLayout-core's SolverVariable as CompatHelper's goal-row accessor prints
 * it: its nine strength weights.
 */
package solver;

public class Variable {
    public final float[] weights = new float[9];
}
