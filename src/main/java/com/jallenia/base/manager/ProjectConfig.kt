package com.jallenia.base.manager

object ProjectConfig {
    private val current = Config()

    fun getConfig() = current

    /** Switches of this build. Ad icons are off while no ad is served. */
    class Config {
        var isShowAdIcon = false
    }
}
