/*
 * Process-wide singleton that keeps the first CommonConfigs passed to init and the application
 * context. It then initializes preferences, Nelo and the tracker in that order. The other methods
 * read or write cookie and phinf state on that configs object, so init must run first. Before it,
 * configs throws from the !! and context is an unset lateinit.
 */
package com.navercorp.android.selective.common.configs

import android.app.Application
import android.content.Context

import android.annotation.SuppressLint

import com.navercorp.android.selective.common.model.LiveCookie
import com.navercorp.android.selective.common.model.PhinfInfo
import com.navercorp.android.selective.common.tools.nelo.NeloHelper
import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import com.navercorp.ntracker.ntrackersdk.CookieProvider
import com.navercorp.ntracker.ntrackersdk.NTrackerLoggingOption
import com.navercorp.ntracker.ntrackersdk.NTrackerPhase
import com.navercorp.ntracker.ntrackersdk.TrackerFacade

@SuppressLint("StaticFieldLeak")
object CommonManager {

    // Config

    private var _configs: CommonConfigs? = null
    /**
     * Throws NullPointerException if read before init has stored a configs object.
     */
    val configs: CommonConfigs get() = _configs!!

    // Storage

    lateinit var context: Context
        private set

    private fun initDefaultPreference(context: Context) {
        DefaultPreference.init(context)
    }

    private fun initNLog() {
        TrackerFacade.run {
            initialize(
                context = context,
                appID = configs.appAceName,
                corp = configs.appCorpName,
                service = configs.appServiceName,
                phase = NTrackerPhase.RELEASE,
                loggingOptions = setOf(NTrackerLoggingOption.DISABLE_ADID)
            )
            // The tracker is initialized but left disabled here.
            setEnabled(false)

            // The provider reads loginCookie on each call, so later setLoginCookie or onLogout
            // calls take effect without registering it again.
            setProvider(object : CookieProvider {
                override fun getCookie(): String =
                    configs.loginCookie
            })
        }
    }

    fun init(application: Application, configs: CommonConfigs) {
        // A second init keeps the first configs object, but still replaces context and reruns all
        // three initializations.
        if (_configs == null) {
            _configs = configs
        }

        context = application.applicationContext

        initDefaultPreference(context)
        // initNelo and initNLog both read configs, so they must run after the assignment above.
        initNelo()
        initNLog()
    }

    /**
     * Initializes Nelo only when the configs ask for it.
     */
    fun initNelo() {
        if (configs.needNeloInit()) {
            NeloHelper.init()
        }
    }

    fun onLogout() {
        configs.loginCookie = ""
        // liveCookie is not reset here.
        configs.phinfInfo = null
    }

    fun setLiveCookie(liveCookie: LiveCookie) {
        configs.setLiveCookie(liveCookie)
    }

    fun setLoginCookie(cookie: String) {
        configs.loginCookie = cookie
    }

    fun setPhinfInfo(phinfInfo: PhinfInfo?) {
        configs.phinfInfo = phinfInfo
    }

}
