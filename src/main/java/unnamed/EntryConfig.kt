/*
 * Turns the hide_entries MMKV flag into an entry's visibility; GONE also frees its layout space.
 */
package unnamed

import android.view.View
import com.jallenia.base.util.MMKVUtil

object EntryConfig {
    fun shouldHideEntries() = MMKVUtil.get("hide_entries", false) as Boolean

    fun setupEntry(entry: View) {
        entry.visibility = if (shouldHideEntries()) View.GONE else View.VISIBLE
    }
}
