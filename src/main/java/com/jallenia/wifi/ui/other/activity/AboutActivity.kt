/*
 * Shows the app's label and version name, read from the package manager, in a column built in
 * code.
 */
package com.jallenia.wifi.ui.other.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.jallenia.base.util.ViewUtil

class AboutActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        val about = TextView(this).apply { text = "${applicationInfo.loadLabel(packageManager)}\n版本 $version" }
        setContentView(ViewUtil.column(this, about))
    }
}
