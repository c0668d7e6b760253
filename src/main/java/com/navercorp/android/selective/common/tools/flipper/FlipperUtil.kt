/*
 * Provides two hooks that return immediately, leaving the given context and OkHttp builder
 * untouched.
 */
package com.navercorp.android.selective.common.tools.flipper

import android.content.Context
import okhttp3.OkHttpClient

object FlipperUtil {

    fun initFlipper(context: Context) {
        return
    }

    fun addNetworkInterceptor(builder: OkHttpClient.Builder) {
        return
    }
}
