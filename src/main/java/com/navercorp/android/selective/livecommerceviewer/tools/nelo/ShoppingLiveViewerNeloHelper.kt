package com.navercorp.android.selective.livecommerceviewer.tools.nelo

import android.app.Application
import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo

/**
 * The viewer's NELO reports: one logger for the viewer project, whose logs carry the user id, the
 * service app and the latest viewer, header and request info as attributes. Nothing is sent until
 * initialize has run.
 */
object ShoppingLiveViewerNeloHelper {
    private const val PROJECT_TOKEN = "shoppinglive-viewer-android"
    private const val PROJECT_VERSION = "4.14.1"

    private const val KEY_USER_ID = "userId"
    private const val KEY_SERVICE_APP = "serviceApp"
    private const val KEY_VIEWER_INFO = "viewerInfo"
    private const val KEY_HEADER_INFO = "headerInfo"
    private const val KEY_REQUEST_INFO = "requestInfo"
    private const val KEY_USER_AGENT = "userAgent"

    /**
     * The NELO collector the logs go to.
     */
    var reportServer: String = "https://nelo.vendor.example/_store"

    private var logger: Logger? = null

    /**
     * The viewer request whose info goes with the following reports.
     */
    @set:JvmName("assignRequestInfo")
    var requestInfo: ShoppingLiveViewerRequestInfo? = null
        set(value) {
            field = value
            putAttribute(KEY_REQUEST_INFO, value?.toString())
        }

    fun initialize(application: Application, configs: ShoppingLiveViewerSdkConfigs) {
        logger = Logger.Builder(reportServer, PROJECT_TOKEN, PROJECT_VERSION)
            .logLevel(LogLevel.DEBUG)
            .build()
        putAttribute(KEY_SERVICE_APP, configs.getServiceAppName())
        setUserId(ShoppingLiveViewerSdkConfigsManager.getUserResultId())
    }

    fun setUserId(customerId: String?) {
        putAttribute(KEY_USER_ID, customerId)
    }

    fun setRequestInfo(viewerRequestInfo: ShoppingLiveViewerRequestInfo?) {
        requestInfo = viewerRequestInfo
    }

    fun setViewerInfo(viewerInfo: String) {
        putAttribute(KEY_VIEWER_INFO, viewerInfo)
    }

    fun setHeaderInfo(headerInfo: String) {
        putAttribute(KEY_HEADER_INFO, headerInfo)
    }

    fun logUserAgent() {
        putAttribute(KEY_USER_AGENT, ShoppingLiveViewerSdkConfigsManager.getWebViewUserAgent())
    }

    fun logInfo(tag: String, message: String) {
        logger?.info("[$tag] $message")
    }

    fun logWarning(tag: String, message: String) {
        logger?.warn("[$tag] $message")
    }

    fun logFatal(tag: String, message: String) {
        logger?.fatal("[$tag] $message")
    }

    fun logWithField(tag: String, message: String, fieldKey: String, fieldValue: String) {
        logger?.warn("[$tag] $message", null, mapOf(fieldKey to fieldValue))
    }

    /**
     * Forgets the request, viewer and header info of the viewer that has closed.
     */
    fun reset() {
        requestInfo = null
        logger?.removeAttribute(KEY_VIEWER_INFO)
        logger?.removeAttribute(KEY_HEADER_INFO)
    }

    private fun putAttribute(key: String, value: String?) {
        val logger = logger ?: return
        if (value == null) logger.removeAttribute(key) else logger.addAttribute(key, value)
    }
}
