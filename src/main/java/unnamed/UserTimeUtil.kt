/*
 * Measures app usage as an in-memory session start plus a total persisted in MMKV, summed and
 * checked against a fifteen-minute free limit. persistUsageTime folds the current session into the
 * stored total, and refreshStartTime must follow so that the same span is not counted again. It
 * also stores install and earn-customer times and fetches a server time over HTTP.
 */
package unnamed

import com.jallenia.base.util.LogUtil
import com.jallenia.base.util.MMKVUtil
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object UserTimeUtil {
    /**
     * Zero means no session is running, and persistUsageTime skips saving while it is zero.
     */
    var startTimestamp: Long = 0

    /** The time service's address, a setting so that a run can point it at another server. */
    var timeServiceUrl = "https://time-service.example/getCurrentTime"

    /**
     * Only the first call opens a session, and later calls keep the original start.
     */
    fun markStarted() {
        if (startTimestamp == 0L) {
            startTimestamp = System.currentTimeMillis()
            MMKVUtil.save("has_start", true)
        }
    }

    fun persistUsageTime() {
        if (startTimestamp != 0L) {
            saveTotalUseTime()
        }
    }

    /**
     * Restarts the session at now. When none is running, it starts one only if a positive total is
     * already stored.
     */
    fun refreshStartTime() {
        if (startTimestamp != 0L) {
            startTimestamp = System.currentTimeMillis()
        } else {
            // 显式检查 total_use_time 是否存在
            val hasUsage = getTotalUseTime() > 0
            if (hasUsage) {
                startTimestamp = System.currentTimeMillis()
            }
        }
    }

    fun getSessionDuration(): Long {
        return System.currentTimeMillis() - startTimestamp
    }

    fun getTotalUseTime(): Long {
        return MMKVUtil.get("total_use_time", 0L) as Long
    }

    /**
     * Adds the whole current session: with 5 min stored and a 2 min session it saves 7, and saving
     * again before a restart saves 9.
     */
    fun saveTotalUseTime() {
        MMKVUtil.save("total_use_time", getCurrentTotalTime())
    }

    fun getCurrentTotalTime(): Long {
        return getSessionDuration() + getTotalUseTime()
    }

    fun getInstallTime(): Long {
        return MMKVUtil.get("install_time", 0L) as Long
    }

    fun recordInstallTime() {
        val currentTime = System.currentTimeMillis()
        // Only the first recorded time is kept, and later calls leave it unchanged.
        if (getInstallTime() == 0L) {
            MMKVUtil.save("install_time", currentTime)
        }
    }

    fun setEarnCustomerTime(time: Long) {
        MMKVUtil.save("earn_customer_time", time)
    }
    fun fetchServiceTime(callBack:(Date?) -> Unit ){
        LogUtil.d("svc_time","开始获取服务时间")
        // Every outcome reaches the callback on the main thread, with null for any failure,
        // including network or JSON errors.
        GlobalScope.launch(Dispatchers.IO){
            try {
                val client = OkHttpClient()

                val request = Request.Builder()
                    .url(timeServiceUrl)
                    .build()
                val response = client.newCall(request).execute()

                if (response.isSuccessful) {
                    // 单次调用 response.body?.string()
                    val jsonString = response.body?.string()

                    // 解析 JSON（需引入 org.json 或其他解析库）
                    val jsonObj = org.json.JSONObject(jsonString)
                    val data  = jsonObj.getJSONObject("data")
                    val dateTime: String =  data.getString("dateTime")
                    // 19 is the length of a full value in the pattern parsed below.
                    if (dateTime.length<19) {
                        withContext(Dispatchers.Main){
                            callBack(null)
                        }
                        return@launch // 终止函数执行，避免后续报错
                    }
                    // Parses in the device's default time zone.
                    val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val date: Date = timeFormat.parse(dateTime)
                    withContext(Dispatchers.Main){
                        LogUtil.d("svc_time","服务时间：${date.time}")
                        callBack.invoke(date)
                    }
                } else {
                    withContext(Dispatchers.Main){
                        callBack(null)
                    }
                }
            } catch (e: Exception) {

                withContext(Dispatchers.Main){
                    callBack.invoke(null)
                }
            }
        }
    }
    fun getFreeTimeLimit() : Long {
        // 15 minutes: 60 × 1000 × 15 = 900,000 ms.
        return 60 * 1000L * 15L
    }
    fun getRemainingFreeTime() : Long {
        // Goes negative once the limit is passed: a total of 16 minutes gives -60,000.
        return getFreeTimeLimit() - getCurrentTotalTime()
    }
    fun isLimitExceeded(): Boolean {
        val freeTimeLimit = getFreeTimeLimit()
        // Reaching exactly 900,000 ms already counts as exceeded.
        return getCurrentTotalTime() >= freeTimeLimit
    }
}
