package render;

/**
 * Stand-in for the unidentified library type that the merged class
 * app.live2d.support.AudioSessionHolder names in its abstract updateFrame(width, height, canvas).
 * Nothing in the project implements, creates or calls it; no member is used.
 */
public interface DrawTarget {
}
