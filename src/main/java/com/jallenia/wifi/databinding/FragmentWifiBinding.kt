/*
 * Holds the Wi-Fi tab's views, each looked up once by id from the root passed to the constructor,
 * which is the form BaseLazyFragment invokes reflectively. Each field is typed only as far as its
 * users need.
 */
package com.jallenia.wifi.databinding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bnnwlan.superman.R

class FragmentWifiBinding(val root: View) {
    /**
     * Typed as a TextView so the connection state and network name can be set as text.
     */
    val tvConnectState: TextView = root.findViewById(R.id.tv_connect_state)
    val tvWifiName: TextView = root.findViewById(R.id.tv_wifi_name)
    val tvRefreshWifiState: View = root.findViewById(R.id.tv_refresh_wifi_state)
    val tvHelp: View = root.findViewById(R.id.tv_help)
    /**
     * Typed by widget so callers can use the refresh and list APIs without casts.
     */
    val refreshLayout: SwipeRefreshLayout = root.findViewById(R.id.refresh_layout)
    val rvWifi: RecyclerView = root.findViewById(R.id.rv_wifi)
    /**
     * This and the remaining fields are plain Views, which is enough for click listeners and
     * visibility changes.
     */
    val flWifiAnimation: View = root.findViewById(R.id.fl_wifi_animation)
    val tvAction: View = root.findViewById(R.id.tv_action)
    val btnQuickAction: View = root.findViewById(R.id.btn_quick_action)
    val rlGuard: View = root.findViewById(R.id.rl_guard)
    val rlInternet: View = root.findViewById(R.id.rl_internet)
    val rlClockin: View = root.findViewById(R.id.rl_clockin)
    val rlSignalEnhance: View = root.findViewById(R.id.rl_signal_enhance)
    val rlGame: View = root.findViewById(R.id.rl_game)
    val rlDataMonitor: View = root.findViewById(R.id.rl_data_monitor)
    val ivAd1: View = root.findViewById(R.id.iv_ad1)
    val ivAd2: View = root.findViewById(R.id.iv_ad2)
    val ivAd3: View = root.findViewById(R.id.iv_ad3)
    val ivAd4: View = root.findViewById(R.id.iv_ad4)
    val ivAd5: View = root.findViewById(R.id.iv_ad5)
}
