package app.live2d.support;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * Stand-in for androidx.fragment.app.FragmentAnim.AnimationOrAnimator, which is package-private
 * in AndroidX Fragment: the Animation or the Animator loaded for a fragment transition. Used only
 * by the Fragment fragment merged into AudioSessionHolder (createFragmentAnimation).
 */
public final class FragmentAnim {
    private FragmentAnim() {
    }

    public static final class AnimationOrAnimator {
        public final Animation animation;
        public final Animator animator;

        /**
         * Null is kept; AndroidX throws IllegalStateException here.
         */
        public AnimationOrAnimator(Animation animation) {
            this.animation = animation;
            this.animator = null;
        }

        public AnimationOrAnimator(Animator animator) {
            this.animation = null;
            this.animator = animator;
        }
    }
}
