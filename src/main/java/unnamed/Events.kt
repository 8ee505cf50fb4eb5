package unnamed

import android.net.NetworkInfo

/** New scan results are available. */
class WifiScanEvent

/** The Wi-Fi connection changed to [state]. */
class WifiStateChangedEvent(val state: NetworkInfo.State)

/** Wi-Fi was switched on or off. */
class WifiSwitchChangedEvent

/** The location permission was granted. */
class PermissionRequestEvent
