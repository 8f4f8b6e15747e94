/*
 * Bundles a model's home directory with its ModelSetting; both fields are public and can be set
 * directly as well as read through the getters.
 */
package ame.project.claudiame.Core.Mod;

import model.ModelSetting;

public class ModelSet {
    public String modelHomeDir;
    public ModelSetting modelSet;
    /**
     * Holds a model's home directory together with its ModelSetting.
     */
    public ModelSet(String modelHomeDir,ModelSetting modelSet){
        this.modelHomeDir = modelHomeDir;
        this.modelSet = modelSet;
    }

    public String getModelHomeDir() {
        return modelHomeDir;
    }

    public ModelSetting getModelSet() {
        return modelSet;
    }
}
