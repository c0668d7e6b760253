package com.naver.nelo.sdk.android

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds the application context for the SDK's objects. NeloDataContentProvider sets it when the app's process
 * starts; getContext throws until then.
 */
@SuppressLint("StaticFieldLeak")
class SdkContextProvider private constructor() {
    @Volatile
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    fun getContext(): Context = context ?: throw IllegalStateException("Nelo SDK context is not set")

    companion object {
        @JvmStatic
        val instance = SdkContextProvider()
    }
}
