/*
 * Shares one Wi-Fi network callback among all listeners: the first register installs it, and the
 * unregister that empties the set removes it.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import com.jallenia.base.base.BaseApplication

/** Tells its listeners, on the main thread, when a Wi-Fi network comes or goes. */
object NetworkStateMonitor {
    interface OnNetworkChangeListener {
        fun onConnected()
        fun onDisconnected()
    }

    /**
     * A set, so a listener added twice is held once and a single unregister removes it.
     */
    private val listeners = mutableSetOf<OnNetworkChangeListener>()
    private var callback: ConnectivityManager.NetworkCallback? = null
    private val connectivity get() = BaseApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun notify(event: (OnNetworkChangeListener) -> Unit) {
        // The copy is taken when the posted task runs, so a listener that unregisters during
        // dispatch does not disturb the loop.
        Handler(Looper.getMainLooper()).post { listeners.toList().forEach(event) }
    }

    fun register(listener: OnNetworkChangeListener) {
        listeners += listener
        // Later registrations only join the set, because the callback is already installed.
        if (callback != null) return
        val wifi = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = notify { it.onConnected() }
            override fun onLost(network: Network) = notify { it.onDisconnected() }
        }
        connectivity.registerNetworkCallback(NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), wifi)
        callback = wifi
    }

    fun unregister(listener: OnNetworkChangeListener) {
        listeners -= listener
        // The callback stays registered while any listener remains.
        if (listeners.isNotEmpty()) return
        callback?.let { connectivity.unregisterNetworkCallback(it) }
        callback = null
    }
}
