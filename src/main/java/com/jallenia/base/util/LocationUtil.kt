/*
 * Reads location state through the system LocationManager, which is looked up from the application
 * on every access.
 */
package com.jallenia.base.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import com.jallenia.base.base.BaseApplication

object LocationUtil {
    private val manager get() = BaseApplication.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The last known position, GPS first; null without permission or a fix. */
    @SuppressLint("MissingPermission")
    fun startLocation(): Location? = try {
        // GPS is tried first; the network provider's last fix is used only when GPS has none.
        manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    } catch (e: SecurityException) {
        null
    }

    fun isGpsEnabled() = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    /**
     * The new-task flag lets a context that is not an activity start the settings screen.
     */
    fun openGpsSettings(context: Context) =
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
