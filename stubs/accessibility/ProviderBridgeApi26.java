/*
 * Stand-in for androidx.core's API 26 AccessibilityNodeProviderCompat bridge (package-private in
 * core); the compat provider adds no extra node data, so it bridges as the base one does.
 */
package accessibility;

import app.billing2.SetupListener;

/**
 * Unlike core's, extra-data requests are not forwarded.
 */
public class ProviderBridgeApi26 extends ProviderBridge {
    public ProviderBridgeApi26(SetupListener compat) {
        super(compat);
    }
}
