/*
 * Holds one shared mutable Config, and every getConfig call returns that same instance.
 */
package com.jallenia.base.manager

object ProjectConfig {
    private val current = Config()

    fun getConfig() = current

    class Config {
        var isShowAdIcon = false
    }
}
