/*
 * Stand-in for Lifecycle's CreationExtras.Empty (2.5+, not in the served 2.2.0): no extras.
 */
package creation;

public final class EmptyCreationParams extends CreationParams {
    public static final EmptyCreationParams instance = new EmptyCreationParams();

    private EmptyCreationParams() {
    }
}
