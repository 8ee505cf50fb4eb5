/*
 * Finds an activity in the app's own manifest by the part of its class name after the last dot,
 * and starts it.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.jallenia.base.util.LogUtil

/** Starts the activity that the app declares under a simple class name; another name is logged. */
object ActivityRouter {
    fun startByName(activity: Activity, name: String) {
        val declared = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_ACTIVITIES).activities
        // The first declared match wins; a null activities array also ends in the log line.
        val page = declared?.firstOrNull { it.name.substringAfterLast('.') == name }
        if (page == null) LogUtil.d("ActivityRouter", "no page named $name")
        else activity.startActivity(Intent().setClassName(activity, page.name))
    }
}
