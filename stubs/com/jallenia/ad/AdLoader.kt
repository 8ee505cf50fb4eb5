// Stand-in for the ad SDK: each request is logged under the tag "Ad", no ad is filled and no reward
// is granted.
package com.jallenia.ad

import android.app.Activity
import android.util.Log
import android.view.ViewGroup

/**
 * The reward callback and the container are never used.
 */
@Suppress("UNUSED_PARAMETER")
object AdLoader {
    fun loadFeedAd(container: ViewGroup, position: String) {
        Log.d("Ad", "feed $position: no fill")
    }

    fun loadRewardAd(activity: Activity, position: String, onReward: () -> Unit) {
        Log.d("Ad", "reward $position: no fill")
    }
}
