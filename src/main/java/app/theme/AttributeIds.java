/*
 * Holds one static array of integer theme attribute ids, whose order is fixed here.
 */
package app.theme;

public abstract class AttributeIds {
    public static final int[] themeAttributes = {16842948, 16842987, 16842993, 2130903509, 2130903510, 2130903511, 2130903512,
            2130903513, 2130903665, 2130903969, 2130904026, 2130904038};
}
