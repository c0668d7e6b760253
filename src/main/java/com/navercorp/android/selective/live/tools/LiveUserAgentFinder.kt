package com.navercorp.android.selective.live.tools

import android.os.Build

import com.navercorp.android.selective.live.config.LiveSdkManager

internal object LiveUserAgentFinder {
    /**
     * Holds the value set by init. Until init runs, the user agents below carry no web view part.
     */
    private var webViewUserAgent: String = ""

    /**
     * Read once when the object is first used.
     */
    private val deviceInfo: String = "${Build.MANUFACTURER} ${Build.MODEL}"

    private val osInfo: String = "Android OS ${Build.VERSION.RELEASE}"

    /**
     * 웹뷰 User-Agent 뒤에 앱 정보를 붙인 User-Agent를 반환합니다.
     */
    public fun getUserAgent(): String = String.format(
        "%s NAVER(app; %s; live-sdk-android; %s)",
        webViewUserAgent, LiveSdkManager.configs.hostAppName, "5.3.0"
    )

    /**
     * @return 웹뷰 User-Agent 뒤에 inapp 표기와 앱 정보를 붙인 User-Agent
     */
    public fun getInAppUserAgent(): String = String.format(
        "%s NAVER(inapp; %s; live-sdk-android; %s)",
        webViewUserAgent, LiveSdkManager.configs.hostAppName, "5.3.0"
    )

    public fun getDeviceInfo(): String = deviceInfo

    public fun getOsInfo(): String = osInfo

    /**
     * 웹뷰 useragent 값을 초기화합니다.
     */
    public fun init(webViewUserAgent: String) {
        // Each call replaces the previous value, so the last init wins.
        this.webViewUserAgent = webViewUserAgent
    }
}
