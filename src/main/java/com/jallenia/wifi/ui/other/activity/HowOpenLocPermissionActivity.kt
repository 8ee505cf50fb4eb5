/*
 * Explains why location permission is needed and lets the user request it from a button.
 */
package com.jallenia.wifi.ui.other.activity

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.jallenia.base.util.MMKVUtil
import com.jallenia.base.util.ViewUtil
import com.jallenia.wifi.util.WifiHelper

/** A grant here has the Wi-Fi list rebuilt on return. */
class HowOpenLocPermissionActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val steps = TextView(this).apply {
            text = "获取附近WiFi需要定位权限：点击下方按钮并选择“允许”；若已拒绝，请在系统设置的应用权限中开启位置信息"
        }
        val grant = Button(this).apply { text = "去授权" }
        // The empty callback leaves the outcome to onRequestPermissionsResult below.
        grant.setOnClickListener { WifiHelper.requestLocationPermission(this) {} }
        setContentView(ViewUtil.column(this, steps, grant))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is checked. On denial the screen stays open so the user can try
        // again; on grant it records the flag and closes.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MMKVUtil.save("NEED_FRESH_WIFI_LIST_GRANTED", true)
            finish()
        }
    }
}
