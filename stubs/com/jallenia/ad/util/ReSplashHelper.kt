// Stand-in for the ad SDK's re-splash helper: no splash ad is ever shown again.
package com.jallenia.ad.util

/**
 * The answer is fixed.
 */
object ReSplashHelper {
    fun isReSplash() = false
}
