package com.jallenia.base.base

import android.app.Application

/**
 * Holds the application context that the utils and the view models use.
 */
open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        lateinit var app: Application
    }
}
