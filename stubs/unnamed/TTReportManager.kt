// Stand-in for the analytics SDK: each event is logged under the tag "TTReport".
package unnamed

import android.content.Context
import android.util.Log

/**
 * The context is ignored.
 */
object TTReportManager {
    @Suppress("UNUSED_PARAMETER")
    fun reportEvent(context: Context, event: String) {
        Log.d("TTReport", event)
    }
}
