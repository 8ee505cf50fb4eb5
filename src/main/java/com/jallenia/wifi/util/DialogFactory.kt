/*
 * Builds the Wi-Fi screen's dialogs: a choice of connect actions, a password entry and two
 * confirmations. The first two are shown as soon as they are built, while the confirmations are
 * only created, so callers must show them.
 */
package com.jallenia.wifi.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.text.InputType
import android.widget.CheckBox
import android.widget.EditText
import com.jallenia.base.data.model.WifiObj
import com.jallenia.base.util.ViewUtil
import unnamed.ToastHelper

object DialogFactory {
    fun createConnectDialog(
        activity: Activity, wifiObj: WifiObj, onConnect: () -> Unit, onPassword: () -> Unit, onHotspot: () -> Unit
    ): Dialog = AlertDialog.Builder(activity).setTitle(wifiObj.name)
        .setItems(arrayOf("连接", "输入密码连接", "热点详情")) { _, which -> listOf(onConnect, onPassword, onHotspot)[which]() }
        .show()

    /** Shows a password input with a share choice; an empty password is refused. */
    fun createPasswordDialog(activity: Activity, wifiObj: WifiObj, onConnect: () -> Unit): Dialog {
        val input = EditText(activity).apply {
            hint = "请输入WiFi密码"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val share = CheckBox(activity).apply { text = "分享此WiFi给附近的人" }
        val dialog = AlertDialog.Builder(activity).setTitle(wifiObj.name).setView(ViewUtil.column(activity, input, share))
            .setPositiveButton("连接", null).setNegativeButton("取消", null).show()
        // getButton returns null before show, so this call must come after it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            if (input.text.isEmpty()) return@setOnClickListener ToastHelper.show("请输入密码")
            // The password and share flag are written into wifiObj before onConnect runs, so the
            // callback sees them on the same object.
            wifiObj.password = input.text.toString()
            wifiObj.isSharedWifi = share.isChecked
            dialog.dismiss()
            onConnect()
        }
        return dialog
    }

    fun createOpenWifiDialog(activity: Activity, onConfirm: () -> Unit) = confirm(activity, "WiFi未开启，是否去开启？", onConfirm)

    fun createLocationDialog(activity: Activity, onConfirm: () -> Unit) = confirm(activity, "切换WiFi需要开启定位服务", onConfirm)

    private fun confirm(activity: Activity, message: String, onConfirm: () -> Unit): Dialog =
        AlertDialog.Builder(activity).setMessage(message)
            .setPositiveButton("去开启") { _, _ -> onConfirm() }.setNegativeButton("取消", null).create()
}
