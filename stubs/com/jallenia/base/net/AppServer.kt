// Stand-in for the maker's server, kept in this process: Wi-Fi shared by position, feedback and
// messages.
package com.jallenia.base.net

import com.jallenia.base.data.model.WifiEntity
import kotlin.math.abs

/**
 * Shares are kept in memory, one per MAC address; nearby means within 0.01 degrees on each axis.
 */
object AppServer {
    private class Shared(val wifi: WifiEntity, val longitude: Double, val latitude: Double)

    private val shared = mutableListOf<Shared>()
    val feedback = mutableListOf<String>()
    val messages = mutableListOf<String>()

    fun shareWifi(wifi: WifiEntity, longitude: Double, latitude: Double) {
        shared.removeAll { it.wifi.macAddress == wifi.macAddress }
        shared += Shared(wifi, longitude, latitude)
    }

    /** Networks shared within about a kilometre. */
    fun nearbyWifi(longitude: Double, latitude: Double) =
        shared.filter { abs(it.longitude - longitude) < 0.01 && abs(it.latitude - latitude) < 0.01 }.map { it.wifi }

    fun sendFeedback(text: String) {
        feedback += text
    }
}
