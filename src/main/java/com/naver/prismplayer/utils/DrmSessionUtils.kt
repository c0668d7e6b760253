/*
 * Turns a list of ContentProtection entries into Media3 DRM objects: a DefaultDrmSessionManager, a
 * MediaItem.DrmConfiguration, or a provider wired with an HTTP data source and a retry policy.
 * Both builders pick the first entry whose protection system and content protection MediaUtils
 * reports as supported, parse its systemId as a UUID, and pass along the license URL and the
 * non-empty request headers. A supplied keySetId is set on the configuration, or it switches the
 * manager to playback mode.
 */
package com.naver.prismplayer.utils

import android.content.Context
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Feature
import com.naver.prismplayer.ProtectionSystem
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider
import androidx.media3.exoplayer.drm.DummyExoMediaDrm
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.naver.prismplayer.player.upstream.DataSourceFactories
import java.util.UUID

private const val MAX_RETRY_COUNT = 5

fun createDrmSessionManager(
    contentProtections: List<ContentProtection>?,
    keySetId: ByteArray? = null
): DefaultDrmSessionManager? {
    if (contentProtections.isNullOrEmpty()) {
        return null
    }
    // Uses the same selection as selectSupportedItem and returns null when no entry is supported.
    val contentProtection = contentProtections.firstOrNull {
        it.protectionSystem?.let { system ->
            MediaUtils.isSupportedProtectionSystem(
                system
            ) && MediaUtils.isSupportedContentProtection(it)
        } == true
    } ?: return null

    // UUID.fromString throws if systemId is null or not a valid UUID string.
    val uuid = UUID.fromString(contentProtection.protectionSystem?.systemId)
    return buildDrmSessionManager(
        uuid,
        contentProtection.licenseUrl ?: "",
        contentProtection.requestProperties,
        keySetId = keySetId
    )
}

fun createDrmConfiguration(
    contentProtections: List<ContentProtection>?,
    keySetId: ByteArray? = null
): MediaItem.DrmConfiguration? {
    // Any SECURE_VOD entry disables the configuration entirely, even when another supported entry
    // exists in the list.
    if (contentProtections.isNullOrEmpty()
        || contentProtections.find { it.protectionSystem == ProtectionSystem.SECURE_VOD } != null
    ) {
        // secureVOD is not supported.
        return null
    }

    val contentProtection = selectSupportedItem(contentProtections) ?: return null
    val builder = MediaItem.DrmConfiguration.Builder(UUID.fromString(contentProtection.protectionSystem?.systemId))
        .setLicenseUri(contentProtection.licenseUrl)

    // Only headers with a non-empty key and value are sent, and the header map is set only when at
    // least one header remains.
    contentProtection.requestProperties?.filter { !it.key.isNullOrEmpty() && !it.value.isNullOrEmpty() }?.takeIf { it.isNotEmpty() }?.let {
        builder.setLicenseRequestHeaders(it)
    }

    return builder
        .setMultiSession(true)
        .setKeySetId(keySetId)
        .build()
}

/**
 * The default policy is built with MAX_RETRY_COUNT as its minimum retry count. The license data
 * source is created with useCronet set whenever the features contain CRONET_SUPPORT.
 */
fun createDrmSessionManagerProvider(
    context: Context,
    features: Set<Feature>,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy(MAX_RETRY_COUNT)
): DefaultDrmSessionManagerProvider {
    val drmHttpDataSourceFactory = DataSourceFactories.create(
        context = context,
        useCronet = features.contains(Feature.CRONET_SUPPORT),
    )
    val provider = DefaultDrmSessionManagerProvider()
    provider.setDrmHttpDataSourceFactory(drmHttpDataSourceFactory)
    provider.setDrmLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
    return provider
}

@UnstableApi
fun buildDrmSessionManager(
    uuid: UUID,
    licenseUrl: String,
    requestProperties: Map<String, String>?,
    multiSession: Boolean = true,
    setSecurityLevelL3: Boolean = false,
    keySetId: ByteArray? = null
): DefaultDrmSessionManager {
    val drmCallback = HttpMediaDrmCallback(
        licenseUrl,
        DataSourceFactories.create()
    )
    requestProperties?.filter { !it.key.isNullOrEmpty() && !it.value.isNullOrEmpty() }?.forEach {
        drmCallback.setKeyRequestProperty(it.key, it.value)
    }

    val drmBuilder = DefaultDrmSessionManager.Builder()
    // Forcing L3 applies only to Widevine. Any other system, or a false flag, uses the default
    // framework MediaDrm provider.
    if (setSecurityLevelL3 && uuid == ProtectionSystem.WIDEVINE.toUUID()) {
        // widevine 에서만 적용한다.
        drmBuilder.setUuidAndExoMediaDrmProvider(uuid) { createExoMediaDrm(drmBuilder, it) }
    } else {
        drmBuilder.setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
    }
    return drmBuilder
        .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(MAX_RETRY_COUNT))
        .setMultiSession(multiSession)
        .build(drmCallback)
        .apply {
            // With a keySetId, the manager is put in MODE_PLAYBACK using those stored keys.
            if (keySetId != null) {
                setMode(DefaultDrmSessionManager.MODE_PLAYBACK, keySetId)
            }
        }
}

private fun createExoMediaDrm(builder: DefaultDrmSessionManager.Builder, uuid: UUID): ExoMediaDrm {
    // If creating the MediaDrm or setting the security level throws, a DummyExoMediaDrm is
    // returned instead.
    return runCatching {
        FrameworkMediaDrm.newInstance(uuid).apply {
            setPropertyString("securityLevel", "L3")
        }
    }.getOrDefault(DummyExoMediaDrm())
}

/**
 * Returns the first entry with a non-null protection system that MediaUtils accepts both as a
 * system and as content protection, or null.
 */
fun selectSupportedItem(contentProtections: List<ContentProtection>?): ContentProtection? {
    if (contentProtections.isNullOrEmpty()) {
        return null
    }
    return contentProtections.firstOrNull {
        it.protectionSystem?.let { system ->
            MediaUtils.isSupportedProtectionSystem(system) && MediaUtils.isSupportedContentProtection(
                it
            )
        } == true
    }
}
