/*
 * Reads boolean MMKV flags through one helper, each false until something is saved under its fixed
 * key.
 */
package unnamed

import com.jallenia.base.util.MMKVUtil

object CacheUtil {
    private fun flag(key: String) = MMKVUtil.get(key, false) as Boolean

    fun isManuApprove() = flag("manu_approve")
    fun isTryfreeWifiAppraove() = flag("tryfree_wifi_approve")
    fun isSandwichShowBenefit() = flag("sandwich_show_benefit")
    fun isTestMyWifiApprove() = flag("test_my_wifi_approve")
    fun isMHBDbownBg() = flag("mhbd_down_bg")
}
