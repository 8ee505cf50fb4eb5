/*
 * Shows at most one progress dialog at a time: showing a new one dismisses the previous one, and
 * closing when none is shown does nothing.
 */
package com.jallenia.base.util

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

@Suppress("DEPRECATION")
object LoadingUtils {
    private var dialog: Dialog? = null

    fun showLoadingDialog(context: Context, message: String) {
        closeDialog()
        dialog = ProgressDialog.show(context, null, message)
    }

    fun closeDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
