package com.jallenia.wifi.ui.other.activity

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.jallenia.base.util.MMKVUtil
import com.jallenia.base.util.ViewUtil
import com.jallenia.wifi.util.WifiHelper

/** How to grant the location permission, and a button that asks for it. A grant has the Wi-Fi list rebuilt on return. */
class HowOpenLocPermissionActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val steps = TextView(this).apply {
            text = "获取附近WiFi需要定位权限：\n1. 点击下方按钮，在弹窗中选择“允许”\n2. 若已拒绝，请在 设置-应用-权限 中开启位置信息\n3. 并打开系统定位服务"
        }
        val grant = Button(this).apply { text = "去授权" }
        grant.setOnClickListener { WifiHelper.requestLocationPermission(this) {} }
        setContentView(ViewUtil.column(this, steps, grant))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MMKVUtil.save("NEED_FRESH_WIFI_LIST_GRANTED", true)
            finish()
        }
    }
}
