/*
 * Stores key-value pairs in the private preferences file mmkv; apply writes them asynchronously.
 * get returns the default when the key is absent.
 */
package com.jallenia.base.util

import android.content.Context
import com.jallenia.base.base.BaseApplication

/** MMKV's native library does not load on the JVM: SharedPreferences keep the values. */
object MMKVUtil {
    private val prefs get() = BaseApplication.app.getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    fun save(key: String, value: Any) {
        val editor = prefs.edit()
        // Booleans, Ints and Longs keep their type. Anything else is stored as its toString, so
        // 1.5 reads back as the string "1.5".
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun get(key: String, default: Any = ""): Any = prefs.all[key] ?: default
}
