package com.naver.prismplayer

import android.util.Base64
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.player.quality.isPlayableQuality
import com.naver.prismplayer.utils.putOptional
import com.naver.prismplayer.utils.putOptionalUri
import com.naver.prismplayer.utils.toJsonObject
import org.json.JSONObject

/**
 * Returns whether the [ProtectionSystem] is classified with security.
 */
fun ProtectionSystem?.isSecureSystem(): Boolean =
    this == ProtectionSystem.NCG || this == ProtectionSystem.SECURE_VOD

/**
 * Returns whether the `P2P` exists on [Media].
 */
fun Media.hasP2p() = mediaApi.p2pConfig != null && Feature.P2P.containsFeature(features)

/**
 * Returns whether the hls video [Track] is qualifiable.
 */
fun MediaStream.isQualifiedTrack(): Boolean {
    // Only HLS tracks qualify, and the wrapped track must also be a VideoQuality2 that reports
    // itself playable.
    return isHls && track.let {
        it is VideoQuality2 && it.isPlayableQuality()
    }
}

/**
 * Returns whether the ad request was made by the `GLAD` ad system.
 */
fun MediaAdRequest?.isGladProvider() = this?.adSystem == "GLAD"

/**
 * Returns whether the video projection is a Spherical.
 */
val MediaDimension.isSphericalProjection: Boolean
    get() = arrayOf(
        MediaProjectionType.PROJECTION_EQUIRECTANGULAR,
        MediaProjectionType.PROJECTION_MESH,
        MediaProjectionType.PROJECTION_CUBE
    ).contains(projectionType)

/**
 * Returns the json object representation of [ContentProtection].
 */
fun ContentProtection.toDrmJson(): JSONObject = JSONObject().apply {
    putOptional("protectionSystemScheme", protectionSystem?.scheme)
    putOptional("licenseUrl", licenseUrl)
    putOptional("licenseToken", licenseToken)
    // Always written, unlike the putOptional fields around it.
    put("requestProperties", requestProperties.toJsonObject())
    putOptional("caPath", caPath)
    putOptional("keyRequest", keyRequest)
    initData?.let {
        // NO_WRAP keeps the base64 text on a single line, with no inserted line breaks.
        put("initData", Base64.encodeToString(it, Base64.NO_WRAP))
    }
    // JSONObject.put with a null value drops the key, so a missing encryptionParam leaves no
    // "encryptionParam" entry.
    put("encryptionParam", encryptionParam?.toEncryptionJson())
    put("requiresSecureDecryption", requiresSecureDecryption)
}

/**
 * Returns the json object representation of [EncryptionParam].
 */
fun EncryptionParam.toEncryptionJson() = JSONObject().apply {
    put("methodText", method.text)
    put("url", url)
    putOptional("keyId", keyId)
    putOptional("iv", iv)
    putOptional("keyFormat", keyFormat)
    putOptional("keyFormatVersions", keyFormatVersions)
}

/**
 * Returns the json object representation of [MediaText].
 */
fun MediaText.toTrackJson() = JSONObject().apply {
    // id and embedded are always present, while the other fields appear only when set.
    put("id", id)
    putOptionalUri("uri", uri)
    putOptional("language", language)
    putOptional("country", country)
    putOptional("locale", locale)
    putOptional("displayName", displayName)
    putOptional("type", type)
    putOptional("fanName", fanName)
    putOptional("subLabel", subLabel)
    putOptional("mimeType", mimeType)
    put("embedded", embedded)
}

/**
 * Whether this stream is delivered over the peer network: its track carries the P2P path the live
 * play info gives a P2P live's tracks ("p2pPath" in the track's extras).
 */
fun MediaStream.isP2pStream(): Boolean = track.extras["p2pPath"] != null
