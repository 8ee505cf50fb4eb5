package com.jallenia.base.manager

object AppInfo {
    /** The distribution channel of this install. */
    var channel = ""
}
