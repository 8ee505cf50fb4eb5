/*
 * Backs the Wi-Fi tab by joining a scan with passwords saved in Room, exposing nearby shared
 * networks as LiveData, and recording once-per-day connections in MMKVUtil. The database is opened
 * per view model and closed in onCleared.
 */
package com.jallenia.wifi.ui.wifi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import com.jallenia.base.base.BaseApplication
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.data.model.WifiEntity
import com.jallenia.base.data.model.WifiObj
import com.jallenia.base.net.AppServer
import com.jallenia.base.util.LocationUtil
import com.jallenia.base.util.MMKVUtil
import com.jallenia.wifi.util.WifiHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WifiViewModel : BaseViewModel<Any>() {
    private val database = Room.databaseBuilder(BaseApplication.app, AppDatabase::class.java, "wifi.db").build()
    private val wifiDao = database.wifiDao()
    private val sharedWifiList = MutableLiveData<List<WifiEntity>?>()

    fun getSharedWifiList(): LiveData<List<WifiEntity>?> = sharedWifiList

    /**
     * Uses a yyyy-MM-dd day key in a fixed locale, so the comparison does not depend on the device
     * language.
     */
    private fun today() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    /**
     * A missing key returns the empty default, which never equals a formatted day.
     */
    private fun isConnectedToday(bssid: String) = MMKVUtil.get("connect_day_$bssid") == today()

    /** A row for each scanned network with a name, with its known password and today's connection. */
    suspend fun loadWifiList(): List<WifiObj> {
        val connected = WifiHelper.getConnectedWifiName()
        // isConnecting matches by name, so every scanned network that shares the connected SSID is
        // marked.
        return WifiHelper.scanResults().filter { it.SSID.isNotEmpty() }.map {
            WifiObj(
                it.SSID, it.BSSID, wifiDao.findByMacAddress(it.BSSID).firstOrNull()?.password ?: "",
                isConnectedToday = isConnectedToday(it.BSSID), isConnecting = it.SSID == connected
            )
        }
    }

    fun loadSharedWifi(longitude: Double, latitude: Double) {
        // setValue must run on the main thread, so callers of loadSharedWifi and refreshData need
        // to be there.
        sharedWifiList.value = AppServer.nearbyWifi(longitude, latitude)
    }

    suspend fun updateSharedWifi(sharedWifis: List<WifiEntity>) = sharedWifis.forEach { wifiDao.insertWifi(it) }

    fun saveWifiPassword(macAddress: String, name: String, password: String) {
        // An empty password leaves the database untouched.
        if (password.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) { wifiDao.insertWifi(WifiEntity(macAddress, name, password)) }
    }

    fun checkTodayConnect(bssid: String, onRecorded: () -> Unit) {
        // Records at most once per BSSID per day, and onRecorded runs only on the first call of
        // that day.
        if (isConnectedToday(bssid)) return
        MMKVUtil.save("connect_day_$bssid", today())
        onRecorded()
    }

    fun shareWifi(bssid: String, name: String, password: String, longitude: Double, latitude: Double) =
        AppServer.shareWifi(WifiEntity(bssid, name, password), longitude, latitude)

    fun refreshData() {
        // Without a last known location nothing is loaded, and the list keeps its previous value.
        LocationUtil.startLocation()?.let { loadSharedWifi(it.longitude, it.latitude) }
    }

    override fun onCleared() = database.close()
}
