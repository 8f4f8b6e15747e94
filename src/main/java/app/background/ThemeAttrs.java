/*
 * Declares a single static table of six attribute ids; the class holds no other state.
 */
package app.background;

public abstract class ThemeAttrs {
    // Styleable attribute resource ids.
    public static final int[] attrs = {
            2130904269,
            2130904270,
            2130904271,
            2130904273,
            2130904274,
            2130904278
    };
}
