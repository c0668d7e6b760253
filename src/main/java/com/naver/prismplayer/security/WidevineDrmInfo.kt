package com.naver.prismplayer.security

import org.json.JSONObject

/**
 * The device's Widevine properties as MediaDrm reports them ([getWidevineDrmInfo]); unreadable
 * values are "<unknown>", securityLevel is 1..3 (L1..L3) or -1.
 */
data class WidevineDrmInfo(
    val vendor: String,
    val version: String,
    val description: String,
    val algorithms: String,
    val securityLevel: Int,
    val systemId: String,
    val privacyMode: String,
    val sessionSharing: String,
    val usageReportingSupport: String,
    val appId: String,
    val origin: String,
    val hdcpLevel: String,
    val maxHdcpLevel: String,
    val maxNumberOfSessions: Int,
    val numberOfOpenSessions: Int,
    val deviceUniqueId: String,
    val provisioningUniqueId: String,
    val serviceCertificate: String
) {
    fun toJson(): JSONObject = JSONObject()
        .put("vendor", vendor)
        .put("version", version)
        .put("description", description)
        .put("algorithms", algorithms)
        .put("securityLevel", securityLevel)
        .put("systemId", systemId)
        .put("privacyMode", privacyMode)
        .put("sessionSharing", sessionSharing)
        .put("usageReportingSupport", usageReportingSupport)
        .put("appId", appId)
        .put("origin", origin)
        .put("hdcpLevel", hdcpLevel)
        .put("maxHdcpLevel", maxHdcpLevel)
        .put("maxNumberOfSessions", maxNumberOfSessions)
        .put("numberOfOpenSessions", numberOfOpenSessions)
        .put("deviceUniqueId", deviceUniqueId)
        .put("provisioningUniqueId", provisioningUniqueId)
        .put("serviceCertificate", serviceCertificate)

    companion object {
        /**
         * Read from MediaDrm once; null when Widevine is not supported.
         */
        private val lazyInstance: WidevineDrmInfo? by lazy { getWidevineDrmInfo() }

        @JvmStatic
        fun getInstance(): WidevineDrmInfo? = lazyInstance
    }
}
