/*
 * Collects live-module services behind default interface members: user agents, OkHttp clients,
 * scheme detection and handling, live-screen status, start-count setup and Retrofit resets. Each
 * member forwards to a singleton helper and keeps no state of its own, so the results depend on
 * those helpers' shared state. A caller usually checks hasLiveScheme before executeLiveScheme,
 * though the code does not require that order.
 */
package com.navercorp.android.selective.live.config

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher

import com.navercorp.android.selective.live.retrofit.OkHttpClientFactory
import com.navercorp.android.selective.live.retrofit.TimeOut60Retrofit
import com.navercorp.android.selective.live.retrofit.live.LiveImageUploadRetrofit
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.retrofit.prism.LiveEffectRetrofit
import com.navercorp.android.selective.live.retrofit.tag.LiveProductRetrofit
import com.navercorp.android.selective.live.tools.LiveSchemeHelper
import com.navercorp.android.selective.live.tools.LiveStartCountHelper
import com.navercorp.android.selective.live.tools.LiveUserAgentFinder
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager

import okhttp3.OkHttpClient

interface LiveInfoManagerWrapper {
    val liveInAppUserAgent: String
        get() = LiveUserAgentFinder.getInAppUserAgent()

    val liveUserAgent: String
        get() = LiveUserAgentFinder.getUserAgent()

    fun getOkHttpClient(isHmac: Boolean, isBroadcast: Boolean): OkHttpClient {
        // isHmac is passed by position and isBroadcast by name, so the factory's parameter order
        // matters only for the first argument.
        return OkHttpClientFactory.getOKHttpClient(
            isHmac,
            isBroadcast = isBroadcast
        )
    }

    fun hasLiveScheme(uri: Uri?): Boolean {
        return LiveSchemeHelper.hasLiveScheme(uri)
    }

    fun initLiveStartCountHelper() {
        LiveStartCountHelper.init()
    }

    val isOnLiveScreen: Boolean
        get() = LiveStatusManager.isOnLiveScreen()

    /**
     * Resets the effect, live, image-upload, product and 60-second-timeout Retrofit holders one
     * after another; a failure in one stops the later ones.
     */
    fun resetRetrofit() {
        LiveEffectRetrofit.resetRetrofit()
        LiveRetrofit.resetRetrofit()
        LiveImageUploadRetrofit.resetRetrofit()
        LiveProductRetrofit.resetRetrofit()
        TimeOut60Retrofit.resetRetrofit()
    }

    fun executeLiveScheme(
        context: Context,
        uri: Uri?,
        activityResultLauncher: ActivityResultLauncher<Intent>? = null
    ): Boolean {
        // Returns the helper's result; the launcher defaults to null when the caller has no result
        // handler.
        return LiveSchemeHelper.executeLiveScheme(context, uri, activityResultLauncher)
    }
}
