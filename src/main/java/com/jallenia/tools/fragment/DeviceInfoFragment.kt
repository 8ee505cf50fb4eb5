/*
 * Shows the device maker, model and Android version in a layout whose id is passed in the fragment
 * arguments.
 */
package com.jallenia.tools.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jallenia.base.R

class DeviceInfoFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws unless the fragment was given arguments, as newInstance does. A
        // fragment re-created by the system keeps them.
        val view = inflater.inflate(requireArguments().getInt("layoutId"), container, false)
        view.findViewById<TextView>(R.id.tv_model).text = "设备型号：${Build.MANUFACTURER} ${Build.MODEL}"
        view.findViewById<TextView>(R.id.tv_android_version).text = "系统版本：Android ${Build.VERSION.RELEASE}"
        return view
    }

    companion object {
        fun newInstance(layoutId: Int) = DeviceInfoFragment().apply {
            arguments = Bundle().apply { putInt("layoutId", layoutId) }
        }
    }
}
