/*
 * Tells whether this app's own process is at foreground importance by scanning the running
 * processes for its pid.
 */
package com.jallenia.base.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.jallenia.base.base.BaseApplication

object Utils {
    fun isAppForeground(): Boolean {
        val manager = BaseApplication.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // orEmpty covers a null process list, which makes the result false.
        return manager.runningAppProcesses.orEmpty().any {
            it.pid == Process.myPid() && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
