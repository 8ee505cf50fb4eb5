/*
 * Collects feedback text in a form built in code and hands it to AppServer.
 */
package com.jallenia.wifi.ui.other.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.jallenia.base.net.AppServer
import com.jallenia.base.util.ViewUtil
import unnamed.ToastHelper

class FeedbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = EditText(this).apply { hint = "请输入您的意见或建议" }
        val submit = Button(this).apply { text = "提交" }
        setContentView(ViewUtil.column(this, input, submit))
        submit.setOnClickListener {
            // The text is trimmed first, so input made only of spaces counts as empty and is
            // refused with a toast.
            val text = input.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener ToastHelper.show("请输入反馈内容")
            // The screen thanks the user and closes right after this call, without waiting for any
            // result from it.
            AppServer.sendFeedback(text)
            ToastHelper.show("感谢您的反馈")
            finish()
        }
    }
}
