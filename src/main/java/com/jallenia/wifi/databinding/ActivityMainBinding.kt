/*
 * Holds the main layout's two tab views, each looked up once by id.
 */
package com.jallenia.wifi.databinding

import android.view.View
import com.bnnwlan.superman.R

class ActivityMainBinding(val root: View) {
    val tabWifi: View = root.findViewById(R.id.tab_wifi)
    val tabMy: View = root.findViewById(R.id.tab_my)
}
