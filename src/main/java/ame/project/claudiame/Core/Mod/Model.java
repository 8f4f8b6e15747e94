/*
 * Immutable holder of a model's image name and model name; ModelAdapter shows the name and uses
 * the image name as a file name.
 */
package ame.project.claudiame.Core.Mod;

public class Model {
    private String imageUrl;
    private String modelName;

    public Model(String imageUrl, String modelName) {
        this.imageUrl = imageUrl;
        this.modelName = modelName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getModelName() {
        return modelName;
    }
}
