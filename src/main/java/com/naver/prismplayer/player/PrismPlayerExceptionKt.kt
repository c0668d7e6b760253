/*
 * Helpers for naming, describing and raising player errors. `errorCodes` maps numeric error codes
 * to dotted names and is read by `errorStringOf`, which in turn supplies the default message of
 * `createPrismPlayerException`. `errorName` skips wrapper exceptions and turns the root cause into
 * a short tag, while `findCauseMatching` and `hasCauseMatching` search a cause chain with a
 * predicate. `decoderDetails` and `toDetails` render codec failures as multi-line text, and
 * `toErrorSingle` hands a built exception to RxJava as a failed `Single`.
 */
package com.naver.prismplayer.player

import androidx.annotation.StringRes
import androidx.collection.SparseArrayCompat
import com.naver.prismplayer.PlayerConstants
import com.naver.prismplayer.api.HttpException
import androidx.media3.common.ParserException
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.mediacodec.MediaCodecDecoderException
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.source.BehindLiveWindowException
import androidx.media3.exoplayer.video.MediaCodecVideoDecoderException
import io.reactivex.Single
import java.io.IOException

/**
 * The table is built on first access and then reused; Kotlin's default `lazy` is synchronized, so
 * concurrent first readers all get the same instance. The 64 is only an initial capacity: the
 * table holds 78 entries and `SparseArrayCompat` grows as needed. If two constants shared a
 * numeric code, the later `put` would replace the earlier name.
 */
internal val errorCodes by lazy {
    SparseArrayCompat<String>(64).also {
        it.put(PlayerErrorCode.UNSPECIFIED.code, "UNSPECIFIED")
        it.put(PlayerErrorCode.INVALID_STATE.code, "INVALID_STATE")
        it.put(PlayerErrorCode.INVALID_ARGUMENT.code, "INVALID_ARGUMENT")
        it.put(PlayerErrorCode.Api.UNSPECIFIED.code, "Api.UNSPECIFIED")
        it.put(PlayerErrorCode.Api.Play.UNKNOWN.code, "Api.Play.UNKNOWN")
        it.put(PlayerErrorCode.Api.Play.INVALID_VIDEO_ID.code, "Api.Play.INVALID_VIDEO_ID")
        it.put(PlayerErrorCode.Api.Play.INVALID_PLAY_AUTH.code, "Api.Play.INVALID_PLAY_AUTH")
        it.put(PlayerErrorCode.Api.Play.INVALID_KEY.code, "Api.Play.INVALID_KEY")
        it.put(PlayerErrorCode.Api.Play.INVALID_PARAM.code, "Api.Play.INVALID_PARAM")
        it.put(PlayerErrorCode.Api.Play.EXPIRED_KEY.code, "Api.Play.EXPIRED_KEY")
        it.put(PlayerErrorCode.Api.Play.NO_SERVICE.code, "Api.Play.NO_SERVICE")
        it.put(PlayerErrorCode.Api.Play.NO_VIDEO.code, "Api.Play.NO_VIDEO")
        it.put(PlayerErrorCode.Api.Play.NO_ENCODED_VIDEO.code, "Api.Play.NO_ENCODED_VIDEO")
        it.put(PlayerErrorCode.Api.Play.DELETED_VIDEO.code, "Api.Play.DELETED_VIDEO")
        it.put(PlayerErrorCode.Api.Play.NO_PREVIEW_VIDEO_ID.code, "Api.Play.NO_PREVIEW_VIDEO_ID")
        it.put(PlayerErrorCode.Api.Play.NOT_SATISFIED_AGE_RATE.code, "Api.Play.NOT_SATISFIED_AGE_RATE")
        it.put(PlayerErrorCode.Api.Play.MUSIC_AUTH_ERROR.code, "Api.Play.MUSIC_AUTH_ERROR")
        it.put(PlayerErrorCode.Api.Play.DRM_ERROR.code, "Api.Play.DRM_ERROR")
        it.put(PlayerErrorCode.Api.Play.DRM_EXPIRED_DATA.code, "Api.Play.DRM_EXPIRED_DATA")
        it.put(PlayerErrorCode.Api.Play.VIOLATE_PRINCIPLE.code, "Api.Play.VIOLATE_PRINCIPLE")
        it.put(PlayerErrorCode.Api.Play.SUSPEND_POST_DEFAMATION.code, "Api.Play.SUSPEND_POST_DEFAMATION")
        it.put(PlayerErrorCode.Api.Play.SUSPEND_POST_INFRINGE_COPYRIGHT.code, "Api.Play.SUSPEND_POST_INFRINGE_COPYRIGHT")
        it.put(PlayerErrorCode.Api.Play.SUSPEND_POST_BY_REQUEST_OF_PROVIDER.code, "Api.Play.SUSPEND_POST_BY_REQUEST_OF_PROVIDER")
        it.put(PlayerErrorCode.Api.Play.MONITORING_COMMON.code, "Api.Play.MONITORING_COMMON")
        it.put(PlayerErrorCode.Api.Play.MONITORING_INFRINGE_COPYRIGHT.code, "Api.Play.MONITORING_INFRINGE_COPYRIGHT")
        it.put(PlayerErrorCode.Api.Play.NOW_ENCODING.code, "Api.Play.NOW_ENCODING")
        it.put(PlayerErrorCode.Api.Play.VIOLATE_KCC_RULE.code, "Api.Play.VIOLATE_KCC_RULE")
        it.put(PlayerErrorCode.Api.Play.PLAY_API_LOAD.code, "Api.Play.PLAY_API_LOAD")
        it.put(PlayerErrorCode.Api.Play.MONITORING_X_EYE.code, "Api.Play.MONITORING_X_EYE")
        it.put(PlayerErrorCode.Api.Play.SUSPEND_POST_DELETE.code, "Api.Play.SUSPEND_POST_DELETE")
        it.put(PlayerErrorCode.Api.Play.SUSPEND_POST_BY_REQUEST_OF_COPYRIGHT.code, "Api.Play.SUSPEND_POST_BY_REQUEST_OF_COPYRIGHT")
        it.put(PlayerErrorCode.Api.Play.SUSPEND_POST_BY_KCC_INSPECTION.code, "Api.Play.SUSPEND_POST_BY_KCC_INSPECTION")
        it.put(PlayerErrorCode.Io.UNSPECIFIED.code, "Io.UNSPECIFIED")
        it.put(PlayerErrorCode.Io.CONNECTION_FAILED.code, "Io.CONNECTION_FAILED")
        it.put(PlayerErrorCode.Io.CONNECTION_TIMEOUT.code, "Io.CONNECTION_TIMEOUT")
        it.put(PlayerErrorCode.Io.BAD_HTTP_STATUS.code, "Io.BAD_HTTP_STATUS")
        it.put(PlayerErrorCode.Io.INVALID_RESPONSE.code, "Io.INVALID_RESPONSE")
        it.put(PlayerErrorCode.Io.FILE_NOT_FOUND.code, "Io.FILE_NOT_FOUND")
        it.put(PlayerErrorCode.Io.NO_PERMISSION.code, "Io.NO_PERMISSION")
        it.put(PlayerErrorCode.Io.CLEARTEXT_NOT_PERMITTED.code, "Io.CLEARTEXT_NOT_PERMITTED")
        it.put(PlayerErrorCode.Io.OUT_OF_RANGE.code, "Io.OUT_OF_RANGE")
        it.put(PlayerErrorCode.Io.Text.UNSPECIFIED.code, "Io.Text.UNSPECIFIED")
        it.put(PlayerErrorCode.Io.Text.JSON_SYNTAX.code, "Io.Text.JSON_SYNTAX")
        it.put(PlayerErrorCode.Io.Container.UNSPECIFIED.code, "Io.Container.UNSPECIFIED")
        it.put(PlayerErrorCode.Io.Dash.UNSPECIFIED.code, "Io.Dash.UNSPECIFIED")
        it.put(PlayerErrorCode.Io.Dash.INVALID_XML.code, "Io.Dash.INVALID_XML")
        it.put(PlayerErrorCode.Io.Dash.EMPTY_PERIOD.code, "Io.Dash.EMPTY_PERIOD")
        it.put(PlayerErrorCode.Io.Hls.UNSPECIFIED.code, "Io.Hls.UNSPECIFIED")
        it.put(PlayerErrorCode.Live.UNSPECIFIED.code, "Live.UNSPECIFIED")
        it.put(PlayerErrorCode.Live.BEHIND_LIVE_WINDOW.code, "Live.BEHIND_LIVE_WINDOW")
        it.put(PlayerErrorCode.Live.PEER_NETWORK.code, "Live.PEER_NETWORK")
        it.put(PlayerErrorCode.Drm.UNSPECIFIED.code, "Drm.UNSPECIFIED")
        it.put(PlayerErrorCode.Drm.UNSUPPORTED.code, "Drm.UNSUPPORTED")
        it.put(PlayerErrorCode.Drm.PROVISIONING_FAILED.code, "Drm.PROVISIONING_FAILED")
        it.put(PlayerErrorCode.Drm.CONTENT_ERROR.code, "Drm.CONTENT_ERROR")
        it.put(PlayerErrorCode.Drm.LICENSE_ACQUISITION_FAILED.code, "Drm.LICENSE_ACQUISITION_FAILED")
        it.put(PlayerErrorCode.Drm.Ncg.UNSPECIFIED.code, "Drm.Ncg.UNSPECIFIED")
        it.put(PlayerErrorCode.Drm.Shls.UNSPECIFIED.code, "Drm.Shls.UNSPECIFIED")
        it.put(PlayerErrorCode.Drm.Shls.INVALID_KEY.code, "Drm.Shls.INVALID_KEY")
        it.put(PlayerErrorCode.Drm.Shls.UNAUTHORIZED.code, "Drm.Shls.UNAUTHORIZED")
        it.put(PlayerErrorCode.Player.UNSPECIFIED.code, "Player.UNSPECIFIED")
        it.put(PlayerErrorCode.Player.TIMEOUT.code, "Player.TIMEOUT")
        it.put(PlayerErrorCode.Player.EXPIRED.code, "Player.EXPIRED")
        it.put(PlayerErrorCode.Player.Load.UNSPECIFIED.code, "Player.Load.UNSPECIFIED")
        it.put(PlayerErrorCode.Player.Load.UNSUPPORTED_SOURCE.code, "Player.Load.UNSUPPORTED_SOURCE")
        it.put(PlayerErrorCode.Player.Load.INVALID_PARAMS.code, "Player.Load.INVALID_PARAMS")
        it.put(PlayerErrorCode.Player.Load.IN_KEY.code, "Player.Load.IN_KEY")
        it.put(PlayerErrorCode.Player.Decode.UNSPECIFIED.code, "Player.Decode.UNSPECIFIED")
        it.put(PlayerErrorCode.Player.Decode.INIT_FAILED.code, "Player.Decode.INIT_FAILED")
        it.put(PlayerErrorCode.Player.Decode.DECODING_FAILED.code, "Player.Decode.DECODING_FAILED")
        it.put(PlayerErrorCode.Player.Decode.UNSUPPORTED.code, "Player.Decode.UNSUPPORTED")
        it.put(PlayerErrorCode.Player.Clip.UNSPECIFIED.code, "Player.Clip.UNSPECIFIED")
        it.put(PlayerErrorCode.Player.Clip.NOT_SEEKABLE.code, "Player.Clip.NOT_SEEKABLE")
        it.put(PlayerErrorCode.Player.Clip.START_EXCEEDS_END.code, "Player.Clip.START_EXCEEDS_END")
        it.put(PlayerErrorCode.Player.Renderer.UNSPECIFIED.code, "Player.Renderer.UNSPECIFIED")
        it.put(PlayerErrorCode.Player.Renderer.AUDIO_RENDERER_FAILED.code, "Player.Renderer.AUDIO_RENDERER_FAILED")
        it.put(PlayerErrorCode.Cast.UNSPECIFIED.code, "Cast.UNSPECIFIED")
        it.put(PlayerErrorCode.Ad.UNSPECIFIED.code, "Ad.UNSPECIFIED")
    }
}

/**
 * Returns true when `block` accepts the receiver or any throwable reachable through `cause`.
 */
fun Throwable.hasCauseMatching(block: (Throwable) -> Boolean): Boolean = findCauseMatching(block) != null

/**
 * Tests the receiver first and then each cause in turn, returning the first throwable `block`
 * accepts, or null once the chain runs out.
 */
fun Throwable.findCauseMatching(block: (Throwable) -> Boolean): Throwable? {
    var error: Throwable? = this
    do {
        // The elvis `break` is what actually ends the walk when the previous step moved past the
        // last cause.
        if (block(error ?: break)) {
            return error
        }
    } while (error.also { error = it?.cause } != null)
    return null
}

/**
 * Produces a compact tag for logs, for example an `ExoPlaybackException` wrapping an
 * `InvalidResponseCodeException` with code 404 gives "H404". The `when` takes the first branch
 * that matches, so types listed above `IOException` that also extend it keep their own tag instead
 * of "IOE".
 */
fun Throwable.errorName() = this.run {
    // Skip wrapping exceptions so that the underlying cause gets classified.
    var errorCode: Throwable? = this
    // Stops at the first throwable that is neither wrapper type. If the chain ends on a wrapper
    // with no cause, the loop leaves null here.
    while (errorCode is PrismPlayerException || errorCode is ExoPlaybackException) {
        errorCode = errorCode?.cause
    }
    // That null case falls back to the receiver, so a lone wrapper is classified by its own class.
    val root = errorCode ?: this
    when (root) {
        is IllegalStateException -> "ISE"
        is BehindLiveWindowException -> "BLWE"
        is HttpException -> "H${root.code}"
        is HttpDataSource.InvalidResponseCodeException -> "H${root.responseCode}"
        is UnsupportedOperationException -> "UOE"
        is AudioProcessor.UnhandledAudioFormatException -> "UFE"
        is ParserException -> "PE"
        is IOException -> "IOE"
        is NullPointerException -> "NPE"
        else -> {
            // An anonymous class has an empty simple name, which does not end with "Exception" and
            // is returned as an empty tag.
            val className = root::class.java.simpleName
            // "...Exception" class names are shortened to their capital letters.
            if (className.endsWith("Exception")) {
                // Keeps only the uppercase letters, for example "SocketTimeoutException" becomes
                // "STE" and "MediaCodecVideoDecoderException" becomes "MCVDE".
                className.fold("") { acc, c ->
                    if (c.isUpperCase()) {
                        acc + c
                    } else {
                        acc
                    }
                }
            } else {
                // Names without the suffix are returned whole, for example "OutOfMemoryError".
                className
            }
        }
    }
}

/**
 * Codes missing from the table do not fail. They yield "UNKNOWN(...)" around the receiver's string
 * form.
 */
fun PlayerErrorCode.errorStringOf(): String = errorCodes.get(this.code, "UNKNOWN($this)")

/**
 * Each field goes on its own line, and the header also ends with a newline. A missing `codecInfo`
 * or `diagnosticInfo` prints the literal "null" instead of throwing.
 */
fun MediaCodecDecoderException.decoderDetails(): String = StringBuilder().apply {
    append("Decoder failed: ")
    append('\n')
    append("codecInfo: ").append(this@decoderDetails.codecInfo?.toDetails() ?: "null")
    append('\n')
    append("diagnosticInfo: ").append(this@decoderDetails.diagnosticInfo ?: "null")
    append('\n')
    // Surface fields exist only on the video decoder subclass, so audio or other decoder failures
    // omit these two lines.
    if (this@decoderDetails is MediaCodecVideoDecoderException) {
        append("surfaceIdentityHashCode: ").append(this@decoderDetails.surfaceIdentityHashCode)
        append('\n')
        append("isSurfaceValid: ").append(this@decoderDetails.isSurfaceValid)
        append('\n')
    }
}.toString()

/**
 * `trimMargin` removes leading whitespace up to and including each '|'. Profile and level are
 * printed in hex, so profile 8 and level 256 appear as "0x8" and "0x100". The prefix and postfix
 * wrap the joined text as a whole, which means an empty `profileLevels` still prints "    {}".
 */
fun MediaCodecInfo.toDetails(): String = """
        |MediaCodecInfo {
        |  name: $name
        |  mimeType: $mimeType
        |  codecMimeType: $codecMimeType
        |  adaptive: $adaptive
        |  tunneling: $tunneling
        |  secure: $secure
        |  hardwareAccelerated: $hardwareAccelerated
        |  softwareOnly: $softwareOnly
        |  vendor: $vendor
        |  profileLevels: [
        |${profileLevels.joinToString(
    separator = "\n",
    prefix = "    {",
    postfix = "}",
) { "profile: 0x${it.profile.toString(16)}, level: 0x${it.level.toString(16)}" }}
        |  ]
        |  maxSupportedInstances: ${maxSupportedInstances}
        |  isHdr10PlusOutOfBandMetadataSupported: ${isHdr10PlusOutOfBandMetadataSupported}
        |}
    """.trimMargin()

/**
 * Default arguments are evaluated on every call, so `errorString` is looked up from the receiver
 * each time unless the caller passes one. Only the numeric `code` is carried into the exception,
 * wrapped in `ErrorCode`.
 */
fun PlayerErrorCode.createPrismPlayerException(
    errorString: String? = errorStringOf(),
    cause: Throwable? = null,
    @StringRes errorStringRes: Int = PlayerConstants.Defaults.errorStringRes,
    errorType: String? = null,
    extras: List<Pair<String, Any>> = listOf()
) = PrismPlayerException(ErrorCode(code), errorString, cause, errorStringRes, errorType, extras)

/**
 * The type parameter lets the same exception act as a failed `Single` of any element type.
 * Subscribers receive it through `onError`.
 */
fun <R> PrismPlayerException.toErrorSingle(): Single<R> = Single.error(this)
