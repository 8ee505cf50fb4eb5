/*
 * Turns the three system Wi-Fi broadcasts into EventBus events for subscribers, and ignores any
 * other action.
 */
package com.jallenia.wifi.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import org.greenrobot.eventbus.EventBus
import unnamed.WifiScanEvent
import unnamed.WifiStateChangedEvent
import unnamed.WifiSwitchChangedEvent

/** Posts the Wi-Fi broadcasts as events. */
class WifiStateReceiver : BroadcastReceiver() {
    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        val bus = EventBus.getDefault()
        when (intent.action) {
            // Scan and switch events carry no data, so subscribers must read the current state
            // themselves.
            WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> bus.post(WifiScanEvent())
            WifiManager.WIFI_STATE_CHANGED_ACTION -> bus.post(WifiSwitchChangedEvent())
            // The network state event is posted only when the broadcast carries NetworkInfo, and
            // it carries just that connection state.
            WifiManager.NETWORK_STATE_CHANGED_ACTION -> intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                ?.let { bus.post(WifiStateChangedEvent(it.state)) }
        }
    }
}
