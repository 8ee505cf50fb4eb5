/*
 * Looks up the optimization-completed screen's views once from the root passed in. The View-taking
 * constructor is the form that the reflective base classes call.
 */
package com.jallenia.wifi.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bnnwlan.superman.R

class ActivityOptimazationCompletedBinding(val root: View) {
    val viewTopBg: View = root.findViewById(R.id.view_top_bg)
    val ivIcon: ImageView = root.findViewById(R.id.iv_icon)
    val tvSignalOptimazation: TextView = root.findViewById(R.id.tv_signal_optimazation)
    val tvSignalOptimazationTips: TextView = root.findViewById(R.id.tv_signal_optimazation_tips)
    /**
     * Typed as a ViewGroup so an ad can be placed into it.
     */
    val flBannerContainer: ViewGroup = root.findViewById(R.id.fl_banner_container)
}
