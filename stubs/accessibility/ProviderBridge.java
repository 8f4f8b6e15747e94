/*
 * Stand-in for androidx.core's AccessibilityNodeProviderCompat bridge to the platform provider
 * (package-private in core): hands the platform's calls to the compat provider, which here is the
 * merged app.billing2.SetupListener.
 */
package accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.billing2.SetupListener;

/**
 * Unlike core's bridge, text searches are not forwarded and give null.
 */
public class ProviderBridge extends AccessibilityNodeProvider {
    public final SetupListener compat;

    public ProviderBridge(SetupListener compat) {
        this.compat = compat;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        AccessibilityNodeInfoCompat info = compat.getViewAt(virtualViewId);
        return info == null ? null : info.unwrap();
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
        AccessibilityNodeInfoCompat info = compat.getFragmentAt(focus);
        return info == null ? null : info.unwrap();
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return compat.onTransact(virtualViewId, action, arguments);
    }
}
