package unnamed

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.jallenia.base.util.LogUtil

/**
 * Starts a page by its class name: the activity that this app declares under that simple name. A
 * name that the app does not declare is logged and starts nothing.
 */
object ActivityRouter {
    fun startByName(activity: Activity, name: String) {
        val declared = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_ACTIVITIES).activities
        val page = declared?.firstOrNull { it.name.substringAfterLast('.') == name }
        if (page == null) LogUtil.d("ActivityRouter", "no page named $name")
        else activity.startActivity(Intent().setClassName(activity, page.name))
    }
}
