package live2d;

import java.io.IOException;
import java.io.InputStream;

import app.ui.UiUtils;

/**
 * The Live2D side's access to the platform: opening a model's files (the app's assets for the built-in
 * model, Assets/ of the external files for a mod, as the "Model" setting says) and logging.
 */
public final class Live2DLogger {
    public InputStream open(String path) throws IOException {
        // Both built-in and mod paths go through UiUtils.openAsset.
        return UiUtils.openAsset(path);
    }

    public void log(String message) {
        // Writes to standard output with a "Live2D " prefix.
        System.out.println("Live2D " + message);
    }
}
