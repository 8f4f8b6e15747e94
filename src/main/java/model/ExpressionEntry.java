package model;

/**
 * One entry of a mod's "expressions_icon" list: the expression's name and its icon file under
 * Assets/ (kept as id). Built as ExpressionEntry(name, file) by AudioSessionHolder and read by
 * ExpressionListPreDraw as new EXP(id, name).
 */
public final class ExpressionEntry {
    public final String name;
    public final String id;

    public ExpressionEntry(String name, String file) {
        this.name = name;
        // The file name is stored as id. The arguments come in the order name, then file.
        this.id = file;
    }
}
