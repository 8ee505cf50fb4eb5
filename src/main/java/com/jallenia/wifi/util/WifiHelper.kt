/*
 * Wraps the platform Wi-Fi, location and connectivity services for toggling and scanning Wi-Fi,
 * reading the connected SSID, asking for location permission and joining a network. Services are
 * looked up from the application on every call, so the only state kept is request, the callback of
 * the latest connect, which disconnectCurrent unregisters. connect goes through a network request
 * and posts its result to the main thread, while connectLegacy saves and enables a configuration
 * and reports on the caller's thread.
 */
package com.jallenia.wifi.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.location.LocationManagerCompat
import com.jallenia.base.base.BaseApplication
import com.jallenia.base.data.model.WifiObj

@Suppress("DEPRECATION")
object WifiHelper {
    private val context get() = BaseApplication.app
    private val wifiManager get() = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val connectivity get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var request: ConnectivityManager.NetworkCallback? = null

    fun isWifiEnabled() = wifiManager.isWifiEnabled

    fun setWifiEnabled(enabled: Boolean) {
        wifiManager.isWifiEnabled = enabled
    }

    fun startScan() = wifiManager.startScan()

    @SuppressLint("MissingPermission")
    fun scanResults(): List<ScanResult> = wifiManager.scanResults.orEmpty()

    fun isLocationEnabled() = LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    fun getConnectedWifiName(): String {
        // Missing connection info and the unknown-SSID placeholder both give an empty name;
        // otherwise the surrounding quotes are stripped, so a quoted Home becomes Home.
        val ssid = wifiManager.connectionInfo?.ssid ?: return ""
        return if (ssid == WifiManager.UNKNOWN_SSID) "" else ssid.removeSurrounding("\"")
    }

    fun getOptimizeTitleName() = "信号增强"

    fun requestLocationPermission(activity: Activity, onRequested: () -> Unit) {
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Request code 1 is what onRequestPermissionsResult later receives; onRequested runs at
        // once, before the user has answered.
        ActivityCompat.requestPermissions(activity, location, 1)
        onRequested()
    }

    /** Releases the network that this app requested last. */
    @Suppress("UNUSED_PARAMETER")
    fun disconnectCurrent(wifiObj: WifiObj) {
        request?.let { connectivity.unregisterNetworkCallback(it) }
        request = null
    }

    /** Android 10+: requests the network, with its password where there is one; callbacks run on the main thread. */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun connect(wifiObj: WifiObj, onSuccess: () -> Unit, onError: () -> Unit) {
        val specifier = try {
            WifiNetworkSpecifier.Builder().setSsid(wifiObj.name)
                .apply { if (wifiObj.password.isNotEmpty()) setWpa2Passphrase(wifiObj.password) }.build()
        } catch (e: IllegalArgumentException) {
            // The builder throws IllegalArgumentException for an SSID or passphrase it cannot
            // accept; onError then runs directly on the caller's thread and is not posted.
            return onError()
        }
        val main = Handler(Looper.getMainLooper())
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                main.post(onSuccess)
            }

            override fun onUnavailable() {
                main.post(onError)
            }
        }
        // Kept before the request is made so disconnectCurrent can release it; a later connect
        // replaces the reference.
        request = callback
        // With the 20000 ms timeout, onUnavailable fires after 20 seconds if no matching network
        // appears.
        connectivity.requestNetwork(
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).setNetworkSpecifier(specifier).build(),
            callback, 20000
        )
    }

    fun connectLegacy(wifiObj: WifiObj, context: Context, onSuccess: () -> Unit, onError: () -> Unit) {
        val config = WifiConfiguration().apply {
            // WifiConfiguration takes the SSID and passphrase in double quotes; an empty password
            // marks the network as open.
            SSID = "\"${wifiObj.name}\""
            if (wifiObj.password.isEmpty()) allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            else preSharedKey = "\"${wifiObj.password}\""
        }
        val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val id = manager.addNetwork(config)
        // addNetwork returns -1 on failure; enableNetwork with true also disables the other saved
        // networks.
        if (id != -1 && manager.enableNetwork(id, true)) onSuccess() else onError()
    }
}
