/*
 * One Wi-Fi list row. It is serializable so it can travel as an intent extra, and callers update
 * its flags in place.
 */
package com.jallenia.base.data.model

import java.io.Serializable

data class WifiObj(
    val name: String,
    val macAddress: String,
    var password: String = "",
    var isConnectedToday: Boolean = false,
    var isSharedWifi: Boolean = false,
    var isConnecting: Boolean = false,
) : Serializable
