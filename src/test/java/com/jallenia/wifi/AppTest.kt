/*
 * Robolectric tests that launch the app and drive it as a user would, while the main looper's
 * clock moves only through settle and waitFor. Helpers seed shadow state before launch (scan
 * results, connection info, location and permissions) and start activities through controllers
 * kept in started, which tearDown destroys. A screen is read as its visible texts joined by
 * newlines. Tests assert on those texts and on toasts, tagged logs, started intents and values in
 * MMKV, AppServer and Room.
 */
package com.jallenia.wifi

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.location.*
import android.net.*
import android.net.wifi.*
import android.os.Looper.getMainLooper
import android.os.Parcel
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bnnwlan.superman.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.jallenia.base.base.BaseApplication
import com.jallenia.base.data.model.WifiEntity
import com.jallenia.base.manager.*
import com.jallenia.base.net.AppServer
import com.jallenia.base.util.MMKVUtil
import com.jallenia.tools.activity.*
import com.jallenia.wifi.bean.OnlineDevicesModel
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.other.activity.*
import com.jallenia.wifi.ui.wifi.*
import com.jallenia.wifi.ui.wifi.activity.*
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import unnamed.ActivityRouter
import unnamed.AppDatabase
import unnamed.UserTimeUtil

@RunWith(RobolectricTestRunner::class)
open class AppTest {
    val app get() = BaseApplication.app
    val wifi get() = app.getSystemService(WifiManager::class.java)
    val connectivity get() = app.getSystemService(ConnectivityManager::class.java)
    val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true) // the endless Wi-Fi animation moves only with the clock
        // Later tests add messages, set a channel and turn the ad icon on, and these lines undo
        // that.
        AppServer.messages.clear()
        AppInfo.channel = ""
        ProjectConfig.getConfig().isShowAdIcon = false
    }

    @After
    fun tearDown() = started.forEach { it.pause().stop().destroy() }

    /**
     * Advances the paused main looper by ms of fake time and runs every task that falls due.
     */
    fun settle(ms: Long = 500) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun waitFor(check: () -> Boolean) {
        // Each try sleeps 10 ms of real time so background threads can progress, then advances the
        // looper 20 ms. After 200 tries, about 2 s real and 4 s fake, the final assert fails the
        // test.
        repeat(200) { if (check()) return; Thread.sleep(10); settle(20) }
        assertTrue(check())
    }

    /**
     * The controller is added to started before setup() drives the activity to resumed, so
     * tearDown reaches it even if setup throws.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get().also { settle() }

    fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(Class.forName(intent.component!!.className) as Class<MainActivity>, intent)
    }

    fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { settle() }
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.shown(id: Int) = findViewById<View>(id)?.isShown == true
    /**
     * Collects visible text depth-first: hidden subtrees give nothing, blank children are dropped
     * and the rest are joined by newlines.
     */
    fun View.texts(): String = when {
        !isShown -> ""
        this is TextView -> text.toString()
        this is ViewGroup -> (0 until childCount).map { getChildAt(it).texts() }.filter { it.isNotBlank() }.joinToString("\n")
        else -> ""
    }

    fun Activity.screen() = window.decorView.texts()

    /**
     * opener must start the target from the launched main screen; the intent it produced is then
     * started as type.
     */
    fun <T : Activity> open(type: Class<T>, opener: (MainActivity) -> Unit) = start(type, launch().also(opener).let { nextStarted() })

    /**
     * Fills each EditText by id, taps convert and returns the result text, so one call makes one
     * conversion.
     */
    fun Activity.calc(vararg input: Pair<Int, String>): String {
        input.forEach { (id, value) -> findViewById<EditText>(id).setText(value) }
        click(R.id.btn_convert)
        return text(R.id.tv_result)
    }

    /**
     * Takes the next intent the app started and removes it, giving null when none is left.
     */
    fun nextStarted() = shadowOf(app).nextStartedActivity
    fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Feeds a GPS fix at the given longitude and latitude 39.9, the latitude that the tests share
     * networks at.
     */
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
        // The BSSID ends in the first two letters of the name, lowercased, so Cafe gives the ca
        // suffix that the sharing, connect-day key and DAO lookups below rely on.
        ScanResult().apply { SSID = it; BSSID = "02:00:00:00:00:" + it.lowercase().take(2) }
    })

    /**
     * Only children that hold tv_name count as rows, so the empty view is skipped; each row's
     * texts are joined by spaces.
     */
    fun rows(activity: Activity) = activity.findViewById<ViewGroup>(R.id.rv_wifi).run {
        (0 until childCount).map { getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_name) != null }.map { it.texts().replace("\n", " ") }
    }

    /**
     * Grants location and seeds the scan before launch, then announces new results and waits until
     * one row per network is bound.
     */
    fun listed(vararg networks: String): MainActivity {
        grantLocation()
        scan(*networks)
        val activity = launch()
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        waitFor { rows(activity).size == networks.size }
        return activity
    }

    fun tapRow(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_wifi).run {
        // The adapter's click listener reads bindingAdapterPosition, which is -1 until the row is
        // bound, so the tap waits for position 0.
        waitFor { childCount > 0 && getChildViewHolder(getChildAt(0)).bindingAdapterPosition == 0 }
        getChildAt(0).performClick()
    }

    /**
     * Answers every registered network callback at once, with a fake network or with
     * onUnavailable; the copy keeps the loop stable if a callback unregisters.
     */
    fun network(available: Boolean) = shadowOf(connectivity).networkCallbacks.toList().forEach {
        if (available) it.onAvailable(ShadowNetwork.newInstance(1)) else it.onUnavailable()
    }

    @Test
    fun startsOnWifiTabAndSwitchesToMyTab() {
        MMKVUtil.save("point_info_data", "{\"point\":7}")
        val activity = launch()
        // The saved point info is parsed back, the header shows the device model, and the tabs are
        // fragments tagged tab0 and tab1.
        assertEquals(7, PointInfoHelper.getPointInfo()!!.point)
        assertTrue(activity.text(R.id.tv_model).contains(android.os.Build.MODEL))
        val wifiTab = activity.supportFragmentManager.findFragmentByTag("tab0")!!
        assertTrue(wifiTab is WifiFragment && wifiTab.isVisible)
        activity.click(R.id.tab_my)
        val myTab = activity.supportFragmentManager.findFragmentByTag("tab1")!!
        assertTrue(myTab is MyFragment && myTab.isVisible && !wifiTab.isVisible)
        val circle = activity.findViewById<View>(R.id.fl_wifi_animation)
        // Removed from started so tearDown does not destroy the main activity a second time.
        started.removeAt(0).pause().stop().destroy().also { settle(2500) }
        assertEquals(1, List(5) { settle(300); circle.scaleX }.toSet().size) // the animation ends with the view
    }

    @Test
    fun headerShowsConnectionAndWifiOff() {
        connectTo("Home")
        val activity = launch()
        assertEquals("已连接 Home", activity.text(R.id.tv_connect_state) + " " + activity.text(R.id.tv_wifi_name))
        shadowOf(connectivity).setActiveNetworkInfo(null)
        wifi.isWifiEnabled = false
        // With no active network, Wi-Fi off and onLost sent to every callback, the header must
        // show the disconnected texts and the refresh button, without help.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        settle()
        assertEquals("未连接WiFi WiFi名获取失败", activity.text(R.id.tv_connect_state) + " " + activity.text(R.id.tv_wifi_name))
        assertTrue(activity.shown(R.id.tv_refresh_wifi_state) && !activity.shown(R.id.tv_help))
    }

    // with a position the rows come through the shared-Wi-Fi load
    @Test
    fun scanFillsListThroughSharedWifi() {
        locate(116.4)
        // Cafe is shared with a password at the position the location reports, so its row is
        // tagged as having a password; the connected Home row comes first.
        AppServer.shareWifi(WifiEntity("02:00:00:00:00:ca", "Cafe", "secret123"), 116.4, 39.9)
        connectTo("Home")
        val activity = listed("Cafe", "Home")
        waitFor { rows(activity) == listOf("Home 已连接", "Cafe 有密码") }
    }

    @Test
    fun emptyListOpensWifiWhenOff() {
        wifi.isWifiEnabled = false
        val activity = launch()
        activity.click(R.id.tv_open_wifi)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun emptyListAsksForLocationThenRebuilds() {
        // The first tap requests fine location; after a grant the list shows loading. With GPS off
        // and permission denied, the same button opens location settings.
        val activity = launch()
        activity.click(R.id.tv_req_loc_permission)
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        grantLocation()
        // Request code 1 matches WifiHelper.requestLocationPermission, and 0 is
        // PERMISSION_GRANTED.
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

    @Test
    fun tapOnRowConnectsWithPasswordOrShowsHotspot() {
        val activity = listed("Cafe")
        tapRow(activity)
        // Item 1 of the row dialog asks for a password, and item 2 opens the hotspot screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // -1 is the positive button; with the field empty it only shows a toast.
        dialog.getButton(-1).performClick()
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        (dialogView(0) as EditText).setText("secret123")
        dialog.getButton(-1).performClick()
        // The connect request gets onUnavailable, which must end in the timeout-or-wrong-password
        // toast.
        network(false)
        settle()
        assertEquals("连接超时或密码错误，请确认密码后再重试", ShadowToast.getTextOfLatestToast())
        tapRow(activity)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        val hotspot = nextStarted()
        assertEquals(HotspotActivity::class.java.name, hotspot.component!!.className)
        assertTrue(start(HotspotActivity::class.java, hotspot).screen().startsWith("名称：Cafe"))
    }

    /**
     * A password saved with the box ticked and a successful join must mark the row connected,
     * share the password, store today's date under the BSSID key and save the password in Room.
     */
    @Test
    fun connectMarksRowSavesPasswordRecordsTodayAndShares() {
        locate(100.0) // away from the networks other tests share
        val activity = listed("Cafe")
        tapRow(activity)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        (dialogView(0) as EditText).setText("cafe5678")
        (dialogView(1) as CheckBox).isChecked = true
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick()
        // connectTo, the onAvailable callbacks and the network-state broadcast together act out
        // the system finishing the join.
        connectTo("Cafe")
        network(true)
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connectivity.activeNetworkInfo))
        waitFor { rows(activity) == listOf("Cafe 已连接") }
        waitFor { AppServer.nearbyWifi(100.0, 39.9).singleOrNull()?.password == "cafe5678" }
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), MMKVUtil.get("connect_day_02:00:00:00:00:ca"))
        // A second Room instance on the same wifi.db file reads what the app wrote, looking it up
        // by the ca suffix.
        val dao = Room.databaseBuilder(app, AppDatabase::class.java, "wifi.db").build().wifiDao()
        waitFor { runBlocking { dao.findByMacAddress("ca").firstOrNull()?.password == "cafe5678" } }
    }

    @Test
    fun pullToRefreshStopsAtOnceWithoutPermission() {
        val layout = launch().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        // setRefreshing does not call the listener, so pull turns the spinner on and calls the
        // private mListener by reflection, as a swipe would.
        val pull = {
            layout.isRefreshing = true
            SwipeRefreshLayout::class.java.getDeclaredField("mListener")
                .apply { isAccessible = true }.get(layout).let { (it as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        }
        // Without location permission the refresh must stop at once.
        pull()
        assertFalse(layout.isRefreshing)
        grantLocation()
        pull()
        // With permission the spinner stays on, and 5 s of fake time must be enough to end it.
        assertTrue(layout.isRefreshing)
        settle(5000)
        assertFalse(layout.isRefreshing)
    }

    // also the list-rebuild flag that the help screen sets
    @Test
    fun entriesAskAdsRouteByNameAndHelp() {
        val activity = launch()
        // Clock-in asks for a reward ad that reports no fill, and an undeclared page name is only
        // logged, while AboutActivity is found by name.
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
        // Pausing and resuming the main activity, which started first, lets it act on the grant
        // made on the help screen.
        started[0].pause().resume()
        settle()
        // The help screen closes, the list reloads and the flag that help set is cleared.
        assertTrue(help.isFinishing && activity.shown(R.id.ll_loading))
        assertEquals(false, MMKVUtil.get("NEED_FRESH_WIFI_LIST_GRANTED"))
    }

    @Test
    fun entriesHiddenByConfigAndChannel() {
        // With hide_entries set three entries must hide; with channel 004 and the ad icon on, the
        // ad image must show.
        MMKVUtil.save("hide_entries", true)
        AppInfo.channel = "004"
        ProjectConfig.getConfig().isShowAdIcon = true
        val activity = launch()
        assertFalse(activity.shown(R.id.rl_data_monitor) || activity.shown(R.id.rl_signal_enhance) || activity.shown(R.id.rl_clockin))
        assertTrue(activity.shown(R.id.iv_ad1))
    }

    @Test
    fun myTabRecordsResumeAndOpensScreens() {
        // hide_idiom_75 is the AppSwitch flag that hides the scan entry.
        MMKVUtil.save("hide_idiom_75", true)
        val activity = launch()
        activity.click(R.id.tab_my)
        // Opening the tab must store a positive last-resume time and request a feed ad.
        assertTrue(MMKVUtil.get("last_resume_date", 0L) as Long > 0 && "feed MyFragment_onResume: no fill" in logs("Ad"))
        assertFalse(activity.shown(R.id.iv_scan) || activity.shown(R.id.iv_ad_icon))
        activity.click(R.id.cl_net_test)
        assertTrue("no page named SpeedTestActivity" in logs("ActivityRouter"))
        // Each entry must start an activity whose class name ends in its screen name plus
        // Activity.
        for ((id, screen) in listOf(R.id.ll_message to "Messages", R.id.tv_about to "About", R.id.tv_feedback to "Feedback")) {
            activity.click(id)
            assertTrue(nextStarted().component!!.className.endsWith(screen + "Activity"))
        }
    }

    @Test
    fun toolsOpenFromMyTabAndConvert() {
        val area = open(AreaConversionActivity::class.java) { it.click(R.id.tab_my); it.click(R.id.tv_area) }
        // 1 square metre gives 0.0001 hectare and 10.7639 square feet, with four decimals at most.
        assertEquals("平方米：1\n公顷：0.0001\n亩：0.0015\n平方英尺：10.7639", area.calc(R.id.et_value to "1"))
        // Empty input clears the result and shows a toast asking for a number.
        assertEquals("", area.calc(R.id.et_value to ""))
        assertEquals("请输入数字", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun conversionFactorsFromUnitAndBmiBands() {
        val weight = open(WeightConversionActivity::class.java) {
            // Opened through its static starter with unit 1, an input of 2 gives 1 kg, so that
            // unit is half a kilogram.
            WeightConversionActivity.startActivity(it, com.jallenia.base.R.layout.activity_weight_conversion, 1)
        }
        assertEquals("千克：1\n斤：2\n磅：2.2046\n盎司：35.274", weight.calc(R.id.et_value to "2"))
        val bmi = open(BMILibActivity::class.java) { it.click(R.id.tab_my); it.click(R.id.tv_bmi) }
        // Weight over 1.7 m squared, to one decimal with a trailing zero dropped: 50/2.89 = 17.3,
        // 65/2.89 = 22.5, 75/2.89 = 25.95 shown as 26, and 100/2.89 = 34.6. A non-number gives an
        // empty result.
        assertEquals(listOf("BMI：17.3 偏瘦", "BMI：22.5 正常", "BMI：26 偏胖", "BMI：34.6 肥胖", ""),
            listOf("50", "65", "75", "100", "abc").map { bmi.calc(R.id.et_height to "170", R.id.et_weight to it) })
    }

    @Test
    fun aboutFeedbackAndMessages() {
        assertTrue(start(AboutActivity::class.java).screen().startsWith("WiFi超人\n版本 1.0"))
        val feedback = start(FeedbackActivity::class.java)
        // The form is the content view's first child: child 0 is the input and child 1 is submit.
        val form = feedback.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        form.getChildAt(1).performClick()
        // Empty feedback only shows a toast and keeps the screen open; entered text is sent to
        // AppServer, thanked and closes the screen.
        assertTrue(ShadowToast.getTextOfLatestToast() == "请输入反馈内容" && !feedback.isFinishing)
        (form.getChildAt(0) as EditText).setText("信号差")
        form.getChildAt(1).performClick()
        assertTrue(AppServer.feedback.last() == "信号差" && ShadowToast.getTextOfLatestToast() == "感谢您的反馈" && feedback.isFinishing)
        // Messages shows its empty text until AppServer holds a message, then lists it.
        assertEquals("暂无消息", start(MessagesActivity::class.java).screen())
        AppServer.messages += "欢迎使用"
        assertEquals("欢迎使用", start(MessagesActivity::class.java).screen())
    }

    @Test
    fun captureDecodesQrCodeFromPreviewFrame() {
        shadowOf(app).grantPermissions(CAMERA)
        val capture = start(CaptureActivity::class.java)
        // camera is private, so reflection reads it to get the preview size and the shadow to
        // feed.
        val camera = CaptureActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(capture) as Camera
        val size = camera.parameters.previewSize
        val code = QRCodeWriter().encode("WIFI:S:Cafe;;", BarcodeFormat.QR_CODE, size.width, size.height)
        // One YUV 4:2:0 frame: width×height luminance bytes followed by half as many chroma bytes.
        shadowOf(camera).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2) {
            // A set QR module becomes black luminance 0; every other byte, chroma included, is -1,
            // which is 255 as unsigned white.
            if (it < size.width * size.height && code[it % size.width, it / size.width]) 0 else -1
        })
        assertEquals("WIFI:S:Cafe;;", capture.screen())
    }

    @Test
    fun resultScreenByTypeFlagAndCachedFlags() {
        // The screen reads its type and flag extras, and the cached approval flags change its
        // title and message.
        fun result(type: Int, flag: Boolean) = start(OptimazationCompletedActivity::class.java,
            Intent(app, OptimazationCompletedActivity::class.java).putExtra("optimazationType", type).putExtra("optimazationFLAG", flag))
        assertEquals("信号增强\n网络连接异常\n请检查网络状况", result(0, false).screen())
        val hardware = result(1, true)
        assertEquals("硬件优化\n硬件优化已完成！\n网络状态良好", hardware.screen())
        // The hardware icon is checked by the resource id the drawable was created from.
        assertEquals(R.drawable.ic_hardware, shadowOf(hardware.findViewById<android.widget.ImageView>(R.id.iv_icon).drawable).createdFromResId)
        MMKVUtil.save("tryfree_wifi_approve", true)
        // With tryfree_wifi_approve set, the same extras give another title and message.
        assertEquals("硬件升级\n信号增强 已完成！\n网络状态良好", result(1, true).screen())
        MMKVUtil.save("manu_approve", true)
        // manu_approve turns type 0 with the flag off into the success screen.
        val approved = result(0, false)
        assertEquals("信号增强\n信号增强已完成！\n网络状态良好", approved.screen())
        approved.click(R.id.iv_back)
        assertTrue(approved.isFinishing && "signalBoost_normal_return" in logs("TTReport"))
        assertTrue("feed OptimazationCompletedActivity_loadData: no fill" in logs("Ad"))
    }

    @Test
    fun onlineDevicesModelSurvivesParcel() {
        val parcel = Parcel.obtain()
        OnlineDevicesModel("Pixel", "phone").writeToParcel(parcel, 0)
        // Rewinds so createFromParcel reads what writeToParcel has just written.
        parcel.setDataPosition(0)
        assertEquals(OnlineDevicesModel("Pixel", "phone"), OnlineDevicesModel.createFromParcel(parcel))
    }

    @Test
    fun serviceTimeIsParsedOrNull() {
        val server = MockWebServer()
        // Each fetch takes one queued reply in order: a full date-time, a 500, a date without a
        // time and a non-JSON body; only the first may parse.
        listOf(200 to """{"data":{"dateTime":"2026-12-15 08:30:00"}}""", 500 to "", 200 to """{"data":{"dateTime":"2026-12-15"}}""", 200 to "oops")
            .forEach { server.enqueue(MockResponse().setResponseCode(it.first).setBody(it.second)) }
        UserTimeUtil.timeServiceUrl = server.url("/getCurrentTime").toString()
        // got starts at 0 rather than null, so the wait can tell a callback that delivered null
        // from one that has not run.
        val dates = (1..4).map { var got: Any? = 0; UserTimeUtil.fetchServiceTime { got = it }; waitFor { got != 0 }; got }
        assertEquals(listOf(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-15 08:30:00"), null, null, null), dates)
    }

    @Test
    fun usageTimeAgainstFreeLimit() {
        UserTimeUtil.startTimestamp = 0
        MMKVUtil.save("total_use_time", 14 * 60_000L)
        UserTimeUtil.markStarted()
        assertFalse(UserTimeUtil.isLimitExceeded())
        // With 14 minutes stored and a session just begun the limit is not reached; one more
        // minute reaches it, so the limit lies above 14 and at about 15 minutes.
        UserTimeUtil.startTimestamp -= 60_000
        assertTrue(UserTimeUtil.isLimitExceeded())
        // Persisting adds the session to the stored total.
        UserTimeUtil.persistUsageTime()
        assertTrue(UserTimeUtil.getTotalUseTime() >= 15 * 60_000L)
    }

    @Test
    fun daoFindsBySuffixAndReplaces() = runBlocking {
        val dao = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build().wifiDao()
        dao.insertWifi(WifiEntity("02:00:00:00:00:ab", "A", "one"))
        // A second insert with the same MAC must replace the first, so the 00:ab lookup returns
        // only two, and the table holds two rows.
        dao.insertWifi(WifiEntity("02:00:00:00:00:ab", "A", "two"))
        dao.insertWifi(WifiEntity("02:00:00:00:00:cd", "B", "three"))
        assertEquals(listOf("two"), dao.findByMacAddress("00:ab").map { it.password })
        assertEquals(2, dao.findByMacAddress("").size)
    }
}
