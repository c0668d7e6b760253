/*
 * Forwards log lines at debug, info, warn and error levels to LiveNeloHelper, with overloads that
 * attach one custom key-value field. Most methods turn a null message into an empty string.
 * eWithNelo and iWithNeloAndLiveType interpolate it directly, so there a null prints as the text
 * null.
 */
package com.navercorp.android.selective.live.tools

import org.apache.commons.lang3.exception.ExceptionUtils

object LiveLogger {
    /**
     * This shared mutable value is appended to every iWithNeloAndLiveType line and stays empty
     * until a caller assigns it.
     */
    var liveType = ""

    fun dWithNelo(
        tag: String,
        message: String?,
    ) {
        LiveNeloHelper.debug(tag, message ?: "")
    }

    fun iWithNelo(
        tag: String,
        message: String?,
    ) {
        LiveNeloHelper.info(tag, message ?: "")
    }

    fun wWithNelo(
        tag: String,
        message: String?,
    ) {
        LiveNeloHelper.warn(tag, message ?: "")
    }

    @JvmStatic
    fun eWithNelo(
        tag: String,
        message: String?,
        throwable: Throwable? = null,
    ) {
        // The full stack trace is appended after a newline, and without a throwable the message
        // still ends with that newline.
        val errorMessage = throwable?.let { ExceptionUtils.getStackTrace(it) } ?: ""
        LiveNeloHelper.error(tag, "$message\n$errorMessage")
    }

    /**
     * These overloads use the same levels as above but route to the CustomField variants, so
     * fieldKey and fieldValue travel with the message.
     */
    fun dWithNelo(
        tag: String,
        message: String?,
        fieldKey: String,
        fieldValue: String,
    ) {
        LiveNeloHelper.debugWithCustomField(
            tag,
            message ?: "",
            fieldKey,
            fieldValue
        )
    }

    fun iWithNelo(
        tag: String,
        message: String?,
        fieldKey: String,
        fieldValue: String,
    ) {
        LiveNeloHelper.infoWithCustomField(
            tag,
            message ?: "",
            fieldKey,
            fieldValue
        )
    }

    fun wWithNelo(
        tag: String,
        message: String?,
        fieldKey: String,
        fieldValue: String,
    ) {
        LiveNeloHelper.warnWithCustomField(
            tag,
            message ?: "",
            fieldKey,
            fieldValue
        )
    }

    fun iWithNeloAndLiveType(
        tag: String,
        message: String?,
        memo: String? = "",
    ) {
        // For example, message start, liveType LIVE and memo _x give start LiveID=<broadcastId>,
        // type=LIVE_x. memo is joined with no separator, and a null memo appends null.
        LiveNeloHelper.info(tag, "$message LiveID=${LiveNeloHelper.broadcastId}, type=" + liveType + memo)
    }
}
