/*
 * Shows details of one network, passed as a serialized WifiObj in the wifiObj extra.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.jallenia.base.data.model.WifiObj
import com.jallenia.base.util.ViewUtil

class HotspotActivity : Activity() {
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails if the extra is missing.
        val wifi = intent.getSerializableExtra("wifiObj") as WifiObj
        val details = TextView(this).apply {
            // The password itself is never shown, only whether one is saved.
            text = "名称：${wifi.name}\nMAC：${wifi.macAddress}\n密码：${if (wifi.password.isEmpty()) "未知" else "已保存"}\n" +
                "今日已连接：${if (wifi.isConnectedToday) "是" else "否"}"
        }
        setContentView(ViewUtil.column(this, details))
    }
}
