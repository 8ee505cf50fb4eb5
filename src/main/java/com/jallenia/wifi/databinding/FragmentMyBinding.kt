/*
 * Holds the my-tab layout's views, each found once by id from the root. The single View
 * constructor matches what BaseLazyFragment invokes reflectively.
 */
package com.jallenia.wifi.databinding

import android.view.View
import android.view.ViewGroup
import com.bnnwlan.superman.R

class FragmentMyBinding(val root: View) {
    val ivAdIcon: View = root.findViewById(R.id.iv_ad_icon)
    val tvAdDesc: View = root.findViewById(R.id.tv_ad_desc)
    val ivScan: View = root.findViewById(R.id.iv_scan)
    val clNetworkSecurityCheck: View = root.findViewById(R.id.cl_network_security_check)
    val clNetTest: View = root.findViewById(R.id.cl_net_test)
    val llMessage: View = root.findViewById(R.id.ll_message)
    val tvArea: View = root.findViewById(R.id.tv_area)
    val tvWeight: View = root.findViewById(R.id.tv_weight)
    val tvVolume: View = root.findViewById(R.id.tv_volume)
    val tvBmi: View = root.findViewById(R.id.tv_bmi)
    val tvAbout: View = root.findViewById(R.id.tv_about)
    val tvFeedback: View = root.findViewById(R.id.tv_feedback)
    /**
     * Unlike the other fields it is typed as a ViewGroup, so it can serve as a container, as the
     * feed-ad calls require.
     */
    val adView: ViewGroup = root.findViewById(R.id.ad_view)
}
