// Stand-in accessors for androidx.fragment.app.Fragment members that are package-private in
// AndroidX Fragment (mAnimationInfo, mContainer, setAnimations); see FragmentAnimInfo.
package app.live2d.support

import androidx.fragment.app.Fragment

val Fragment.mAnimationInfo: FragmentAnimInfo?
    get() = FragmentAnimInfo.of(this)

val Fragment.mContainer
    get() = FragmentAnimInfo.containerOf(this)

fun Fragment.setAnimations(enter: Int, exit: Int, popEnter: Int, popExit: Int) =
    FragmentAnimInfo.setAnimations(this, enter, exit, popEnter, popExit)
