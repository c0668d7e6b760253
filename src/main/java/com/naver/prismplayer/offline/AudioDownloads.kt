/*
 * Queues offline audio downloads from two sources. One path uses AudioCloud 2 tokens and the other
 * requests a legacy manifest. Either path first gets a manifest, then works out the download URI,
 * destination file, title, cover image, bitrate and DRM list. It packs them into DownloadMeta
 * bytes on a DownloadRequest keyed by the audio id and sends that to DownloadService. Each public
 * function returns a Single that emits the audio id.
 */
package com.naver.prismplayer.offline

import com.naver.exoplayer.cache.getAudioFile
import android.net.Uri
import com.naver.prismplayer.AudioCloudSource
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.PartnerMediaSource
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.api.audioplatform.AudioCloud2
import com.naver.prismplayer.api.audioplatform.AudioManifest2
import com.naver.prismplayer.api.requestAudioManifest
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import com.naver.prismplayer.player.PlayerErrorCode
import com.naver.prismplayer.player.createPlayerException
import com.naver.prismplayer.utils.nullIfEmpty
import com.naver.prismplayer.utils.observeIo
import com.naver.prismplayer.utils.observeMain
import androidx.core.net.toUri
import io.reactivex.Single

/**
 * Everything runs inside fromCallable, including the blocking manifest request, so it executes on
 * whatever scheduler the subscriber picks; no thread switch happens here.
 */
@Deprecated(message = "AudioCloud 2.0 사용.")
fun DownloadManager.downloadLegacyAudioSource(
    source: AudioCloudSource,
    params: LegacyAudioSourceDownloadParams
): Single<String> {
    return Single.fromCallable {
        downloadLegacyAudio(params, this, source)
    }
}

/**
 * No downloadToken is passed, so the internal path always requests a new token using source.id.
 */
fun DownloadManager.downloadAudio(
    source: AudioCloudSource,
    params: OfflineParams
): Single<String> {
    return downloadAudioInternal(
        source.id,
        source.title,
        source.coverUrl,
        source.apiStage,
        params
    )
}

fun DownloadManager.downloadPartnerAudio(
    source: PartnerMediaSource,
    params: OfflineParams
): Single<String> {
    return if (source.displayName.isNullOrEmpty()) {
        // Without a download token, the audio id is read from the source token.
        AudioCloud2.parseToken(source.token)?.audioInfo?.audioId.let { audioId ->
            Single.fromCallable<String> {
                // Because of the plain let rather than ?.let, a null audioId reaches this callable
                // and becomes an INVALID_ARGUMENT onError at subscription instead of a synchronous
                // throw.
                audioId ?: throw PlayerErrorCode.INVALID_ARGUMENT
                    .createPlayerException("'audioId' required.")
            }
                .flatMap { downloadPartnerAudioById(this, source, params, it) }
        }
    } else {
        // A non-empty displayName is used directly as the download token, which skips the token
        // request.
        downloadAudioInternal(
            title = source.title,
            coverUrl = source.coverUrl,
            stage = source.apiStage,
            params = params,
            downloadToken = source.displayName
        )
    }
}

/**
 * The space check and the missing-id error run synchronously when the function is called, before
 * any Single exists, so they throw to the caller rather than through onError.
 */
private fun DownloadManager.downloadAudioInternal(
    audioId: String? = null,
    title: String?,
    coverUrl: String?,
    stage: MediaApi.Stage,
    params: OfflineParams,
    downloadToken: String? = null
): Single<String> {
    // ensureEnoughSpace is only called when the value is positive; zero or negative skips the
    // check.
    if (params.concurrency > 0) {
        ensureEnoughSpace(params.concurrency)
    }
    // A non-empty downloadToken takes priority over audioId, so the token request is made only
    // when no token was given.
    val tokenSingle = if (!downloadToken.isNullOrEmpty()) {
        Single.just(downloadToken)
    } else {
        if (audioId.isNullOrEmpty()) {
            throw PlayerErrorCode.INVALID_ARGUMENT
                .createPlayerException("'audioId' or 'downloadToken' required.")
        }
        AudioCloud2.requestToken(audioId, params, stage)
    }
    // Parsing and enqueueing run after observeIo, and the resulting audio id is delivered on the
    // main thread.
    return tokenSingle
        .observeIo()
        .map<AudioManifest2> { AudioCloud2.parseToken(it) }
        .map { downloadManifest(this, title, params, coverUrl, it) }
        .observeMain()
}

/**
 * This throws IllegalStateException through error() when the URL or audio id is missing, and
 * inside the map that becomes the Single's onError.
 */
private fun downloadManifest(
    downloadManager: DownloadManager,
    title: String?,
    params: OfflineParams,
    coverUrl: String?,
    manifest: AudioManifest2
): String {
    val audioInfo = manifest.audioInfo
    // A null URL maps to Uri.EMPTY, so one equality check covers both a missing audioInfo and a
    // missing url.
    val downloadUri = audioInfo?.url
        ?.toUri() ?: Uri.EMPTY
    if (downloadUri == Uri.EMPTY) error("Failed to get download uri.")
    val audioId = manifest.audioInfo?.audioId

    if (audioId.isNullOrEmpty()) error("'audioId' must not be empty.")

    val destinationUri = getAudioFile(downloadManager.context, audioId)
    val name = title?.nullIfEmpty()
    // When downloadCoverImage is set, the Uri that downloadCoverImage returns is stored; otherwise
    // the remote cover URL is kept, or Uri.EMPTY if there is none.
    val image = if (params.downloadCoverImage) {
        downloadManager.downloadCoverImage(audioId, coverUrl?.toUri() ?: Uri.EMPTY)
    } else {
        coverUrl?.toUri() ?: Uri.EMPTY
    }
    // kbps is converted to bits per second, so 128 becomes 128000; -1 marks an unknown bitrate.
    val bitrate = audioInfo?.kbps
        ?.let { it.toInt() * 1000 }
        ?: -1
    val drmInfo = manifest.drmInfo
    val protectionSystem = ProtectionSystem.fromScheme(drmInfo?.drmType)
    // Only WIDEVINE and NCG produce a ContentProtection with license URL and token; every other
    // scheme leaves contentProtections null.
    val drmList = when (protectionSystem) {
        ProtectionSystem.WIDEVINE,
        ProtectionSystem.NCG -> listOf(
            ContentProtection(
                protectionSystem,
                drmInfo?.licenseUrl,
                drmInfo?.licenseToken
            )
        )
        else -> null
    }
    val meta = DownloadMeta(
        uri = downloadUri,
        file = destinationUri,
        title = name,
        coverImageUri = image,
        downloadType = DownloadType.AUDIO_CLOUD,
        bitrate = bitrate,
        contentProtections = drmList
    )
    // The audio id is used as the request id, and the metadata travels as the request's data
    // bytes.
    val request = DownloadRequest.Builder(audioId, downloadUri)
        .setData(meta.toBytes())
        .build()
    // The final argument asks DownloadService to start in the foreground.
    DownloadService.sendAddDownload(
        downloadManager.context,
        downloadManager.downloadServiceClass,
        request,
        true
    )
    return audioId
}

/**
 * blockingGet makes this call block its thread until the manifest arrives, and any request failure
 * is thrown from here.
 */
private fun downloadLegacyAudio(
    params: LegacyAudioSourceDownloadParams,
    downloadManager: DownloadManager,
    source: AudioCloudSource
): String {
    if (params.minStorageSpacePercentage > 0) {
        downloadManager.ensureEnoughSpace(params.minStorageSpacePercentage)
    }
    val result = requestAudioManifest(
        source.id, params.baseUri, params.hmac, source.partnerKey,
        headers = params.requestHeaders,
        download = true,
        drm = source.isDrm
    ).blockingGet()

    // DRM sources take the drm CDN URL and others take the progressive one; if either is missing,
    // the result falls back to Uri.EMPTY.
    val downloadUri = if (source.isDrm) {
        result.result?.drm?.cdnUrl?.toUri()
    } else {
        result.result?.progressive?.cdnUrl?.toUri()
    } ?: Uri.EMPTY

    if (downloadUri == Uri.EMPTY) error("Failed to get download uri. ${result.message}")

    val destinationUri = getAudioFile(downloadManager.context, source.id)
    val name = source.title?.nullIfEmpty()
    val image = if (params.downloadCoverImage) {
        downloadManager.downloadCoverImage(source.id, source.coverUrl?.toUri() ?: Uri.EMPTY)
    } else {
        source.coverUrl?.toUri() ?: Uri.EMPTY
    }
    // Legacy DRM always uses WIDEVINE with only a license URL and no token.
    val drmList = if (source.isDrm) listOf(
        ContentProtection(
            ProtectionSystem.WIDEVINE,
            result.result?.drm?.license?.url
        )
    ) else null
    val meta = DownloadMeta(
        uri = downloadUri,
        file = destinationUri,
        title = name,
        coverImageUri = image,
        downloadType = DownloadType.AUDIO_CLOUD,
        contentProtections = drmList
    )
    val request = DownloadRequest.Builder(source.id, downloadUri)
        .setData(meta.toBytes())
        .build()

    DownloadService.sendAddDownload(
        downloadManager.context,
        downloadManager.downloadServiceClass,
        request,
        true
    )
    // The returned id is source.id, the same value used as the request id above.
    return source.id
}

/**
 * Used from flatMap once the audio id has been read from the partner token.
 */
private fun downloadPartnerAudioById(
    manager: DownloadManager,
    source: PartnerMediaSource,
    params: OfflineParams,
    audioId: String
) = manager.downloadAudioInternal(
    audioId, source.title, source.coverUrl, source.apiStage, params
)
