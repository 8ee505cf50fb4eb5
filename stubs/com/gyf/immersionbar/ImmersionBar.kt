// Stand-in for the ImmersionBar status-bar library, whose served builds lack these methods. The
// builder calls that the app makes (names as called) are accepted and change nothing.
package com.gyf.immersionbar

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Each builder call returns the same instance, so calls chain.
 */
@Suppress("UNUSED_PARAMETER")
class ImmersionBar private constructor() {
    fun wK(value: Boolean) = this
    fun q047vVy(value: Boolean) = this
    fun jqa(viewId: Int) = this
    fun M8R01aXE() {}

    companion object {
        fun with(activity: Activity) = ImmersionBar()
        fun with(fragment: Fragment) = ImmersionBar()
    }
}
