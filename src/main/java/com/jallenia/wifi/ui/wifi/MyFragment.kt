/*
 * Builds the "My" tab page as a lazily loaded fragment whose only work happens in initView and
 * onResume. initView applies the immersion bar, wires each entry to start an activity, and shows
 * or hides the ad icon views from the project config. Entries start their targets by class name,
 * by explicit Intent, or through each tool activity's static starter. On resume it records the
 * time on the host and loads a feed ad, so the host must be both MainActivity and AdBaseActivity.
 */
package com.jallenia.wifi.ui.wifi

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bnnwlan.superman.R
import com.jallenia.ad.util.ReSplashHelper
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.manager.ProjectConfig
import com.jallenia.base.util.clickDelay
import com.jallenia.tools.activity.AreaConversionActivity
import com.jallenia.tools.activity.BMILibActivity
import com.jallenia.tools.activity.VolumeConversionActivity
import com.jallenia.tools.activity.WeightConversionActivity
import com.jallenia.wifi.databinding.FragmentMyBinding
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.other.activity.AboutActivity
import com.jallenia.wifi.ui.other.activity.FeedbackActivity
import com.jallenia.wifi.ui.other.activity.MessagesActivity
import com.jallenia.wifi.ui.wifi.activity.CaptureActivity
import com.gyf.immersionbar.ImmersionBar

import unnamed.ActivityRouter
import unnamed.AppSwitch
import unnamed.TimeUtil

class MyFragment : BaseLazyFragment<BaseViewModel<*>, FragmentMyBinding>() {
    companion object {
        /**
         * 构造方法
         */
        fun newInstance(): MyFragment {

            // The empty Bundle still gives the fragment a non-null arguments object.
            val args = Bundle()
            val fragment = MyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_my


    override fun initView() {
        ImmersionBar.with(this).M8R01aXE()
        initListener()
        // The icon and its description follow one flag, so they always appear or vanish together;
        // GONE also frees their space.
        if (ProjectConfig.getConfig().isShowAdIcon) {
            mDataBinding.ivAdIcon.visibility = View.VISIBLE
            mDataBinding.tvAdDesc.visibility = View.VISIBLE
        } else {
            mDataBinding.ivAdIcon.visibility = View.GONE
            mDataBinding.tvAdDesc.visibility = View.GONE
        }
    }

    override fun lazyLoadData() {
    }

    override fun initDataObserver() {
    }

    fun initListener() {
        // Only visibility changes here, since the scan listener below is still attached.
        if (AppSwitch.isHideIdiom75()) {
            mDataBinding.ivScan.visibility = View.GONE
        }
        // The target is named by a string, so renaming that activity means updating this literal
        // as well.
        mDataBinding.clNetworkSecurityCheck.setOnClickListener {
            //组件通信，通过类名启动页面
            ActivityRouter.startByName(requireActivity(), "NetWorkSafeCheckActivity")
        }


        mDataBinding.clNetTest.setOnClickListener {
            //组件通信，通过类名启动页面
            ActivityRouter.startByName(requireActivity(), "SpeedTestActivity")

        }


        mDataBinding.ivScan.setOnClickListener {
            startActivity(Intent(requireContext(), CaptureActivity::class.java))
        }

        mDataBinding.llMessage.setOnClickListener {

            startActivity(Intent(requireActivity(), MessagesActivity::class.java))
        }
        // Each of the four tool entries uses clickDelay and passes a layout from the base module's
        // R, with 0 as the third argument.
        mDataBinding.tvArea.clickDelay {
            AreaConversionActivity.startActivity(requireContext(), com.jallenia.base.R.layout.activity_area_conversion, 0)
        }
        mDataBinding.tvWeight.clickDelay {

            WeightConversionActivity.startActivity(requireContext(), com.jallenia.base.R.layout.activity_weight_conversion, 0)
        }

        mDataBinding.tvVolume.clickDelay {

            VolumeConversionActivity.startActivity(requireContext(), com.jallenia.base.R.layout.activity_volume_conversion, 0)
        }

        mDataBinding.tvBmi.clickDelay {

            // Unlike the other tools, BMI gets its mode as the named argument isDarkMode = true.
            BMILibActivity.startActivity(requireContext(), com.jallenia.base.R.layout.activity_bmi, isDarkMode = true)
        }

        mDataBinding.tvAbout.setOnClickListener {
            startActivity(Intent(requireActivity(), AboutActivity::class.java))
        }

        mDataBinding.tvFeedback.setOnClickListener {
            startActivity(Intent(requireActivity(), FeedbackActivity::class.java))
        }
    }

    /**
     * 可见时
     */
    override fun onResume() {
        super.onResume()
        // Returning early skips both the resume-time update and the ad load; otherwise casting a
        // host that is not MainActivity or AdBaseActivity would throw.
        if (ReSplashHelper.isReSplash()){
            return
        }
        //更新上一次resume的时间
        (activity as MainActivity).setLastResumeDate(TimeUtil.currentTime())
        (requireActivity() as AdBaseActivity<*, *>).loadRefreshFeedAdLimit(mDataBinding.adView,
            "MyFragment_onResume")
    }
}
