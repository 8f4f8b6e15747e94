/*
 * Holds a static instance counter and an enabled flag that starts true.
 */
package app.solver;

public abstract class SolverFlags
{
	public static int instanceCount;

	public static boolean enabled = true;
}
