/*
 * Small view helpers: visibility toggles, a padded vertical column for screens built in code, and
 * a debounced click listener.
 */
package com.jallenia.base.util

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout

object ViewUtil {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun column(context: Context, vararg views: View) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(32, 32, 32, 32)
        views.forEach { addView(it) }
    }
}

/** A click handler that ignores taps within 500 ms of the last one it ran. */
fun View.clickDelay(action: () -> Unit) {
    // Starting at -500 lets the first tap run, because elapsed time is never negative. Each
    // listener keeps its own timestamp.
    var last = -500L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500) {
            last = now
            action()
        }
    }
}
