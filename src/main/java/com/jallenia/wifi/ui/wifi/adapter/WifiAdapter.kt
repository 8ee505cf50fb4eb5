/*
 * Binds each WifiObj to a list row that shows its name and a state label.
 */
package com.jallenia.wifi.ui.wifi.adapter

import com.bnnwlan.superman.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallenia.base.data.model.WifiObj

class WifiAdapter(data: MutableList<WifiObj>) : BaseQuickAdapter<WifiObj, BaseViewHolder>(R.layout.item_wifi, data) {
    override fun convert(holder: BaseViewHolder, item: WifiObj) {
        holder.setText(R.id.tv_name, item.name).setText(
            R.id.tv_state, when {
                item.isConnecting -> "已连接"
                item.password.isNotEmpty() -> "有密码"
                else -> ""
            }
        )
    }
}
