/*
 * Tells whether the context holds a permission by comparing the checkSelfPermission result with
 * PERMISSION_GRANTED.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionState {
    fun isGranted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
