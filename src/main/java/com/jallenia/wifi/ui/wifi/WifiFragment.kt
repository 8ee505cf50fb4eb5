/*
 * Runs the Wi-Fi home screen: it lists nearby networks, shows whether the device is on Wi-Fi, and
 * walks the user through connecting to a chosen network. WifiHelper.startScan starts a scan, and
 * the results arrive as a WifiScanEvent. That handler loads the list through the view model and,
 * when a location fix exists, asks for shared networks; the LiveData observer in initDataObserver
 * then merges them and refills the adapter. Connecting goes showConnectDialog → connectAndroidQ or
 * connectLegacyWifi, with connectingWifi holding the network in flight until onConnectResult or
 * onConnected uses it. initVar registers the broadcast receiver and network monitor that onDestroy
 * unregisters.
 */
package com.jallenia.wifi.ui.wifi

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bnnwlan.superman.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.data.bean.PointInfoBean
import com.jallenia.base.data.model.WifiObj
import com.jallenia.base.manager.AppInfo
import com.jallenia.base.manager.LoginManager
import com.jallenia.base.manager.PointInfoHelper
import com.jallenia.base.manager.ProjectConfig
import com.jallenia.base.util.LoadingUtils
import com.jallenia.base.util.LocationUtil
import com.jallenia.base.util.MMKVUtil
import com.jallenia.base.util.NetworkUtil
import com.jallenia.base.util.Utils
import com.jallenia.base.util.clickDelay
import com.jallenia.base.util.ViewUtil
import com.jallenia.tools.fragment.DeviceInfoFragment
import com.jallenia.wifi.databinding.FragmentWifiBinding
import com.jallenia.wifi.receiver.WifiStateReceiver
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.other.activity.HowOpenLocPermissionActivity
import com.jallenia.wifi.ui.wifi.activity.HotspotActivity
import com.jallenia.wifi.ui.wifi.adapter.WifiAdapter
import com.jallenia.wifi.util.DialogFactory
import com.jallenia.wifi.util.WifiHelper
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActionRunner
import unnamed.ActivityRouter
import unnamed.EntryConfig
import unnamed.NetworkStateMonitor
import unnamed.PermissionRequestEvent
import unnamed.PermissionState
import unnamed.ToastHelper
import unnamed.WifiScanEvent
import unnamed.WifiStateChangedEvent
import unnamed.WifiSwitchChangedEvent
import java.util.ArrayList

/**
 * Besides the EventBus handlers, onConnected and onDisconnected from NetworkStateMonitor keep the
 * isConnecting flags in wifiResults in step with the real connection.
 */
class WifiFragment : BaseLazyFragment<WifiViewModel, FragmentWifiBinding>(),
    NetworkStateMonitor.OnNetworkChangeListener {

    /**
     * Runs delayed work on the main thread: closing the loading dialog, toggling the refresh
     * indicator and the post-connect work. onDestroy removes every pending callback, so none of
     * them touch views after teardown.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * The network whose connection is in progress. The success callbacks set it and the Q error
     * callback clears it. onConnectResult clears it below Android Q; on Q and up it stays set
     * until onConnected saves its password and clears it.
     */
    private var connectingWifi: WifiObj? = null
    /**
     * The list handed to every WifiAdapter that setupRecyclerView builds. onWifiItemClick reads
     * from it by position, and onConnected and onDisconnected change its isConnecting flags in
     * place.
     */
    private val wifiResults = ArrayList<WifiObj>()
    private lateinit var wifiAdapter: WifiAdapter
    /**
     * Created in registerWifiReceiver, called from initVar, and unregistered in onDestroy.
     */
    private lateinit var wifiScanReceiver: WifiStateReceiver
    private var hasNewUserReward: Boolean = false
    /**
     * Cancelled before each new shared-list emission starts its own job, so only the latest merge
     * can reach the adapter.
     */
    private var sharedWifiJob: Job? = null
    private val gson: Gson by lazy { Gson() }
    /**
     * The password dialog opened from the connect dialog, kept so onDestroy can dismiss it.
     */
    private var pendingDialog: Dialog? = null
    private var connectDialog: Dialog? = null
    /**
     * Opens the system Wi-Fi panel from permissionDialog; whatever result comes back,
     * dismissDialogsOnResult closes both helper dialogs.
     */
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Does nothing if a connect dialog is already showing or the host activity is missing or
     * finishing. The dialog gets three callbacks: connect directly, enter a password and then
     * connect, or open HotspotActivity for this network. isPasswordRequired is passed through to
     * connectAndroidQ, where true first disconnects the current network.
     */
    private fun showConnectDialog(wifiObj: WifiObj, isPasswordRequired: Boolean = false) {
        if (connectDialog?.isShowing == true) return
        if (activity == null) return
        if (requireActivity().isFinishing) return
        connectDialog = DialogFactory.createConnectDialog(
            requireActivity(),
            wifiObj,
            {
                connectDialog?.dismiss()
                // Android Q and up use WifiHelper.connect with callbacks only; older versions use
                // connectLegacy, which also needs a Context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    connectAndroidQ(wifiObj, isPasswordRequired)
                } else {
                    connectLegacyWifi(wifiObj)
                }
            },
            {
                connectDialog?.dismiss()
                // Stored in pendingDialog so it can be dismissed on destroy; its confirm action
                // repeats the same SDK-version branch as a direct connect.
                pendingDialog = DialogFactory.createPasswordDialog(
                    requireActivity(),
                    wifiObj,
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            connectAndroidQ(wifiObj, isPasswordRequired)
                        } else {
                            // Android 10 以下的连接逻辑
                            connectLegacyWifi(wifiObj)
                        }
                    }
                )
            },
            {
                connectDialog?.dismiss()
                val intent = Intent(requireActivity(), HotspotActivity::class.java)
                // Intent.putExtra only accepts an object that is Parcelable or Serializable, so
                // WifiObj has to stay one of those for this line to compile.
                intent.putExtra("wifiObj", wifiObj)
                startActivity(intent)
            }
        )
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun connectAndroidQ(wifiObj: WifiObj, isPasswordRequired: Boolean) {
        // True when another network is already connected; WifiHelper is asked to drop it before
        // joining the target.
        if (isPasswordRequired) {
            WifiHelper.disconnectCurrent(wifiObj)
        }

        // On success the dialog is not closed here. onConnected closes it when the network
        // callback reports a connection, and the 20-second delayed close is the fallback. An error
        // closes it at once, clears connectingWifi and shows a toast.
        LoadingUtils.showLoadingDialog(requireContext(), "连接WiFi中")
        WifiHelper.connect(
            wifiObj,
            onSuccess = {
                connectingWifi = wifiObj
                onConnectResult(true)
                handler.postDelayed({ LoadingUtils.closeDialog() }, 20000)
            },
            onError = {
                connectingWifi = null
                LoadingUtils.closeDialog()
                ToastHelper.show("连接超时或密码错误，请确认密码后再重试")
            }
        )
        // These run right after WifiHelper.connect returns, without waiting for either callback.
        // They rebuild the adapter and empty view, redraw the header and start a new scan.
        setupRecyclerView()
        refreshUi()
        WifiHelper.startScan()
    }

    /**
     * On success the loading dialog closes and onConnectResult runs with its default false. That
     * shows the success toast, saves the password and, since this path is below Q, clears
     * connectingWifi.
     */
    fun connectLegacyWifi(wifiObj: WifiObj) {
        LoadingUtils.showLoadingDialog(requireContext(), "连接WiFi中")
        WifiHelper.connectLegacy(
            wifiObj,
            requireContext(),
            onSuccess = {
                connectingWifi = wifiObj
                LoadingUtils.closeDialog()
                onConnectResult()
                refreshUi()
            },
            onError = {
                LoadingUtils.closeDialog()
                ToastHelper.show("连接超时或密码错误，请确认密码后再重试")
            }
        )
        // Runs straight after connectLegacy is called, not from its callbacks.
        wifiAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun createEmptyView(from: Int): View {
        val loadingView = layoutInflater.inflate(R.layout.wifi_list_empty_view, null)
        val ll_loading: LinearLayout = loadingView.findViewById(com.jallenia.ad.R.id.ll_loading)
        val ll_empty = loadingView.findViewById<LinearLayout>(R.id.ll_empty)
        val ll_open_wifi = loadingView.findViewById<LinearLayout>(R.id.ll_open_wifi)
        //加载广告
        val adContainer: ViewGroup = loadingView.findViewById(com.jallenia.base.R.id.ad_view)
        // The tag marks that an ad load has been requested for this container. The cast throws if
        // the host activity is not an AdBaseActivity.
        if (adContainer.tag == null) {
            (requireActivity() as AdBaseActivity<*, *>).loadRefreshFeedAdLimit(
                adContainer, "WifiFragment_getWifiEmptyView"
            )
            adContainer.tag = true
        }

        if (!WifiHelper.isWifiEnabled()) {
            ViewUtil.show(ll_open_wifi)
            ViewUtil.show(mDataBinding.tvRefreshWifiState)
            ViewUtil.hide(mDataBinding.tvHelp)
            loadingView.findViewById<TextView>(R.id.tv_open_wifi).setOnClickListener {
                onOpenWifiClick(it)
            }
            // Clearing the data makes the adapter show this empty view instead of stale networks
            // while Wi-Fi is off.
            wifiAdapter.data.clear()
            wifiAdapter.notifyDataSetChanged()
            return loadingView
        } else {
            ViewUtil.hide(mDataBinding.tvRefreshWifiState)
            ViewUtil.show(mDataBinding.tvHelp)

            // 3) 如果缺少位置权限，显示请求按钮
            if (!PermissionState.isGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                ViewUtil.show(ll_empty)
                loadingView.findViewById<TextView>(R.id.tv_req_loc_permission).setOnClickListener {
                    onRequestLocationClick(it)
                }
                return loadingView
            } else {
                //有位置权限，显示加载动画
                ViewUtil.show(ll_loading)
                //自动获取一次wifi列表
                WifiHelper.startScan()
                return loadingView
            }

        }

    }


    /**
     * Loops while the fragment has its view. The set shrinks from 1.2 to 0.8, then grows back. The
     * set duration applies to each child, so one cycle is 2 × 1000 ms = 2 s, and onAnimationEnd
     * starts the next until the view is destroyed.
     */
    fun View.startScaleAnimation() {
        val scaleXUp = ObjectAnimator.ofFloat(this, View.SCALE_X, 1.2f, 0.8f)
        val scaleYUp = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1.2f, 0.8f)
        val scaleXDown = ObjectAnimator.ofFloat(this, View.SCALE_X, 0.8f, 1.2f)
        val scaleYDown = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.8f, 1.2f)

        val scaleDown = AnimatorSet()
        scaleDown.play(scaleXUp).with(scaleYUp)
        // Each play(...).with(...) runs the X and Y animators together, and after(scaleXUp) makes
        // the second pair start only once the first pair ends.
        scaleDown.play(scaleXDown).with(scaleYDown).after(scaleXUp)
        scaleDown.duration = 1000
        scaleDown.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if (this@WifiFragment.view != null) scaleDown.start()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        scaleDown.start()
    }

    @SuppressLint("MissingPermission")
    private fun onConnectResult(result: Boolean = false) {
        if (!result) LoadingUtils.closeDialog()
        val wifiObj = connectingWifi ?: return
        WifiHelper.startScan()
        if (!result) {
            ToastHelper.show("已成功连接" + wifiObj.name)
            mViewModel.saveWifiPassword(wifiObj.macAddress, wifiObj.name, wifiObj.password)
        }
        val wifiName = wifiObj.name
        val wifiPass = wifiObj.password
        val bssid = wifiObj.macAddress
        val connectedToday = wifiObj.isConnectedToday
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) connectingWifi = null
        handler.postDelayed({
            // Only networks not yet marked as connected today are checked by BSSID, and the header
            // is redrawn in the callback.
            if (!connectedToday) mViewModel.checkTodayConnect(bssid) {
                refreshUi()
            }
            // Sharing needs both the shared flag and a location fix; a null location skips it
            // without notice.
            if (wifiObj.isSharedWifi) {
                val location = LocationUtil.startLocation()
                location?.let {
                    mViewModel.shareWifi(
                        bssid,
                        wifiName,
                        wifiPass,
                        it.longitude,
                        it.latitude
                    )
                }
            }
        }, 300)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun connectSelectedWifi(wifiObj: WifiObj) {
        val connectWifiName = WifiHelper.getConnectedWifiName()
        //已经连接了选中的wifi
        if (wifiObj.name == connectWifiName) {
            ToastHelper.show("已连接了该Wi-Fi")
            return
        }
        // An empty name is treated as having no current Wi-Fi connection, so no disconnect is
        // needed.
        if (connectWifiName.isNotEmpty()) {
            if (!WifiHelper.isLocationEnabled()) {
                locationDialog.show()
                return
            }
            connectAndroidQ(wifiObj, true)
        } else {
            //未连上wifi
            connectAndroidQ(wifiObj, false)
        }
        setupRecyclerView()
        refreshUi()
        WifiHelper.startScan()
        handler.postDelayed({
            mDataBinding.refreshLayout.isRefreshing = true
        }, 2000)
        handler.postDelayed({
            mDataBinding.refreshLayout.isRefreshing = false
        }, 5000)
    }


    /**
     * Each call builds a new adapter over the same wifiResults list. setHasStableIds comes before
     * the adapter is attached, because RecyclerView.Adapter throws if stable ids change once it
     * has observers.
     */
    private fun setupRecyclerView() {
        wifiAdapter = WifiAdapter(wifiResults)
        wifiAdapter.setHasStableIds(true)
        mDataBinding.rvWifi.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        mDataBinding.rvWifi.adapter = wifiAdapter
        wifiAdapter.setOnItemClickListener { adapter, view, position -> onWifiItemClick(adapter, view, position) }
        wifiAdapter.setEmptyView(createEmptyView(1))
    }

    /**
     * Built on first use. Settings.Panel.ACTION_WIFI exists only from API 29, hence the version
     * check; onOpenWifiClick and onWifiItemClick only show this dialog on Q and up.
     */
    private val permissionDialog by lazy {
        DialogFactory.createOpenWifiDialog(requireActivity()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activityResultLauncher.launch(Intent(Settings.Panel.ACTION_WIFI))
            }
        }
    }

    /**
     * Built on first use; confirming opens the device's location (GPS) settings.
     */
    private val locationDialog by lazy {
        DialogFactory.createLocationDialog(requireActivity()) {
            LocationUtil.openGpsSettings(requireContext())
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_wifi

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle.
         */
        fun newInstance(): WifiFragment {
            val args = Bundle()
            val fragment = WifiFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Listens for finished scans, network connection changes and Wi-Fi on/off changes on the
     * fragment's context; onDestroy removes it with the same context.
     */
    private fun registerWifiReceiver() {
        wifiScanReceiver = WifiStateReceiver()
        val filter = IntentFilter()
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        requireContext().registerReceiver(wifiScanReceiver, filter)

    }

    @SuppressLint("MissingPermission")
    override fun initDataObserver() {
        mViewModel.getSharedWifiList().observe(this, Observer { sharedWifis ->
            if (sharedWifis == null) return@Observer
            sharedWifiJob?.cancel()
            // 每次共享WiFi数据更新时重新启动任务
            sharedWifiJob = launch(Dispatchers.IO) {
                mViewModel.updateSharedWifi(sharedWifis)
                val results = mViewModel.loadWifiList()
                withContext(Dispatchers.Main) { wifiAdapter.setList(results.sortedByDescending { it.isConnecting }) }
            }
        })
    }

    /**
     * Most entries open screens by name through ActivityRouter. The clock-in entry casts the host
     * to MainActivity, so it throws under any other activity.
     */
    private fun initListener() {
        mDataBinding.refreshLayout.setOnRefreshListener { onRefreshWifi() }
        mDataBinding.rlGuard.clickDelay {
            ActivityRouter.startByName(requireActivity(), "WifiGuardActivity")
        }
        mDataBinding.rlInternet.clickDelay {
            ActivityRouter.startByName(requireActivity(), "NetWorkActivity")
        }
        mDataBinding.rlClockin.clickDelay {
            (requireActivity() as MainActivity).loadRewardAd(onReward = {})
        }
        mDataBinding.tvAction.clickDelay {
            ActivityRouter.startByName(requireActivity(), "CheckSecurityActivity")
        }
        mDataBinding.rlSignalEnhance.clickDelay {
            ActivityRouter.startByName(requireActivity(), "SignalEnhanceActivity")
        }
        mDataBinding.btnQuickAction.setOnClickListener { onQuickActionClick(it) }
        mDataBinding.rlGame.clickDelay {
            ActivityRouter.startByName(requireActivity(), "TestSpeedActivity_GAME")
        }
        mDataBinding.rlDataMonitor.setOnClickListener { onDataMonitorClick(it) }
        mDataBinding.tvHelp.setOnClickListener { onLocPermissionHelpClick(it) }
        mDataBinding.tvRefreshWifiState.setOnClickListener { onRefreshWifiStateClick(it) }
        mDataBinding.flWifiAnimation.clickDelay {
            ActivityRouter.startByName(requireActivity(), "CheckSecurityActivity")
        }

        // Hides the data monitor entry when EntryConfig asks for it; the clock-in entry is then
        // set up by EntryConfig itself.
        if (EntryConfig.shouldHideEntries()) {
            mDataBinding.rlDataMonitor.visibility = View.GONE
        }
        EntryConfig.setupEntry(mDataBinding.rlClockin)
    }

    override fun initVar() {
        // The cast requires the stored value to be a non-null String. A non-empty value is parsed
        // as JSON into PointInfoBean and handed to PointInfoHelper.
        val pointInfoCache = MMKVUtil.get("point_info_data") as String
        if (!TextUtils.isEmpty(pointInfoCache)) {
            val point = gson.fromJson(pointInfoCache, PointInfoBean::class.java)
            PointInfoHelper.setPointInfo(point)
        }
        // Registered here and unregistered in onDestroy; each registration must have its matching
        // removal.
        NetworkStateMonitor.register(this)
        registerWifiReceiver()
    }


    @SuppressLint("CommitTransaction")
    override fun initView() {
        ImmersionBar.with(this).wK(false).M8R01aXE()
        mDataBinding.refreshLayout.setColorSchemeResources(com.jallenia.base.R.color.colorPrimary)
        refreshUi()
        setupRecyclerView()
        initListener()
        // 替换 DeviceInfoFragment
        val deviceInfoFragment =
            DeviceInfoFragment.newInstance(com.jallenia.base.R.layout.fragment_device_info)
        // The device-info panel lives in a child fragment placed in fl_device, so it follows this
        // fragment's lifecycle.
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_device, deviceInfoFragment)
            .commit()
        activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> dismissDialogsOnResult(result) }
        mDataBinding.flWifiAnimation.startScaleAnimation()

        // The five ad icons are all shown or all hidden together, following the project config.
        if (ProjectConfig.getConfig().isShowAdIcon) {
            mDataBinding.ivAd1.visibility = View.VISIBLE
            mDataBinding.ivAd2.visibility = View.VISIBLE
            mDataBinding.ivAd3.visibility = View.VISIBLE
            mDataBinding.ivAd4.visibility = View.VISIBLE
            mDataBinding.ivAd5.visibility = View.VISIBLE
        } else {
            mDataBinding.ivAd1.visibility = View.GONE
            mDataBinding.ivAd2.visibility = View.GONE
            mDataBinding.ivAd3.visibility = View.GONE
            mDataBinding.ivAd4.visibility = View.GONE
            mDataBinding.ivAd5.visibility = View.GONE
        }
        if (AppInfo.channel == "004")
            mDataBinding.rlSignalEnhance.visibility = View.GONE

    }

    /**
     * Runs when the fragment is first shown. The scan results come back later as a WifiScanEvent.
     */
    override fun lazyLoadData() {
        checkNewUserReward()
        WifiHelper.startScan()
    }

    /**
     * Every entry whose name matches the connected one is flagged, so duplicates with the same
     * name are all marked. On Q and up this is where the pending network's password is saved and
     * connectingWifi is cleared. Closing the loading dialog here ends the connect wait before the
     * 20-second fallback.
     */
    override fun onConnected() {
        refreshUi()
        val connectName = WifiHelper.getConnectedWifiName()
        for (scanResult in wifiResults) {
            if (scanResult.name == connectName) {
                scanResult.isConnecting = true
            }
        }
        lifecycleScope.launch {
            wifiAdapter.notifyDataSetChanged()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                connectingWifi?.let {
                    //保存密码
                    mViewModel.saveWifiPassword(it.macAddress, it.name, it.password)
                    connectingWifi = null
                }
            }
        }
        LoadingUtils.closeDialog()
    }

    /**
     * Undoes what initVar and the dialogs set up: pending handler work, the receiver, the network
     * monitor and any open dialogs.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        requireContext().unregisterReceiver(wifiScanReceiver)
        NetworkStateMonitor.unregister(this)
        pendingDialog?.dismiss()
        connectDialog?.dismiss()
        LoadingUtils.closeDialog()

    }

    private fun refreshUi() {
        // Does nothing once the fragment is detached and activity is null; otherwise the header
        // update runs on the UI thread.
        activity?.let {
            it.runOnUiThread {
                updateWifiStatus()
            }
        }
    }

    /**
     * The Wi-Fi switch state only decides which hint rows show. For example, on mobile data
     * NetworkUtil.isConnected is true but isWifiData is false, so the not-connected texts still
     * appear.
     */
    private fun updateWifiStatus() {
        if (!WifiHelper.isWifiEnabled()) {
            ViewUtil.show(mDataBinding.tvRefreshWifiState)
            ViewUtil.hide(mDataBinding.tvHelp)
        } else {
            ViewUtil.hide(mDataBinding.tvRefreshWifiState)
        }

        if (!NetworkUtil.isConnected()) {
            mDataBinding.tvConnectState.text = "未连接WiFi"
            mDataBinding.tvWifiName.text = "WiFi名获取失败"
            return
        }

        if (NetworkUtil.isWifiData()) {
            mDataBinding.tvConnectState.text = "已连接"
            mDataBinding.tvWifiName.text = WifiHelper.getConnectedWifiName()
        } else {
            mDataBinding.tvConnectState.text = "未连接WiFi"
            mDataBinding.tvWifiName.text = "WiFi名获取失败"
        }
    }

    /**
     * Clears every isConnecting flag, because after a disconnect no listed network can be the
     * current one.
     */
    override fun onDisconnected() {
        refreshUi()
        for (scanResult in wifiResults) {
            scanResult.isConnecting = false
        }
        lifecycleScope.launch {
            wifiAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // A one-time flag: it is reset to false before the list is rebuilt, so the rebuild runs
        // only once per time the flag is set.
        if (MMKVUtil.get("NEED_FRESH_WIFI_LIST_GRANTED", false) as Boolean) {
            MMKVUtil.save("NEED_FRESH_WIFI_LIST_GRANTED", false)
            wifiAdapter.setEmptyView(createEmptyView(3))
            refreshUi()
            WifiHelper.startScan()
        }
    }

//--------------------------- 事件处理 ------------------------------------------------------

    @Suppress("unused")
    @Subscribe
    @SuppressLint("MissingPermission")
    fun onWifiScanEvent(event: WifiScanEvent) {
        // The event is ignored in the background, without fine-location permission or with Wi-Fi
        // off; the refresh indicator then keeps its state. With a location fix and results, the
        // adapter is not touched here. loadSharedWifi feeds the observer in initDataObserver,
        // which fills the list. Without a fix, or with no results, the list is set here directly.
        if (!Utils.isAppForeground()) return
        if (!PermissionState.isGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) return
        if (!WifiHelper.isWifiEnabled()) return
        mDataBinding.refreshLayout.isRefreshing = false
        mDataBinding.tvHelp.visibility = View.GONE
        launch {
            val results = withContext(Dispatchers.IO) {
                mViewModel.loadWifiList()
            }
            val location = LocationUtil.startLocation()
            if (location != null && results.isNotEmpty())
                mViewModel.loadSharedWifi(location.longitude, location.latitude)
            else {
                // The empty view is rebuilt only when the list is empty, so it shows the panel
                // that matches the current Wi-Fi and permission state.
                if (results.isEmpty()) wifiAdapter.setEmptyView(createEmptyView(4))
                wifiAdapter.setList(results.sortedByDescending { it.isConnecting })
            }

        }
    }

    @Suppress("unused")
    @Subscribe
    fun onWifiStateChangedEvent(event: WifiStateChangedEvent) {
        // Only CONNECTED is handled, and it calls onConnectResult with its default false; every
        // other state is ignored.
        when (event.state) {
            NetworkInfo.State.CONNECTED -> onConnectResult()
            else -> {}
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onWifiSwitchChangedEvent(event: WifiSwitchChangedEvent) {
        // Rebuilds the empty view so its panel matches the new Wi-Fi switch state.
        wifiAdapter.setEmptyView(createEmptyView(5))
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun requestPermissionEvent(event: PermissionRequestEvent) {
        wifiAdapter.setEmptyView(createEmptyView(6))
        refreshUi()
        WifiHelper.startScan()
    }

    private fun onRefreshWifi() {
        // Scanning needs location services and fine-location permission; without them the spinner
        // stops at once. Otherwise the indicator is forced off after 5 s, unless a scan event
        // hides it earlier.
        if (!LocationUtil.isGpsEnabled() ||
            !PermissionState.isGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            mDataBinding.refreshLayout.isRefreshing = false
            return
        }
        refreshUi()
        WifiHelper.startScan()
        mViewModel.refreshData()
        handler.postDelayed({ mDataBinding.refreshLayout.isRefreshing = false }, 5000)
    }

    private fun onRefreshWifiStateClick(v: View) {
        WifiHelper.startScan()
        // Rebuilds the empty view straight away; the scan results arrive later through the scan
        // event.
        wifiAdapter.setEmptyView(createEmptyView(2))

    }

    private fun onQuickActionClick(v: View) {
        // The security check is started through ActionRunner, not opened directly.
        ActionRunner.execute { openCheckSecurity() }
    }

    private fun onOpenWifiClick(v: View) {
        // On Q and up, apps cannot switch Wi-Fi on through WifiManager, so the dialog leads to the
        // system Wi-Fi panel instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) permissionDialog.show()
        else WifiHelper.setWifiEnabled(true)
    }

    private fun onRequestLocationClick(v: View) {
        // With location services off, the user is sent to the location settings first; the
        // permission request is only made once they are on.
        if (LocationUtil.isGpsEnabled()) WifiHelper.requestLocationPermission(requireActivity()) {}
        else LocationUtil.openGpsSettings(requireContext())
    }

    private fun onLocPermissionHelpClick(v: View) {
        startActivity(Intent(requireContext(), HowOpenLocPermissionActivity::class.java))
    }

    private fun onDataMonitorClick(v: View) {
        ActivityRouter.startByName(requireActivity(), "DataMonitorActivity")
    }


    /**
     * With Wi-Fi off the tap behaves like onOpenWifiClick. On Q and up while connected: tapping
     * the current network opens the dialog normally. Tapping another needs location services on,
     * and its dialog passes true so the current network is dropped first. With no connection, or
     * below Q, the dialog opens without that flag.
     */
    private fun onWifiItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (WifiHelper.isWifiEnabled()) {
            val wifiObj = wifiResults[position]
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val connected = WifiHelper.getConnectedWifiName()
                if (connected.isNotEmpty()) {
                    if (wifiObj.isConnecting) showConnectDialog(wifiObj)
                    else if (WifiHelper.isLocationEnabled()) showConnectDialog(wifiObj, true)
                    else locationDialog.show()
                } else {
                    showConnectDialog(wifiObj)
                }
            } else {
                showConnectDialog(wifiObj)
            }
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionDialog.show()
        } else {
            WifiHelper.setWifiEnabled(true)
        }
    }

    /**
     * Returns early only for a logged-in user with zero points whose stored new-user flag is
     * false. Traced: no user sets the field true; zero points with the flag true sets it true;
     * five points sets it true.
     */
    private fun checkNewUserReward() {
        val userInfo = LoginManager.userInfo
        //查询下新人是否有新人礼包
        if (userInfo != null && userInfo.point == 0) {
            val isNewUserReward = MMKVUtil.get("received_new_user_package", false) as Boolean
            if (!isNewUserReward) return
        }
        hasNewUserReward = true
    }

    override fun regEvent(): Boolean = true

    /**
     * The result itself is not read. Reading these lazy properties builds a dialog that was never
     * shown before it is dismissed.
     */
    private fun dismissDialogsOnResult(result: ActivityResult) {
        permissionDialog.dismiss()
        locationDialog.dismiss()
    }

    /**
     * The quick-action button reaches this through ActionRunner.
     */
    fun openCheckSecurity() {
        ActivityRouter.startByName(requireActivity(), "CheckSecurityActivity")
    }

}
