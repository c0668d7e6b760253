/*
 * One InnerLogger under "NeloSDK" serves the whole SDK, so its debug switch affects every caller
 * of getLogger.
 */
package com.naver.nelo.sdk.android.utils

import com.naver.nelo.sdk.android.logger.InnerLogger
import com.naver.nelo.sdk.android.logger.error
import com.naver.nelo.sdk.android.logger.info

/**
 * The SDK's logcat tag and its inner logger.
 */
object LogTag {
    const val tag: String = "NeloSDK"

    private val logger = InnerLogger(tag)

    fun tag(): String = tag

    @JvmStatic
    fun getLogger(): InnerLogger = logger

    @JvmStatic
    fun getInstance(): LogTag = this

    /**
     * Errors go out at ERROR and messages at INFO, so both appear even with debug off.
     */
    fun logError(message: String, throwable: Throwable?) {
        logger.error(message, throwable)
    }

    fun logMessage(message: String) {
        logger.info(message)
    }
}
