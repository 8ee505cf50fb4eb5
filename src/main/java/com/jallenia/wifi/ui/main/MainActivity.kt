/*
 * Main screen with a Wi-Fi tab and a my tab, switched by two tab buttons. It also offers a
 * reward-ad call and records a resume time. A granted permission request is rebroadcast as an
 * event so either tab can react.
 */
package com.jallenia.wifi.ui.main

import android.content.pm.PackageManager
import androidx.lifecycle.Lifecycle
import com.bnnwlan.superman.R
import com.jallenia.ad.AdLoader
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.util.MMKVUtil
import com.jallenia.wifi.databinding.ActivityMainBinding
import com.jallenia.wifi.ui.wifi.MyFragment
import com.jallenia.wifi.ui.wifi.WifiFragment
import org.greenrobot.eventbus.EventBus
import unnamed.PermissionRequestEvent

class MainActivity : AdBaseActivity<BaseViewModel<*>, ActivityMainBinding>() {
    /**
     * The tags tab0 and tab1 let a re-created activity reuse the fragments the fragment manager
     * restored, instead of adding duplicates.
     */
    private val tabs by lazy {
        listOf(
            supportFragmentManager.findFragmentByTag("tab0") ?: WifiFragment.newInstance(),
            supportFragmentManager.findFragmentByTag("tab1") ?: MyFragment.newInstance()
        )
    }

    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {
        mDataBinding.tabWifi.setOnClickListener { showTab(0) }
        mDataBinding.tabMy.setOnClickListener { showTab(1) }
        // Runs on every creation. Restored tabs are already added, so only their visibility and
        // lifecycle caps are reset.
        showTab(0)
    }

    override fun initDataObserver() {}

    /** Only the shown tab is resumed, so each tab loads when first shown. */
    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { i, tab ->
            if (!tab.isAdded) transaction.add(R.id.fl_container, tab, "tab$i")
            if (i == index) transaction.show(tab).setMaxLifecycle(tab, Lifecycle.State.RESUMED)
            else transaction.hide(tab).setMaxLifecycle(tab, Lifecycle.State.STARTED)
        }
        transaction.commit()
        // The active tab button is fully opaque and the other one is half transparent.
        mDataBinding.tabWifi.alpha = if (index == 0) 1f else 0.5f
        mDataBinding.tabMy.alpha = if (index == 1) 1f else 0.5f
    }

    /**
     * Saved through MMKVUtil as a Long, so it reads back with that type.
     */
    fun setLastResumeDate(time: Long) = MMKVUtil.save("last_resume_date", time)

    fun loadRewardAd(onReward: () -> Unit) = AdLoader.loadRewardAd(this, "MainActivity_clockIn", onReward)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first permission's result is checked.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(PermissionRequestEvent())
        }
    }
}
