package app.live2d.support;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the package-private animation state of androidx.fragment.app.Fragment (its
 * AnimationInfo ids, setAnimations and mContainer), which fragment 1.2.5 neither exposes nor fully
 * has. Read by the Fragment fragment merged into AudioSessionHolder through the extensions in
 * FragmentInternals.kt. The container is the public view's parent.
 */
public final class FragmentAnimInfo {
    private static final Map<Fragment, FragmentAnimInfo> INFOS = new WeakHashMap<>();

    public int mNextTransition;
    public int mEnterAnim;
    public int mExitAnim;
    public int mPopEnterAnim;
    public int mPopExitAnim;

    public static FragmentAnimInfo of(Fragment fragment) {
        return INFOS.get(fragment);
    }

    public static void setAnimations(Fragment fragment, int enter, int exit, int popEnter, int popExit) {
        FragmentAnimInfo info = INFOS.get(fragment);
        if (info == null) {
            if (enter == 0 && exit == 0 && popEnter == 0 && popExit == 0) {
                return;
            }
            info = new FragmentAnimInfo();
            INFOS.put(fragment, info);
        }
        info.mEnterAnim = enter;
        info.mExitAnim = exit;
        info.mPopEnterAnim = popEnter;
        info.mPopExitAnim = popExit;
    }

    public static ViewGroup containerOf(Fragment fragment) {
        View view = fragment.getView();
        return view != null && view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
    }
}
