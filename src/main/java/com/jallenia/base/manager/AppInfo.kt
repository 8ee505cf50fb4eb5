/*
 * Process-wide channel name; it stays an empty string until something assigns it.
 */
package com.jallenia.base.manager

object AppInfo {
    var channel = ""
}
