/*
 * Lists AppServer's messages as plain text rows, or shows a placeholder when there are none.
 */
package com.jallenia.wifi.ui.other.activity

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.jallenia.base.net.AppServer
import com.jallenia.base.util.ViewUtil

class MessagesActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val empty = TextView(this).apply { text = "暂无消息" }
        val list = ListView(this)
        // toList copies the messages when the screen opens, so later changes do not appear until
        // the screen is reopened.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, AppServer.messages.toList())
        list.emptyView = empty
        setContentView(ViewUtil.column(this, empty, list))
    }
}
