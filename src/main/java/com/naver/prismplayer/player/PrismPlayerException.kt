/*
 * Represents player failures as one exception type that carries an ErrorCode, a user-facing
 * message resource and extra key/value data, and turns arbitrary throwables, including media3
 * playback errors, into it. Current code builds instances through the internal constructor, which
 * derives the code from the cause when given UNKNOWN. The deprecated factories and constructor map
 * older ErrorType values and exception kinds onto ErrorCode groups. createForPlayback walks the
 * cause chain and converts media3 error codes through mapToErrorCode. report turns an instance
 * into a PlaybackRecord.ErrorRecord at most once per instance.
 */
package com.naver.prismplayer.player

import android.util.Log
import androidx.annotation.StringRes
import com.naver.prismplayer.PlaybackRecord
import com.naver.prismplayer.R
import com.naver.prismplayer.api.HttpException
import com.naver.prismplayer.hostApplication
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.mediacodec.MediaCodecDecoderException
import androidx.media3.exoplayer.source.BehindLiveWindowException
import java.io.IOException
import java.security.InvalidParameterException
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * PrismPlayer 의 Exception
 */
class PrismPlayerException : Exception {
    /**
     * Final category of the error; when the internal constructor is given UNKNOWN, it is replaced
     * by a code chosen from the type of the cause.
     */
    val code: ErrorCode

    @Deprecated("'code' 로 대체")
    val errorType: ErrorType

    @StringRes
    val errorStringRes: Int

    val errorString: String?

    @Deprecated("'code' 로 대체")
    private val preferredErrorCode: String?

    val extras: MutableList<Pair<String, Any?>> = mutableListOf()

    /**
     * Set by the first report call so that later calls on the same instance register nothing.
     */
    private var reported = false

    /**
     * super(message, cause) runs before the body, so codeFromCause already sees the cause here;
     * for example, UNKNOWN with an IOException cause gives Io.UNSPECIFIED.
     */
    internal constructor(
        code: ErrorCode,
        message: String? = null,
        cause: Throwable? = null,
        @StringRes errorStringRes: Int = R.string.error_default,
        errorString: String? = null,
        extras: List<Pair<String, Any?>> = emptyList(),
    ) : super(message, cause) {
        // UNKNOWN 이면 cause 의 종류로 코드를 정한다.
        this.code = if (code == ErrorCode.UNKNOWN) codeFromCause() else code
        // Instances built here always get ErrorType.UNKNOWN, even when code is specific, so only
        // code describes them.
        errorType = ErrorType.UNKNOWN
        this.errorStringRes = errorStringRes
        this.errorString = errorString
        preferredErrorCode = null
        // The given list's elements are copied into this instance's own mutable list, so later
        // changes to the caller's list do not reach it.
        this.extras.addAll(extras)
    }

    /**
     * Maps each legacy ErrorType onto the UNSPECIFIED code of its group (DEV becomes
     * ILLEGAL_STATE); extras stay empty on this path.
     */
    @Deprecated("[ErrorCode.toException] 사용")
    constructor(
        type: ErrorType,
        message: String? = null,
        cause: Throwable? = null,
        @StringRes errorStringRes: Int = R.string.error_default,
        errorString: String? = null,
        preferredErrorCode: String? = null
    ) : super(message, cause) {
        code = when (type) {
            ErrorType.LOAD -> ErrorCode.Player.Load.UNSPECIFIED
            ErrorType.PLAYER -> ErrorCode.Player.UNSPECIFIED
            ErrorType.AD -> ErrorCode.Ad.UNSPECIFIED
            ErrorType.DEV -> ErrorCode.ILLEGAL_STATE
            ErrorType.LIVE -> ErrorCode.Live.UNSPECIFIED
            ErrorType.UNKNOWN -> ErrorCode.UNKNOWN
        }
        errorType = type
        this.errorStringRes = errorStringRes
        this.errorString = errorString
        this.preferredErrorCode = preferredErrorCode
    }

    fun codeString(): String = code.toString()

    val codeString: String
        get() = codeString()

    /**
     * An explicit errorString wins; otherwise the string resource is looked up through
     * hostApplication.
     */
    fun resolveErrorString(): String {
        return errorString ?: hostApplication.getString(errorStringRes)
    }

    /**
     * The report text holds the code, its name, and then, for each throwable from getCauseChain, a
     * separator, the class name, the message when there is one, and the stack trace; it is
     * registered as an ErrorRecord under the given tag.
     */
    fun report(prismPlayer: PrismPlayer, tag: String) {
        if (reported) {
            return
        }

        reported = true

        val causeChain = getCauseChain()
        val text = buildString {
            append("ErrorCode=${codeString()}").appendLine()
            append("ErrorCodeName=${errorCodeName(code)}").appendLine()
            causeChain.forEach { cause ->
                append("----").appendLine()
                append(cause.javaClass.name).appendLine()
                cause.message?.let { append("$it").appendLine() }
                append(Log.getStackTraceString(cause)).appendLine()
            }
        }
        PlaybackRecord.ErrorRecord(
            prismPlayer,
            errorLocationOf(this),
            text,
            tag
        ).register()
    }

    /**
     * Only the direct cause's type is checked, and subclasses match too: a NumberFormatException
     * gives ILLEGAL_ARGUMENT, a FileNotFoundException gives Io.UNSPECIFIED, and a null cause gives
     * UNKNOWN.
     */
    private fun codeFromCause(): ErrorCode {
        return when (cause) {
            is IllegalStateException -> ErrorCode.ILLEGAL_STATE
            is IllegalArgumentException -> ErrorCode.ILLEGAL_ARGUMENT
            is IOException -> ErrorCode.Io.UNSPECIFIED
            else -> ErrorCode.UNKNOWN
        }
    }

    /**
     * A null message prints as the text null inside the backticks.
     */
    override fun toString(): String = "${this::class.java.simpleName}('${codeString()}') `${message}`"

    companion object {
        private fun findExoPlaybackException(cause: Throwable) : ExoPlaybackException? {
            // Starts at the throwable itself and follows cause links, returning the first
            // ExoPlaybackException met or null when there is none.
            return generateSequence(cause) { it.cause }
                .filterIsInstance<ExoPlaybackException>()
                .firstOrNull()
        }

        /**
         * The throwable itself when it is a PrismPlayerException, else one that wraps it, with its
         * code taken from the kind of the throwable (ILLEGAL_STATE, ILLEGAL_ARGUMENT, Io...).
         */
        @JvmStatic
        fun from(cause: Throwable): PrismPlayerException =
            cause as? PrismPlayerException ?: ErrorCode.UNKNOWN.toException(cause.message, cause)

        @JvmStatic
        @JvmOverloads
        @Deprecated(
            message = "'ErrorCode.toException()' 사용.",
            ReplaceWith(
                expression = "ErrorCode.AD_UNSPECIFIED.toException(message = message, cause = cause,)",
                "com.naver.prismplayer.player.PrismPlayerException",
                "com.naver.prismplayer.player.ErrorCode"
            )
        )
        fun createAd(message: String, cause: Throwable? = null): PrismPlayerException {
            return ErrorCode.Ad.UNSPECIFIED.toException(
                message = message,
                cause = cause,
            )
        }

        @JvmStatic
        @Deprecated("'ErrorCode.toException()' 사용.")
        fun createForLive(cause: Throwable) : PrismPlayerException {
            // An existing PrismPlayerException is returned unchanged; only the top throwable's
            // type is checked, not its causes.
            if (cause is PrismPlayerException) {
                return cause
            }

            // This default text is used only when the cause has no message; the HTTP branch
            // replaces it.
            var message = cause.message ?: "LIVE error"
            var code = ErrorCode.Live.UNSPECIFIED
            var errorStringRes = R.string.error_default

            when (cause) {
                is HttpException -> {
                    code = ErrorCode.Live.UNSPECIFIED
                    // An HttpException with code 404 and message "Not Found" yields "HTTP 404 Not
                    // Found" and the network error string.
                    message = "HTTP ${cause.code} ${cause.message}"
                    errorStringRes = R.string.error_network
                }
                is BehindLiveWindowException -> {
                    code = ErrorCode.Live.BEHIND_LIVE_WINDOW
                }
                else -> {
                    code = ErrorCode.Live.UNSPECIFIED
                }
            }

            return code.toException(message, cause, errorStringRes)
        }

        @JvmStatic
        @Deprecated("'ErrorCode.toException()' 사용.")
        fun createForLoad(
            cause: Throwable,
            extrasBuilder: MutableList<Pair<String, Any?>>.() -> Unit = {}
        ): PrismPlayerException {
            // An existing PrismPlayerException is returned as is, but extrasBuilder still runs on
            // its own extras list, so that instance is changed in place.
            if (cause is PrismPlayerException) {
                extrasBuilder(cause.extras)
                return cause
            }

            var message = cause.message ?: "load error"
            val code: ErrorCode
            var errorStringRes = R.string.error_default

            when (cause) {
                is HttpException -> {
                    code = ErrorCode.Io.BAD_HTTP_STATUS
                    message = "HTTP ${cause.code} ${cause.message}"
                    errorStringRes = R.string.error_network
                }
                is UnsupportedOperationException -> code = ErrorCode.Player.Load.UNSUPPORTED
                is InvalidParameterException -> code = ErrorCode.Player.Load.INVALID_PARAMETER
                else -> {
                    code = ErrorCode.Player.Load.UNSPECIFIED
                }
            }

            val exception = code.toException(message, cause, errorStringRes)

            // The builder runs after construction, on the new instance's extras, so whatever it
            // adds stays with the returned exception.
            extrasBuilder(exception.extras)
            return exception
        }

        @JvmStatic
        @Deprecated("'ErrorCode.toException()' 사용.")
        fun createForPlayback(cause: Throwable): PrismPlayerException {
            // Checks run in a fixed order: a decoder failure inside the first ExoPlaybackException
            // wins, then any PlaybackException in the chain except an ExoPlaybackException with an
            // unspecified code, then the ExoPlaybackException type.
            val exoPlaybackException = findExoPlaybackException(cause)
            // Only the direct cause of the first ExoPlaybackException is checked for a decoder
            // failure; deeper causes are not.
            val exoCause = exoPlaybackException?.cause

            if (exoCause is MediaCodecDecoderException) {
                val mapped = mapToErrorCode(exoCause.errorCode)
                // 디코더 그룹이 아닌 코드는 디코더 기본 코드로 대체한다.
                val code = if (mapped.value / 100 != ErrorCode.Player.Decoder.UNSPECIFIED.value / 100) {
                    ErrorCode.Player.Decoder.UNSPECIFIED
                } else {
                    mapped
                }
                // The message comes from the decoder details, while the original throwable, not
                // the decoder exception, stays as the cause.
                return code.toException(exoCause.decoderDetails(), cause, R.string.error_playback)
            }

            // An ExoPlaybackException is itself a PlaybackException, so the one found here may be
            // the same object as exoPlaybackException.
            val playbackException = cause.findCause { it is PlaybackException } as? PlaybackException

            // An ExoPlaybackException whose code is ERROR_CODE_UNSPECIFIED is skipped so that its
            // type can pick a more useful code below; any other PlaybackException is mapped by its
            // code.
            if (playbackException != null && !(playbackException is ExoPlaybackException &&
                    playbackException.errorCode == PlaybackException.ERROR_CODE_UNSPECIFIED)) {
                // Here the PlaybackException, not the throwable passed in, becomes the cause, and
                // its message is reused.
                return mapToErrorCode(playbackException.errorCode).toException(
                    playbackException.message,
                    playbackException,
                    R.string.error_playback
                )
            }

            // TYPE_SOURCE, TYPE_RENDERER and TYPE_REMOTE map to load, renderer and remote errors; any other value, or
            // no ExoPlaybackException at all, gives Player.UNSPECIFIED.
            val code = when (exoPlaybackException?.type) {
                ExoPlaybackException.TYPE_SOURCE -> ErrorCode.Player.Load.UNSPECIFIED // 소스 에러
                ExoPlaybackException.TYPE_RENDERER -> ErrorCode.Player.UNSPECIFIED // 렌더러 에러
                ExoPlaybackException.TYPE_REMOTE -> ErrorCode.Remote.UNSPECIFIED // 원격 에러
                else -> ErrorCode.Player.UNSPECIFIED
            }

            // The fallback keeps the original throwable and its message, which may be null.
            return code.toException(cause.message, cause, R.string.error_playback)
        }

        // media3 PlaybackException 의 에러 코드를 ErrorCode 로 변환한다.
        private fun mapToErrorCode(code: Int): ErrorCode = when (code) {
            PlaybackException.ERROR_CODE_UNSPECIFIED -> ErrorCode.Player.UNSPECIFIED
            PlaybackException.ERROR_CODE_REMOTE_ERROR -> ErrorCode.Remote.UNSPECIFIED
            PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> ErrorCode.Live.BEHIND_LIVE_WINDOW
            PlaybackException.ERROR_CODE_TIMEOUT -> ErrorCode.Player.TIMEOUT
            // A failed runtime check has no code of its own and is reported like an unspecified
            // player error.
            PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK -> ErrorCode.Player.UNSPECIFIED

            PlaybackException.ERROR_CODE_IO_UNSPECIFIED -> ErrorCode.Io.UNSPECIFIED
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> ErrorCode.Io.CONNECTION_FAILED
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> ErrorCode.Io.CONNECTION_TIMEOUT
            PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE -> ErrorCode.Io.INVALID_CONTENT_TYPE
            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> ErrorCode.Io.BAD_HTTP_STATUS
            PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> ErrorCode.Io.FILE_NOT_FOUND
            PlaybackException.ERROR_CODE_IO_NO_PERMISSION -> ErrorCode.Io.NO_PERMISSION
            PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED -> ErrorCode.Io.CLEARTEXT_NOT_PERMITTED
            PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE -> ErrorCode.Io.READ_POSITION_OUT_OF_RANGE

            // Malformed and unsupported container or manifest errors all become the single parsing
            // code.
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED,
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED,
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED,
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED -> ErrorCode.Io.Parsing.UNSPECIFIED

            // A failed decoder query is reported the same way as a failed decoder init.
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
            PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED -> ErrorCode.Player.Decoder.INIT_FAILED
            PlaybackException.ERROR_CODE_DECODING_FAILED -> ErrorCode.Player.Decoder.DECODING_FAILED
            // Formats that exceed the device's capabilities and formats that are unsupported share
            // UNSUPPORTED_FORMAT.
            PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES,
            PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> ErrorCode.Player.Decoder.UNSUPPORTED_FORMAT

            // Audio track init and write failures share one code.
            PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
            PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED -> ErrorCode.Player.Audio.TRACK_FAILED

            PlaybackException.ERROR_CODE_DRM_UNSPECIFIED -> ErrorCode.Drm.UNSPECIFIED
            PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED -> ErrorCode.Drm.UNSUPPORTED_SCHEME
            PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED -> ErrorCode.Drm.PROVISIONING_FAILED
            PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR -> ErrorCode.Drm.CONTENT_ERROR
            PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED -> ErrorCode.Drm.LICENSE_ACQUISITION_FAILED
            // Disallowed operations, DRM system errors and revoked devices have no codes of their
            // own and fall back to Drm.UNSPECIFIED.
            PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION,
            PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR,
            PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED -> ErrorCode.Drm.UNSPECIFIED

            else -> ErrorCode.Player.UNSPECIFIED
        }
    }
}
