/*
 * Sets a User-Agent naming the Android release, device model and SDK version on every outgoing
 * request.
 */
package com.navercorp.nid.base.network.interceptor

import android.os.Build
import com.navercorp.nid.login.LoginDefine
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the SDK and the device in the User-Agent header.
 */
class UserAgentInterceptor : Interceptor {
    /**
     * header() replaces rather than adds, so any User-Agent set earlier is dropped.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("User-Agent", "Android/${Build.VERSION.RELEASE} Model/${Build.MODEL} NidLogin/${LoginDefine.VERSION}")
                .build()
        )
}
