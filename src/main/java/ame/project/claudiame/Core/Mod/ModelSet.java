package ame.project.claudiame.Core.Mod;

import sensor.SensorSet;

public class ModelSet {
    public String modelHomeDir;
    public SensorSet modelSet;
    /**
     * Holds a model's home directory together with its SensorSet.
     */
    public ModelSet(String modelHomeDir,SensorSet modelSet){
        this.modelHomeDir = modelHomeDir;
        this.modelSet = modelSet;
    }

    public String getModelHomeDir() {
        return modelHomeDir;
    }

    public SensorSet getModelSet() {
        return modelSet;
    }
}
