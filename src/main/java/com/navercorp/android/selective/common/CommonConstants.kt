/*
 * Gathers shared constants: service and log names, video quality labels, sentinel values and
 * durations in milliseconds, plus the same application-context helper as AppHostInfo.
 */
package com.navercorp.android.selective.common

import android.content.Context
import com.navercorp.android.selective.AppHostInfo

object CommonConstants {
    private const val PREFIX = "com.navercorp.android.selective.live."

    const val DEFAULT_CHARSET = "UTF-8"
    const val DEFAULT_CHAR_BYTE = 4
    const val REQUEST_ITEM_COUNT = 20
    const val SERVICE_FOLDER_NAME = AppHostInfo.SERVICE_NAME
    const val DOCUMENT = "document"
    const val VIDEO_QUALITY_LOW = "LOW"
    const val VIDEO_QUALITY_SD = "SD"
    const val VIDEO_QUALITY_HD = "HD"
    const val VIDEO_QUALITY_FHD = "FULL_HD"

    const val HOST_SERVICE_NAME_NLOG = "shoppinglive"
    const val HOST_APP_NAME_NLOG = AppHostInfo.APP_NAME_NLOG
    const val HOST_CORP_NAME_NLOG = "naver"
    const val HOST_SERVICE_NAME = AppHostInfo.SERVICE_NAME
    const val HOST_APP_PACKAGE = "com.navercorp.android.selective"

    /**
     * Expands to PREFIX plus "url", giving "com.navercorp.android.selective.live.url".
     */
    const val URL = "${PREFIX}url"

    /**
     * Sentinels: -1 marks an unset value or index, while document IDs use 0 instead.
     */
    const val INVALID_VALUE = -1
    const val INVALID_INDEX = -1
    const val INVALID_VALUE_LONG = -1L
    const val INVALID_VALUE_DOUBLE = -1.0
    const val INVALID_VALUE_FLOAT = -1f
    const val INVALID_DOC_ID = 0L
    const val NONE_INDEX = -1
    const val NONE_RES_ID = 0

    const val MAX_TAG_COUNT = 6
    const val TAG = "#"
    const val ENTER = "\n"
    const val ZERO = 0

    const val MILLI_SECOND = 1000L
    /**
     * 1000 × 60 × 30 = 1,800,000 ms, thirty minutes; DURATION_CRASH_CHECK is the same, and the API
     * error check is 25,000 ms.
     */
    const val DURATION_LIVE = MILLI_SECOND * 60 * 30
    const val DURATION_API_ERROR_CHECK = MILLI_SECOND * 25
    const val DURATION_CRASH_CHECK = MILLI_SECOND * 60 * 30

    const val ONE_HUNDRED_PERCENT = 100

    @JvmStatic
    fun getApplicationContext(context: Context): Context =
        if (context.applicationContext != null) context.applicationContext
        else context
}
