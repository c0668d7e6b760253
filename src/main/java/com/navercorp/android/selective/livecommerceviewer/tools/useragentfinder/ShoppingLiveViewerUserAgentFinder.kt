/*
 * Builds the user-agent strings the viewer SDK sends, from app name and version values read from
 * ShoppingLiveViewerSdkConfigsManager plus a fixed SDK tag. The web-app and in-app forms share one
 * base segment from buildBaseUserAgent, behind different "NAVER(" prefixes. The OS form is built
 * separately from Build fields and a differently named app value.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.useragentfinder

import android.os.Build
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger

internal object ShoppingLiveViewerUserAgentFinder {

    private val TAG = ShoppingLiveViewerUserAgentFinder::class.java.simpleName

    /**
     * The segment starts without an opening parenthesis and closes one itself, so it only reads
     * correctly after a prefix ending in "NAVER(app; " or "NAVER(inapp; ". With app name A and
     * version V it yields "A; liveviewer-sdk-android; 4.14.1) version(V) ", including the trailing
     * space.
     */
    private fun buildBaseUserAgent(): String {
        val sdkConfigsManager = ShoppingLiveViewerSdkConfigsManager
        return buildString {
            append(sdkConfigsManager.getServiceAppName())
            append("; ")
            append("liveviewer-sdk-android")
            append("; ")
            append("4.14.1")
            append(") ")
            append("version(")
            append("${sdkConfigsManager.getServiceAppVersionName()}")
            append(") ")
        }
    }

    /**
     * Appends the NAVER app segment after the WebView user agent held by the configs manager, with
     * a space between them.
     */
    fun getWebAppUserAgent() = "${ShoppingLiveViewerSdkConfigsManager.getWebViewUserAgent()} NAVER(app; ${buildBaseUserAgent()}"

    /**
     * Gives only the NAVER inapp segment, with no WebView prefix, and logs it on each call.
     */
    fun getInAppUserAgent() : String {
        val inappUserAgent = "NAVER(inapp; ${buildBaseUserAgent()}"
        Logger.debugLog(TAG, "ShoppingLiveViewerUserAgentFinder > inappUserAgent = $inappUserAgent")
        return inappUserAgent
    }

    fun getOsUserAgent(): String {

        val sdkConfigsManager = ShoppingLiveViewerSdkConfigsManager

        // With app value L and version V this gives "nApps (Android OS 9; SM-A505S; L; V)
        // liveviewer-sdk-android/4.14.1"; it uses the LCS name, not the service app name used by
        // the other forms.
        return String.format(
            "nApps (Android OS %s; %s; %s; %s) %s",
            Build.VERSION.RELEASE, //android version ex. 9
            Build.MODEL, //model ex. SM-A505S
            sdkConfigsManager.getServiceAppLcsName(),
            sdkConfigsManager.getServiceAppVersionName(),
            "liveviewer-sdk-android/4.14.1"
        )
    }
}
