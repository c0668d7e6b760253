package com.navercorp.android.selective.livecommerceviewer.tools.retrofit

import okhttp3.OkHttpClient

object ShoppingLiveDevModeInterceptor {

    /**
     * The literal comparison below is always false, so this never adds a logging interceptor.
     */
    fun addDevModeInterceptor(builder: OkHttpClient.Builder) {
        // Body logging is only enabled for the dev, qa and perfBuild flavors; this build is "real".
        if ("real" == "dev" || "real" == "qa" || "real" == "perfBuild") {
            val loggingInterceptor = ShoppingLiveViewerDevModeLoggingInterceptor()
            loggingInterceptor.setLevel(ShoppingLiveViewerDevModeLoggingInterceptor.Level.BODY)
            builder.addInterceptor(loggingInterceptor)
        }
    }

    fun configureRelease(builder: OkHttpClient.Builder) {
        // Nothing to configure.
    }
}
