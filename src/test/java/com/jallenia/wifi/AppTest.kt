package com.jallenia.wifi

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.bnnwlan.superman.R
import com.jallenia.base.base.BaseApplication
import com.jallenia.base.data.model.WifiEntity
import com.jallenia.base.net.AppServer
import com.jallenia.base.manager.AppInfo
import com.jallenia.base.manager.PointInfoHelper
import com.jallenia.base.manager.ProjectConfig
import com.jallenia.base.util.MMKVUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import unnamed.ActivityRouter
import java.text.SimpleDateFormat
import java.util.Date
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.other.activity.HowOpenLocPermissionActivity
import com.jallenia.wifi.ui.wifi.MyFragment
import com.jallenia.wifi.ui.wifi.WifiFragment
import com.jallenia.wifi.ui.wifi.activity.HotspotActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import unnamed.AppDatabase
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
open class AppTest {
    val app get() = BaseApplication.app
    val wifi get() = app.getSystemService(WifiManager::class.java)
    val connectivity get() = app.getSystemService(ConnectivityManager::class.java)
    val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true) // the endless Wi-Fi animation moves only with the clock
        AppServer.messages.clear()
        AppInfo.channel = ""
        ProjectConfig.getConfig().isShowAdIcon = false
    }

    @After
    fun tearDown() = started.forEach { it.pause().stop().destroy() }

    fun settle(ms: Long = 500) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun waitFor(check: () -> Boolean) {
        repeat(200) { if (check()) return; Thread.sleep(10); settle(20) }
        assertTrue(check())
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get().also { settle() }

    fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(Class.forName(intent.component!!.className) as Class<MainActivity>, intent)
    }

    fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { settle() }
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.shown(id: Int) = findViewById<View>(id)?.isShown == true
    fun nextStarted() = shadowOf(app).nextStartedActivity
    fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    fun locate(longitude: Double) = shadowOf(app.getSystemService(LocationManager::class.java))
        .simulateLocation(Location(LocationManager.GPS_PROVIDER).also { it.longitude = longitude; it.latitude = 39.9 })

    fun dialogView(index: Int) = (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as ViewGroup).getChildAt(index)

    fun grantLocation() = shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)

    fun connectTo(ssid: String) {
        shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid(ssid.toByteArray()).build())
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    fun scan(vararg networks: String) = shadowOf(wifi).setScanResults(networks.map {
        ScanResult().apply { SSID = it; BSSID = "02:00:00:00:00:" + it.lowercase().take(2) }
    })

    fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_wifi).let { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_name) }
            .map { "${it.text} " + (it.parent as View).findViewById<TextView>(R.id.tv_state).text }
    }

    /** A started app with a scan of [networks] on the list, without a position. */
    fun listed(vararg networks: String): MainActivity {
        grantLocation()
        scan(*networks)
        val activity = launch()
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        waitFor { rows(activity).size == networks.size }
        return activity
    }

    fun tapRow(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_wifi).run {
        waitFor { childCount > 0 && getChildViewHolder(getChildAt(0)).bindingAdapterPosition == 0 }
        getChildAt(0).performClick()
    }

    fun network(available: Boolean) = shadowOf(connectivity).networkCallbacks.toList().forEach {
        if (available) it.onAvailable(ShadowNetwork.newInstance(1)) else it.onUnavailable()
    }

    @Test
    fun startsOnWifiTabAndSwitchesToMyTab() {
        MMKVUtil.save("point_info_data", "{\"point\":7}")
        val activity = launch()
        assertEquals(7, PointInfoHelper.getPointInfo()!!.point) // W9
        assertTrue(activity.text(R.id.tv_model).contains(android.os.Build.MODEL)) // W8
        val wifiTab = activity.supportFragmentManager.findFragmentByTag("tab0")!!
        assertTrue(wifiTab is WifiFragment && wifiTab.isVisible)
        activity.click(R.id.tab_my)
        val myTab = activity.supportFragmentManager.findFragmentByTag("tab1")!!
        assertTrue(myTab is MyFragment && myTab.isVisible && !wifiTab.isVisible)
    }

    // W1
    @Test
    fun headerShowsConnectionAndWifiOff() {
        connectTo("Home")
        val activity = launch()
        assertEquals("已连接 Home", activity.text(R.id.tv_connect_state) + " " + activity.text(R.id.tv_wifi_name))
        shadowOf(connectivity).setActiveNetworkInfo(null)
        wifi.isWifiEnabled = false
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        settle()
        assertEquals("未连接WiFi WiFi名获取失败", activity.text(R.id.tv_connect_state) + " " + activity.text(R.id.tv_wifi_name))
        assertTrue(activity.shown(R.id.tv_refresh_wifi_state) && !activity.shown(R.id.tv_help))
    }

    // W2: with a position the rows come through the shared-Wi-Fi load
    @Test
    fun scanFillsListThroughSharedWifi() {
        locate(116.4)
        AppServer.shareWifi(WifiEntity("02:00:00:00:00:ca", "Cafe", "secret123"), 116.4, 39.9)
        connectTo("Home")
        val activity = listed("Cafe", "Home")
        waitFor { rows(activity) == listOf("Home 已连接", "Cafe 有密码") }
    }

    // W3
    @Test
    fun emptyListOpensWifiWhenOff() {
        wifi.isWifiEnabled = false
        val activity = launch()
        activity.click(R.id.tv_open_wifi)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun emptyListAsksForLocationThenRebuilds() {
        val activity = launch()
        activity.click(R.id.tv_req_loc_permission)
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        grantLocation()
        activity.onRequestPermissionsResult(1, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(0))
        settle()
        assertTrue(activity.shown(R.id.ll_loading) && !activity.shown(R.id.ll_empty))
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION)
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION))
        settle()
        activity.click(R.id.tv_req_loc_permission)
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().action)
    }

    // W4
    @Test
    fun tapOnRowConnectsWithPasswordOrShowsHotspot() {
        val activity = listed("Cafe")
        tapRow(activity)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(-1).performClick()
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        (dialogView(0) as EditText).setText("secret123")
        dialog.getButton(-1).performClick()
        network(false)
        settle()
        assertEquals("连接超时或密码错误，请确认密码后再重试", ShadowToast.getTextOfLatestToast())
        tapRow(activity)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        val hotspot = nextStarted()
        assertEquals(HotspotActivity::class.java.name, hotspot.component!!.className)
        assertTrue(start(HotspotActivity::class.java, hotspot).window.decorView.toString().isNotEmpty())
    }

    // W5
    @Test
    fun connectMarksRowSavesPasswordRecordsTodayAndShares() {
        locate(100.0) // away from the networks other tests share
        val activity = listed("Cafe")
        tapRow(activity)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        (dialogView(0) as EditText).setText("cafe5678")
        (dialogView(1) as CheckBox).isChecked = true
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick()
        connectTo("Cafe")
        network(true)
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connectivity.activeNetworkInfo))
        waitFor { rows(activity) == listOf("Cafe 已连接") }
        waitFor { AppServer.nearbyWifi(100.0, 39.9).singleOrNull()?.password == "cafe5678" }
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), MMKVUtil.get("connect_day_02:00:00:00:00:ca"))
        val dao = Room.databaseBuilder(app, AppDatabase::class.java, "wifi.db").build().wifiDao()
        waitFor { runBlocking { dao.findByMacAddress("ca").firstOrNull()?.password == "cafe5678" } }
    }

    // W6
    @Test
    fun pullToRefreshStopsAtOnceWithoutPermission() {
        val layout = launch().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        val pull = {
            layout.isRefreshing = true
            SwipeRefreshLayout::class.java.getDeclaredField("mListener")
                .apply { isAccessible = true }.get(layout).let { (it as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        }
        pull()
        assertFalse(layout.isRefreshing)
        grantLocation()
        pull()
        assertTrue(layout.isRefreshing)
        settle(5000)
        assertFalse(layout.isRefreshing)
    }

    // W7, and W3's flag set by the help screen
    @Test
    fun entriesAskAdsRouteByNameAndHelp() {
        val activity = launch()
        activity.click(R.id.rl_clockin)
        assertTrue("reward MainActivity_clockIn: no fill" in logs("Ad"))
        activity.click(R.id.rl_guard)
        assertTrue("no page named WifiGuardActivity" in logs("ActivityRouter") && nextStarted() == null)
        ActivityRouter.startByName(activity, "AboutActivity")
        assertTrue(nextStarted().component!!.className.endsWith("AboutActivity"))
        assertFalse(activity.shown(R.id.iv_ad1))
        activity.click(R.id.tv_help)
        val help = start(HowOpenLocPermissionActivity::class.java, nextStarted())
        grantLocation()
        help.onRequestPermissionsResult(1, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(0))
        started[0].pause().resume()
        settle()
        assertTrue(help.isFinishing && activity.shown(R.id.ll_loading))
        assertEquals(false, MMKVUtil.get("NEED_FRESH_WIFI_LIST_GRANTED"))
    }

    @Test
    fun entriesHiddenByConfigAndChannel() {
        MMKVUtil.save("hide_entries", true)
        AppInfo.channel = "004"
        ProjectConfig.getConfig().isShowAdIcon = true
        val activity = launch()
        assertFalse(activity.shown(R.id.rl_data_monitor) || activity.shown(R.id.rl_signal_enhance) || activity.shown(R.id.rl_clockin))
        assertTrue(activity.shown(R.id.iv_ad1))
    }
}
