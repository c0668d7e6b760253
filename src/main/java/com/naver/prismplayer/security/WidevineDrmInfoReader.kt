/*
 * Reads Widevine DRM properties from the platform MediaDrm into a WidevineDrmInfo, or yields null
 * when Widevine is unsupported or no MediaDrm can be created. createDrmInfo opens and closes a
 * session, then reads every property through helpers that return a fallback instead of throwing,
 * and it releases the MediaDrm in a finally block. Byte-array properties are Base64 encoded, and
 * the security level string is mapped to a number.
 */
package com.naver.prismplayer.security

import android.media.MediaDrm
import android.util.Base64
import com.naver.prismplayer.ProtectionSystem

private val WIDEVINE_UUID = ProtectionSystem.WIDEVINE.toUUID()

/**
 * Public entry point; each call creates, reads and releases its own MediaDrm.
 */
fun getWidevineDrmInfo() = createDrmInfo()

private fun readDrmInfo(drm: MediaDrm) = WidevineDrmInfo(
    vendor = drm.getPropertyStringOrDefault(MediaDrm.PROPERTY_VENDOR),
    version = drm.getPropertyStringOrDefault(MediaDrm.PROPERTY_VERSION),
    description = drm.getPropertyStringOrDefault(MediaDrm.PROPERTY_DESCRIPTION),
    algorithms = drm.getPropertyStringOrDefault(MediaDrm.PROPERTY_ALGORITHMS),
    securityLevel = drm.getPropertyStringOrDefault("securityLevel")
        .toSecurityLevel(),
    systemId = drm.getPropertyStringOrDefault("systemId"),
    privacyMode = drm.getPropertyStringOrDefault("privacyMode"),
    sessionSharing = drm.getPropertyStringOrDefault("sessionSharing"),
    usageReportingSupport = drm.getPropertyStringOrDefault(
        "usageReportingSupport"
    ),
    appId = drm.getPropertyStringOrDefault("appId"),
    origin = drm.getPropertyStringOrDefault("origin"),
    hdcpLevel = drm.getPropertyStringOrDefault("hdcpLevel"),
    maxHdcpLevel = drm.getPropertyStringOrDefault("maxHdcpLevel"),
    maxNumberOfSessions = drm.getPropertyStringOrDefault(
        "maxNumberOfSessions",
        "0"
    ).toIntOrNull() ?: 0,
    numberOfOpenSessions = drm.getPropertyStringOrDefault(
        "numberOfOpenSessions",
        "0"
    ).toIntOrNull() ?: 0,
    deviceUniqueId = drm.getPropertyBase64(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID),
    provisioningUniqueId = drm.getPropertyBase64("provisioningUniqueId"),
    serviceCertificate = drm.getPropertyBase64("serviceCertificate")
)

/**
 * Any failure to read the key, such as an unsupported property, returns the fallback; the session
 * counts pass "0" so their toIntOrNull yields 0.
 */
private fun MediaDrm.getPropertyStringOrDefault(key: String, fallback: String = "<unknown>") =
    runCatching { getPropertyString(key) }.getOrDefault(fallback)


/**
 * NO_WRAP keeps the encoded value on a single line, and a failed read or encode returns the
 * fallback text instead.
 */
private fun MediaDrm.getPropertyBase64(key: String, fallback: String = "<unknown>") =
    runCatching { Base64.encodeToString(getPropertyByteArray(key), Base64.NO_WRAP) }
        .getOrDefault(fallback)


private fun createDrmInfo(): WidevineDrmInfo? = run {
    // Checking support first avoids constructing a MediaDrm for a scheme the device lacks.
    if (MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID).not()) return@run null
    runCatching { MediaDrm(WIDEVINE_UUID) }.getOrNull()?.let { drm ->
        runCatching {
            // The session is closed right away, and a failure to open or close is ignored so the
            // properties are still read.
            drm.openSession().also { sessionId -> drm.closeSession(sessionId) }
        }
        try {
            readDrmInfo(drm)
        } finally {
            // Runs even if reading throws, and any error from release is swallowed so it cannot
            // hide the result.
            runCatching { drm.release() }
        }
    }
}

/**
 * "L1" maps to 1, "L2" to 2 and "L3" to 3; any other value, including the "<unknown>" fallback,
 * becomes -1.
 */
private fun String.toSecurityLevel(): Int = when (this) {
    "L1" -> 1
    "L2" -> 2
    "L3" -> 3
    else -> -1
}
