/*
 * Reports on the active network from ConnectivityManager. With no active network, info is null and
 * both checks return false.
 */
package com.jallenia.base.util

import android.content.Context
import android.net.ConnectivityManager
import com.jallenia.base.base.BaseApplication

@Suppress("DEPRECATION")
object NetworkUtil {
    private val info get() = (BaseApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    fun isConnected() = info?.isConnected == true

    fun isWifiData() = info?.type == ConnectivityManager.TYPE_WIFI
}
