package model;

/**
 * The name and preview image of an installed mod, read from its "Live2D Model Setting" JSON.
 */
public final class ModFileInfo {
    public final String name;
    public final String image;

    public ModFileInfo(String name, String image) {
        // Both values are kept as given, with no check for null or empty.
        this.name = name;
        this.image = image;
    }
}
