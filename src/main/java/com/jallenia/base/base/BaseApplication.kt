/*
 * Keeps the running Application in a static field for code that has no Context.
 */
package com.jallenia.base.base

import android.app.Application

open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        lateinit var app: Application
    }
}
