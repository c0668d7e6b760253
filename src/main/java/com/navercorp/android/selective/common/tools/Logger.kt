/*
 * Wraps android.util.Log with null-tolerant level methods and forwards selected messages to
 * NeloHelper for remote reporting. Debug and verbose output first pass isEnabled, which allows
 * them only when the caller forces logging or REAL is false; error, info and warn print without
 * that check. Null or empty messages are replaced with UNKNOWN_EXCEPTION before they reach Log.
 * The Nelo variants build a string and hand it to NeloHelper without writing to Log. dStrings
 * sends long text through logBigMessage, which cuts it into 500-character pieces and passes each
 * one through log and back to d.
 */
package com.navercorp.android.selective.common.tools

import android.util.Log
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.nelo.NeloHelper
import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.exception.ExceptionUtils

object Logger {

    /**
     * Set once when the object initializes. getReal compares two equal literals, so this is true,
     * and unforced debug and verbose calls print nothing.
     */
    private val REAL: Boolean = getReal()

    /**
     * Printed in place of a null or empty message so that Log always receives text.
     */
    private const val UNKNOWN_EXCEPTION: String = "Unknown exception, message is null."

    // region log level
    private const val TYPE_DEBUG: Int = 0

    /**
     * Level codes read only by log. dStrings passes TYPE_DEBUG, and any code other than ERROR,
     * INFO or WARN falls through to d.
     */
    private const val TYPE_INFO: Int = 2

    private const val TYPE_ERROR: Int = 3

    private const val TYPE_WARN: Int = 1
    // endregion


    /**
     * log d type if not real env
     */
    @JvmStatic
    fun d(tag: String, message: String) {
        // This call is unforced, so while REAL is true it prints nothing.
        d(tag, false, message)
    }

    @JvmStatic
    fun e(tag: String, message: String?) {
        if (message.isNullOrEmpty()) {
            Log.e(tag, UNKNOWN_EXCEPTION)
        } else {
            Log.e(tag, message)
        }
    }

    @JvmStatic
    fun eWithNelo(tag: String, message: String?) {
        // A null message throws NullPointerException through the non-null assertion instead of
        // being replaced, and nothing is written to Log.
        NeloHelper.error(tag, message!!)
    }

    @JvmStatic
    fun i(tag: String, message: String?) {
        if (message.isNullOrEmpty()) {
            Log.i(tag, UNKNOWN_EXCEPTION)
        } else {
            Log.i(tag, message)
        }
    }

    @JvmStatic
    fun iWithNelo(tag: String, message: String?) {
        // A null message is sent as an empty string.
        NeloHelper.info(tag, message ?: "")
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return isEnabled(false)
    }

    @JvmStatic
    fun wWithNelo(tag: String, message: String?) {
        // A null message throws here, just as in the two-argument eWithNelo.
        NeloHelper.warn(tag, message!!)
    }

    @JvmStatic
    fun wWithNelo(
        tag: String,
        t: Throwable?,
        methodName: String = "",
        anyMessage: String = ""
    ) {
        // handleError turns the throwable, which may be null, into a status code, an error code
        // and a message. These are joined with the method name and free text into a
        // newline-separated report, which goes to the two-argument wWithNelo as a non-null string.
        val retrofitError: RetrofitError = RetrofitErrorUtils.handleError(t)
        val statusCode = retrofitError.statusCode
        val errorCode = retrofitError.errorCode
        val errorMessage = retrofitError.message
        wWithNelo(
            tag,
            "$methodName >> [Throwable] $t, \n [statusCode] $statusCode \n [errorCode] $errorCode \n [errorMessage] $errorMessage \n [anyMessage] $anyMessage"
        )
    }

    @JvmStatic
    fun d(tag: String, forceLogging: Boolean, message: String?) {
        // Returns before any output unless the call is forced or REAL is false.
        if (!isEnabled(forceLogging)) return

        if (message.isNullOrEmpty()) {
            Log.d(tag, UNKNOWN_EXCEPTION)
        } else {
            Log.d(tag, message)
        }
    }

    @JvmStatic
    fun eWithNelo(tag: String, message: String?, t: Throwable?) {
        // A null throwable drops the whole report, even when a message is given. A null message is
        // printed as "null" after the stack trace.
        if (t == null) return
        NeloHelper.error(tag, "${ExceptionUtils.getStackTrace(t)}\n$message")
    }

    @JvmStatic
    fun iWithNelo(tag: String, message: String?, fieldKey: String, fieldValue: String) {
        NeloHelper.infoWithCustomField(tag, message ?: "", fieldKey, fieldValue)
    }

    @JvmStatic
    fun wWithNelo(tag: String, message: String?, fieldKey: String, fieldValue: String) {
        NeloHelper.warnWithCustomField(tag, message ?: "", fieldKey, fieldValue)
    }

    @JvmStatic
    fun e(tag: String, message: String?, t: Throwable) {
        if (message.isNullOrEmpty()) {
            Log.e(tag, UNKNOWN_EXCEPTION, t)
        } else {
            Log.e(tag, message, t)
        }
    }

    @JvmStatic
    fun i(tag: String, format: String, vararg args: Any) {
        // With no args, the format string itself is not printed and UNKNOWN_EXCEPTION is logged
        // instead. Otherwise String.format fills the placeholders, so ("%d items", 3) gives "3
        // items", and the result goes through i.
        if (args.isEmpty()) {
            Log.i(tag, UNKNOWN_EXCEPTION)
        } else {
            val message: String? = format.format(*args)
            i(tag, message)
        }
    }

    /**
     * log d type if not real env
     */
    @JvmStatic
    fun d(tag: String, format: String, vararg args: Any) {
        d(tag, false, format, *args)
    }

    /**
     * log d type if not real env
     */
    @JvmStatic
    fun d(tag: String, forceLogging: Boolean, format: String?, vararg args: Any) {
        if (!isEnabled(forceLogging)) return

        // Without args, the format is printed as it is, and a null format becomes empty. With
        // args, a null format throws through the non-null assertion.
        if (args.isEmpty()) {
            Log.d(tag, format ?: "")
        } else {
            val message = format!!.format(*args)
            Log.d(tag, message)
        }
    }

    /**
     * log d type if not real env
     */
    @JvmStatic
    fun d(tag: String, msg: String, tr: Throwable) {
        // Uses the unforced check, so this overload can never be forced on.
        if (!isEnabled()) {
            return
        }

        Log.d(tag, msg, tr)
    }

    /**
     * log d type if not real env
     * 500자로 잘라서 출력
     */
    @JvmStatic
    fun dStrings(tag: String, message: String, forceLogging: Boolean) {
        // The same flag is checked again inside d for every chunk that log dispatches.
        if (!isEnabled(forceLogging)) return
        logBigMessage(TYPE_DEBUG, tag, message, forceLogging)
    }

    @JvmStatic
    fun dWithNelo(tag: String, message: String?, fieldKey: String, fieldValue: String) {
        NeloHelper.debugWithCustomField(tag, message ?: "", fieldKey, fieldValue)
    }

    /**
     * println with android log
     */
    @JvmStatic
    fun write(level: Int, tag: String, message: String) {
        // level is an android Log priority such as Log.DEBUG. There is no enable check and no
        // substitution for empty text here.
        Log.println(level, tag, message)
    }

    @JvmStatic
    fun isEnabled(forceLogging: Boolean): Boolean {
        // A forced call always passes, whatever REAL is.
        if (forceLogging) {
            return true
        }

        return !REAL
    }

    private fun log(type: Int, tag: String, message: String?, forceLogging: Boolean) {
        // Empty pieces are dropped here, so the UNKNOWN_EXCEPTION substitution in the level
        // methods is never reached from this path.
        if (StringUtils.isEmpty(message)) {
            return
        }
        when (type) {
            TYPE_ERROR -> e(tag, message)
            TYPE_INFO -> i(tag, message)
            TYPE_WARN -> w(tag, message)
            else -> d(tag, forceLogging, message)
        }
    }

    private fun logBigMessage(type: Int, tag: String, message: String, forceLogging: Boolean) {
        var mutableMessage = message
        val singleMessageMaxLength = 500
        var firstIndex = 0
        var lastIndex = singleMessageMaxLength
        val length = mutableMessage.length
        // Walks windows [firstIndex, lastIndex) of 500 characters and clamps the last end to the
        // length. A 1200-character message logs 0–500, 500–1000 and 1000–1200, then stops because
        // lastIndex has reached the length. An empty message logs nothing.
        while (true) {
            if (length <= 0) {
                break
            }
            if (lastIndex > length) {
                lastIndex = length
            }
            val substring = mutableMessage.substring(firstIndex, lastIndex)
            log(type, tag, substring, forceLogging)
            if (lastIndex >= length) {
                break
            }
            firstIndex += singleMessageMaxLength
            lastIndex += singleMessageMaxLength
        }
    }

    /**
     * log v type if not real env
     */
    @JvmStatic
    fun v(tag: String, message: String?) {
        // Unforced check, so verbose output appears only while REAL is false.
        if (!isEnabled()) return

        if (message.isNullOrEmpty()) {
            Log.v(tag, UNKNOWN_EXCEPTION)
        } else {
            Log.v(tag, message)
        }
    }

    @JvmStatic
    fun w(tag: String, message: String?) {
        if (message.isNullOrEmpty()) {
            Log.w(tag, UNKNOWN_EXCEPTION)
        } else {
            Log.w(tag, message)
        }
    }

    private fun getReal(): Boolean {
        return StringUtils.equals("real", "real")
    }
}
