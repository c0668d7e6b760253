/*
 * Returns the base URL for API calls by passing four URL constants to BuildHelper.getBuildString,
 * which picks the one to use. Each URL ends with a slash.
 */
package com.navercorp.android.selective.tools

import com.navercorp.android.selective.common.BuildHelper

object ApiUrls {
    private const val DEV_URL = "http://dev.apis.example/selectiveApp/cbox/"
    private const val DEV_SERVICE_URL = "http://dev.apis.example/selectiveApp/cbox/"
    private const val STG_URL = "https://stg.apis.example/selectiveApp/cbox/"
    private const val PROD_URL = "https://apis.example/selectiveApp/cbox/"

    fun getBaseUrl(): String {
        return BuildHelper.getBuildString(
            DEV_URL,
            DEV_SERVICE_URL,
            STG_URL,
            PROD_URL,
        )
    }
}
