/*
 * Application subclass that, at process start, sets OneSignal log levels, initializes OneSignal
 * with a fixed app ID, starts ads through AdController, and then creates and holds an
 * AppOpenManager.
 */
package com.zentalix.android.prodownloader

import android.app.Application
import com.onesignal.OneSignal
import com.zentalix.android.prodownloader.util.AdController
import com.zentalix.android.prodownloader.util.AppOpenManager

class MyApp :Application(){

    /**
     * Null until onCreate runs, and assigned only there.
     */
    var appOpenManager: AppOpenManager? = null

    override fun onCreate() {
        super.onCreate()

        // Verbose OneSignal logging
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)

        // OneSignal Initialization
        OneSignal.initWithContext(this)
        OneSignal.setAppId(ONESIGNAL_APP_ID)

        // call the AdController to initialize ads
        AdController.initAd(this@MyApp)

        // create the AppOpenManager
        appOpenManager = AppOpenManager(this)
    }

    companion object {
        private const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"
    }
}
