package model;

/**
 * Stand-in for the Live2D (Cubism 2) sample framework's model-setting type (a model's setting JSON),
 * which no served package provides. Core/Mod/ModelSet only holds one next to the model's home
 * directory; no member of it is called.
 */
public interface ModelSetting {
}
