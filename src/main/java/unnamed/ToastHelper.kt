/*
 * Shows a short toast on the application context; it needs a thread with a Looper.
 */
package unnamed

import android.widget.Toast
import com.jallenia.base.base.BaseApplication

object ToastHelper {
    fun show(message: String) = Toast.makeText(BaseApplication.app, message, Toast.LENGTH_SHORT).show()
}
