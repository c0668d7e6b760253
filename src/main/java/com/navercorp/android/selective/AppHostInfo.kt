/*
 * Holds this app's identifying constants (service name, file provider authority, log app name) and
 * a helper that returns the application context, or the given context when that is null.
 */
package com.navercorp.android.selective

import android.content.Context

/**
 * selective 서비스 용 정보 변수
 */

object AppHostInfo {
    const val APP_NAME_NLOG = "gp.android"
    const val SERVICE_NAME = "SELECTIVE"
    const val FILE_PROVIDER_AUTHORITY = "com.navercorp.android.selective.file.provider"

    @JvmStatic
    fun getApplicationContext(context: Context): Context =
        if (context.applicationContext != null) context.applicationContext
        else context
}
