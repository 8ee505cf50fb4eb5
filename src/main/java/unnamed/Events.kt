/*
 * Event classes with no behaviour; only the state-change event carries a value.
 */
package unnamed

import android.net.NetworkInfo

class WifiScanEvent

class WifiStateChangedEvent(val state: NetworkInfo.State)

class WifiSwitchChangedEvent

class PermissionRequestEvent
