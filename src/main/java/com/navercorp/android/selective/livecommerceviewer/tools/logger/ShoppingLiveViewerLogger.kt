/*
 * Routes Shopping Live log calls to NELO reporting through ShoppingLiveViewerNeloHelper, to local
 * logcat through Logger, or to both. Most public methods are aliases that end in a few core
 * routes: reportError, reportDebug, reportInfo, reportWarning, or the local-only Logger calls. A
 * throwable reaches NELO only as stack-trace text appended to the message by stackTraceOf.
 * reportRetrofitError picks the route by error kind.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.logger

import android.util.Log
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.nelo.ShoppingLiveViewerNeloHelper
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.RetrofitErrorUtils

object ShoppingLiveViewerLogger {

    private val TAG = ShoppingLiveViewerLogger::class.java.simpleName

    /**
     * Returns an empty string for null, so "$message\n..." ends in a bare newline when there is no
     * throwable.
     */
    private fun stackTraceOf(t: Throwable?): String =
        t?.let { Log.getStackTraceString(it) }.orEmpty()


    /** 뷰어 정보만 리포팅 */
    fun reportMessage(message: String? = null) {
        // With the default argument this sends "message=null" followed by the SDK viewer info.
        ShoppingLiveViewerNeloHelper.setViewerInfo("message=$message, \n${ShoppingLiveViewerSdkConfigsManager.toStringViewerInfo()}")
    }

    /** 현재는 아무 처리도 하지 않음 */
    fun traceTag(tag: String, message: String?) {
    }

    /** 로거/NELO 리포팅 */
    fun reportWithFields(
        tag: String,
        message: String?,
        fieldKey: String,
        fieldValue: String,
        t: Throwable? = null
    ) {
        // A null message becomes the text "null" in the NELO line, while Logger.warn substitutes
        // its default message.
        ShoppingLiveViewerNeloHelper.logWithField(tag, "$message\n${stackTraceOf(t)}", fieldKey, fieldValue)
        Logger.warn(tag, message, t)
    }

    /** 로거/NELO 리포팅 */
    fun reportError(
        tag: String,
        message: String?,
        t: Throwable? = null
    ) {
        // NELO records this as fatal while logcat records it at warn level; e, reportErrorDetail,
        // reportFailure and reportException all end here.
        ShoppingLiveViewerNeloHelper.logFatal(tag, "$message\n${stackTraceOf(t)}")
        Logger.warn(tag, message, t)
    }

    /** 리트로핏 에러 리포팅 */
    fun reportRetrofitError(
        tag: String,
        message: String?,
        t: Throwable? = null,
        error: RetrofitError? = null
    ) {
        // Network failures and rate-limit errors take this branch. They go to NELO at info level
        // and to Logger.error; every other error is reported as an error.
        if (RetrofitErrorUtils.isNetworkError(t) || error?.isRateLimitError().isTrue()) {
            // 네트워크 이슈, 또는 limit 유저에 대한 에러는 error처리 안함
            ShoppingLiveViewerNeloHelper.logInfo(tag, "$message\n${stackTraceOf(t)}")
            Logger.error(tag, message, t)
        } else {
            // Any other failure goes through reportError and reaches NELO as fatal.
            reportError(tag, message, t)
        }
    }

    /** NELO 리포팅 및 디버그 로깅 */
    fun reportDebug(
        tag: String,
        message: String?,
    ) {
        // NELO receives debug-route messages at warning level, and null becomes an empty string
        // for both calls.
        ShoppingLiveViewerNeloHelper.logWarning(tag, message.orEmpty())
        Logger.debugLog(tag, message.orEmpty())
    }

    /** 로거/NELO 리포팅 (실패) */
    fun e(tag: String, message: String?, throwable: Throwable? = null) {
        reportError(tag, message, throwable)
    }

    /** NELO 리포팅 및 디버그 로깅 (취소) */
    fun d(tag: String, message: String?) {
        reportDebug(tag, message)
    }

    /** NELO 리포팅 및 정보 로깅 (성공) */
    fun reportInfo(tag: String, message: String?) {
        ShoppingLiveViewerNeloHelper.logInfo(tag, message.orEmpty())
        Logger.info(tag, message)
    }

    fun i(tag: String, message: String?, throwable: Throwable? = null) {
        // The throwable reaches NELO only as stack-trace text, since Logger.info takes no
        // throwable.
        ShoppingLiveViewerNeloHelper.logInfo(tag, "$message\n${stackTraceOf(throwable)}")
        Logger.info(tag, message)
    }

    fun info(tag: String, message: String?) {
        reportInfo(tag, message)
    }

    /** NELO 경고 리포팅 */
    fun reportWarning(tag: String, message: String?) {
        ShoppingLiveViewerNeloHelper.logWarning(tag, message.orEmpty())
        Logger.warn(tag, message)
    }

    fun reportWarn(tag: String, message: String?) {
        reportWarning(tag, message)
    }

    /** NELO 경고 리포팅, with the throwable that caused it in the local log */
    fun reportWarning(tag: String, message: String?, throwable: Throwable?) {
        // The throwable goes only to the local warn line and never to NELO.
        ShoppingLiveViewerNeloHelper.logWarning(tag, message.orEmpty())
        Logger.warn(tag, message, throwable)
    }

    fun reportErrorDetail(tag: String, message: String?, throwable: Throwable? = null) {
        reportError(tag, message, throwable)
    }

    fun reportDebugDetail(tag: String, message: String?) {
        reportDebug(tag, message)
    }

    fun reportFailure(tag: String, message: String?, throwable: Throwable? = null) {
        reportError(tag, message, throwable)
    }

    fun reportException(tag: String, message: String?, throwable: Throwable? = null) {
        reportError(tag, message, throwable)
    }

    /** 리트로핏 요청 시작/종료 리포팅 */
    fun reportRetrofitStart(tag: String, apiUrl: String?, params: Any? = null) {
        // For tag "A", apiUrl "/x" and no params this reports "A > API 요청(시작) : /x > params=null".
        reportDebug(tag, "$tag > API 요청(시작) : $apiUrl > params=$params")
    }

    fun reportRetrofitFinish(tag: String, apiUrl: String?, params: Any? = null) {
        reportDebug(tag, "$tag > API 요청(종료) : $apiUrl > params=$params")
    }

    /** The failure counterpart of reportRetrofitStart / reportRetrofitFinish (same line format). */
    fun reportRetrofitError(tag: String, apiUrl: String?, params: String, t: Throwable?) {
        // Passes the built line to the four-argument overload with error left null.
        reportRetrofitError(tag, "$tag > API 요청(실패) : $apiUrl > params=$params", t)
    }

    /** 뷰어 정보를 NELO 에 설정 */
    fun initialize() {
        // Only sets viewer info in NELO and logs nothing locally.
        reportMessage()
    }

    /**
     * This overload goes through reportDebug and does not set viewer info, unlike the no-argument
     * reportMessage.
     */
    fun reportMessage(tag: String, message: String?) {
        reportDebug(tag, message)
    }

    /** 로컬 로그만 (NELO 없음) */
    fun log(tag: String, message: String?) {
        // This and the next debug-style aliases skip NELO, and whether they print depends on
        // Logger.shouldLog.
        Logger.debugLog(tag, message.orEmpty())
    }

    fun debug(tag: String, message: String?) {
        Logger.debugLog(tag, message.orEmpty())
    }

    fun logDebug(tag: String, message: String?) {
        Logger.debugLog(tag, message.orEmpty())
    }

    fun traceDebug(tag: String, message: String?) {
        Logger.debugLog(tag, message.orEmpty())
    }

    fun pageLog(tag: String, message: String?) {
        Logger.debugLog(tag, message.orEmpty())
    }

    /**
     * These are local-only at info, warn and error levels, and Logger replaces null or blank
     * messages with its default text.
     */
    fun logMessage(tag: String, message: String?) {
        Logger.info(tag, message)
    }

    fun logWarning(tag: String, message: String?) {
        Logger.warn(tag, message)
    }

    fun logError(tag: String, message: String?, throwable: Throwable? = null) {
        Logger.error(tag, message, throwable)
    }

    fun error(tag: String, message: String?, throwable: Throwable? = null) {
        Logger.error(tag, message, throwable)
    }

    fun errorLog(tag: String, message: String?, throwable: Throwable? = null) {
        Logger.error(tag, message, throwable)
    }
}
