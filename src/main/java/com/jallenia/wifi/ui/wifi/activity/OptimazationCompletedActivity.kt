/*
 * Shows the screen shown after an optimization run, picking the title, headline, icon and
 * background from two intent extras and several CacheUtil flags. initVar copies the extras into
 * fields that initView then branches on, so initView relies on initVar having run first; otherwise
 * the defaults (type 0, success) apply. The back button closes the screen and reports an event,
 * and loadData adds a feed ad below the result.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.widget.ImageView
import android.widget.TextView

import com.bnnwlan.superman.R
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.enums.LayoutEnum
import com.jallenia.wifi.databinding.ActivityOptimazationCompletedBinding
import com.jallenia.wifi.util.WifiHelper
import com.gyf.immersionbar.ImmersionBar

import unnamed.CacheUtil
import unnamed.TTReportManager

class OptimazationCompletedActivity : AdBaseActivity<BaseViewModel<*>, ActivityOptimazationCompletedBinding>() {

    companion object

    private var optimizationType = 0 //0 信号优化、1 硬件优化
    private var optimizationFlag = true

    override fun getLayoutId() = R.layout.activity_optimazation_completed

    override fun initVar() {
        // A missing extra yields 0, which takes the signal branch below.
        optimizationType = intent.getIntExtra("optimazationType",0)
        // A missing flag defaults to true, so the success text is shown unless the caller
        // explicitly passes false.
        optimizationFlag = intent.getBooleanExtra("optimazationFLAG",true)
    }

    override fun initDataObserver() {

    }

    override fun initView() {
        with(
            ImmersionBar.with(this).jqa(com.jallenia.ad.R.id.title_bar)
        ) {
            M8R01aXE()
        }
        val iv_back = findViewById<ImageView>(com.jallenia.base.R.id.iv_back )
        val tv_title = findViewById<TextView>(com.jallenia.ad.R.id.tv_title )

        // When this flag is set, the type and flag are ignored and the success text is always
        // shown, even if optimizationFlag is false.
        if(CacheUtil.isManuApprove()){
            tv_title.text = WifiHelper.getOptimizeTitleName()
            mDataBinding.tvSignalOptimazation.setText("信号增强已完成！")
        }else{
            // Any type other than 0 or 1 leaves the title and texts as the layout defines them.
            when(optimizationType){
                0->{
                    tv_title.text = WifiHelper.getOptimizeTitleName()
                    if(optimizationFlag){
                        mDataBinding.tvSignalOptimazation.setText("信号增强已完成！")
                    }else{
                        mDataBinding.tvSignalOptimazation.setText("网络连接异常")
                        mDataBinding.ivIcon.setImageResource(R.drawable.net_error)
                        mDataBinding.viewTopBg.setBackgroundResource(R.drawable.shape_signal_error)
                        mDataBinding.tvSignalOptimazationTips.setText("请检查网络状况")
                    }
                }
                1->{
                    // The hardware branch never checks optimizationFlag, so it always reports
                    // completion.
                    if(CacheUtil.isTryfreeWifiAppraove()){
                        tv_title.text = "硬件升级"
                        mDataBinding.tvSignalOptimazation.setText("信号增强 已完成！")
                    } else {
                        tv_title.text = "硬件优化"
                        mDataBinding.tvSignalOptimazation.setText("硬件优化已完成！")
                    }
                    // The package-specific background and icon are applied only when all three
                    // flags are false; if any one is true, the layout's own images stay.
                    if(!CacheUtil.isSandwichShowBenefit() && !CacheUtil.isTestMyWifiApprove() && !CacheUtil.isTryfreeWifiAppraove()){
                        // Both resources are looked up by packageName, so the same code shows
                        // different images per app package.
                        mDataBinding.viewTopBg.setBackgroundResource(LayoutEnum.getHardwareOptimizationTopBg(packageName))
                        mDataBinding.ivIcon.setImageResource(LayoutEnum.getHardwareOptimizationIvIcon(packageName))
                    }
                }
            }
        }

        // This second bar setup runs after the first one and only when this flag is set.
        if(CacheUtil.isMHBDbownBg()){
            with(
                ImmersionBar.with(this).wK(true).q047vVy(true)
            ) {
                M8R01aXE()
            }
        }

        iv_back.setOnClickListener {
            // The report still runs because finish() only schedules closing and does not leave
            // this listener.
            finish()
            TTReportManager.reportEvent(this,"signalBoost_normal_return")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * super.loadData() runs before the feed ad is requested for flBannerContainer under this
     * screen's tag.
     */
    override fun loadData() {
        super.loadData()
        //显示信息流广告
        loadFeedAd(mDataBinding.flBannerContainer,"OptimazationCompletedActivity_loadData")
    }
}
