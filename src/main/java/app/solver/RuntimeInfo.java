/*
 * Defines the int constant NONE, which the static initializer sets to zero.
 */
package app.solver;

public abstract class RuntimeInfo {

    static {
        NONE = 0;
        "Dalvik".equals(System.getProperty("java.vm.name"));
    }

    public static final int NONE;
}
