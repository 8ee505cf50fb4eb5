/*
 * Reads one MMKV flag, false until it is saved.
 */
package unnamed

import com.jallenia.base.util.MMKVUtil

object AppSwitch {
    /** Hides the scan entry of the My tab. */
    fun isHideIdiom75() = MMKVUtil.get("hide_idiom_75", false) as Boolean
}
