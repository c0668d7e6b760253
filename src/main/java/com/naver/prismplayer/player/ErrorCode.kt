/*
 * Gives each player error a typed code and builds exceptions from it: every constant wraps the
 * number of a PlayerErrorCode, so comparing an ErrorCode with a PlayerErrorCode means comparing
 * numbers. toString and errorCodeName both look the number up, and both show an unregistered
 * number as UNKNOWN. The toException overloads all end in one PrismPlayerException constructor.
 * The cause helpers walk an exception from the outside in to find where it was thrown.
 */
package com.naver.prismplayer.player

import androidx.annotation.StringRes
import com.naver.prismplayer.R

/**
 * 프리즘 플레이어 에러 코드 ([PrismPlayerException.code]).
 *
 * The same numbers as [PlayerErrorCode], under the names its callers use: UNKNOWN is 1000,
 * Player.Decoder the 6200 group, Player.Audio the renderer group, Remote the cast group.
 */
@JvmInline
value class ErrorCode(val value: Int) {
    // 등록된 이름이 있으면 "이름(코드)", 없으면 "UNKNOWN(코드)"
    override fun toString(): String = PlayerErrorCode(value).toString()

    /**
     * Because the class is an inline value class, equality compares only the wrapped Int, so
     * ErrorCode(PlayerErrorCode.UNSPECIFIED.code) equals UNKNOWN.
     */
    companion object {
        val UNKNOWN = ErrorCode(PlayerErrorCode.UNSPECIFIED.code)
        val ILLEGAL_STATE = ErrorCode(PlayerErrorCode.INVALID_STATE.code)
        val ILLEGAL_ARGUMENT = ErrorCode(PlayerErrorCode.INVALID_ARGUMENT.code)
    }

    object Io {
        val UNSPECIFIED = ErrorCode(PlayerErrorCode.Io.UNSPECIFIED.code)
        val CONNECTION_FAILED = ErrorCode(PlayerErrorCode.Io.CONNECTION_FAILED.code)
        val CONNECTION_TIMEOUT = ErrorCode(PlayerErrorCode.Io.CONNECTION_TIMEOUT.code)
        val BAD_HTTP_STATUS = ErrorCode(PlayerErrorCode.Io.BAD_HTTP_STATUS.code)
        /**
         * The name here differs from the PlayerErrorCode one (INVALID_RESPONSE), so a search by
         * one name won't find the other; the number is what links them.
         */
        val INVALID_CONTENT_TYPE = ErrorCode(PlayerErrorCode.Io.INVALID_RESPONSE.code)
        val FILE_NOT_FOUND = ErrorCode(PlayerErrorCode.Io.FILE_NOT_FOUND.code)
        val NO_PERMISSION = ErrorCode(PlayerErrorCode.Io.NO_PERMISSION.code)
        val CLEARTEXT_NOT_PERMITTED = ErrorCode(PlayerErrorCode.Io.CLEARTEXT_NOT_PERMITTED.code)
        /**
         * Shares its number with PlayerErrorCode.Io.OUT_OF_RANGE.
         */
        val READ_POSITION_OUT_OF_RANGE = ErrorCode(PlayerErrorCode.Io.OUT_OF_RANGE.code)

        /**
         * Parsing takes its number from PlayerErrorCode.Io.Text, so a parsing error carries the
         * Text group's number.
         */
        object Parsing {
            val UNSPECIFIED = ErrorCode(PlayerErrorCode.Io.Text.UNSPECIFIED.code)
        }
    }

    object Live {
        val UNSPECIFIED = ErrorCode(PlayerErrorCode.Live.UNSPECIFIED.code)
        val BEHIND_LIVE_WINDOW = ErrorCode(PlayerErrorCode.Live.BEHIND_LIVE_WINDOW.code)
    }

    object Drm {
        val UNSPECIFIED = ErrorCode(PlayerErrorCode.Drm.UNSPECIFIED.code)
        /**
         * Takes the number of PlayerErrorCode.Drm.UNSUPPORTED under a different name.
         */
        val UNSUPPORTED_SCHEME = ErrorCode(PlayerErrorCode.Drm.UNSUPPORTED.code)
        val PROVISIONING_FAILED = ErrorCode(PlayerErrorCode.Drm.PROVISIONING_FAILED.code)
        val CONTENT_ERROR = ErrorCode(PlayerErrorCode.Drm.CONTENT_ERROR.code)
        val LICENSE_ACQUISITION_FAILED = ErrorCode(PlayerErrorCode.Drm.LICENSE_ACQUISITION_FAILED.code)
    }

    object Player {
        val UNSPECIFIED = ErrorCode(PlayerErrorCode.Player.UNSPECIFIED.code)
        val TIMEOUT = ErrorCode(PlayerErrorCode.Player.TIMEOUT.code)

        object Load {
            val UNSPECIFIED = ErrorCode(PlayerErrorCode.Player.Load.UNSPECIFIED.code)
            // UNSUPPORTED and INVALID_PARAMETER take the numbers of UNSUPPORTED_SOURCE and
            // INVALID_PARAMS.
            val UNSUPPORTED = ErrorCode(PlayerErrorCode.Player.Load.UNSUPPORTED_SOURCE.code)
            val INVALID_PARAMETER = ErrorCode(PlayerErrorCode.Player.Load.INVALID_PARAMS.code)
        }

        object Decoder {
            /**
             * Decoder takes its numbers from PlayerErrorCode.Player.Decode, and UNSUPPORTED_FORMAT
             * is Decode.UNSUPPORTED.
             */
            val UNSPECIFIED = ErrorCode(PlayerErrorCode.Player.Decode.UNSPECIFIED.code)
            val INIT_FAILED = ErrorCode(PlayerErrorCode.Player.Decode.INIT_FAILED.code)
            val DECODING_FAILED = ErrorCode(PlayerErrorCode.Player.Decode.DECODING_FAILED.code)
            val UNSUPPORTED_FORMAT = ErrorCode(PlayerErrorCode.Player.Decode.UNSUPPORTED.code)
        }

        object Audio {
            /**
             * An audio track failure reports the audio renderer failure number.
             */
            val TRACK_FAILED = ErrorCode(PlayerErrorCode.Player.Renderer.AUDIO_RENDERER_FAILED.code)
        }
    }

    object Remote {
        /**
         * Remote errors take the Cast group's numbers.
         */
        val UNSPECIFIED = ErrorCode(PlayerErrorCode.Cast.UNSPECIFIED.code)
    }

    object Ad {
        val UNSPECIFIED = ErrorCode(PlayerErrorCode.Ad.UNSPECIFIED.code)
    }
}

/**
 * 코드로 [PrismPlayerException] 을 만든다.
 */
fun ErrorCode.toException(
    message: String? = null,
    cause: Throwable? = null,
    @StringRes errorStringRes: Int = R.string.error_default,
    errorString: String? = null,
    extras: List<Pair<String, Any?>> = emptyList(),
): PrismPlayerException = PrismPlayerException(this, message, cause, errorStringRes, errorString, extras)

/**
 * Wraps the code in an ErrorCode and passes every argument on, so both overloads give the same
 * exception with the same defaults, including R.string.error_default.
 */
fun PlayerErrorCode.toException(
    message: String? = null,
    cause: Throwable? = null,
    @StringRes errorStringRes: Int = R.string.error_default,
    errorString: String? = null,
    extras: List<Pair<String, Any?>> = emptyList(),
): PrismPlayerException = ErrorCode(code).toException(message, cause, errorStringRes, errorString, extras)

/**
 * The exception of this code with a message and/or a cause (the loaders' short form of
 * [toException]).
 */
fun PlayerErrorCode.createPlayerException(
    msg: String? = null,
    cause: Throwable? = null
): PrismPlayerException = toException(message = msg, cause = cause)

/**
 * 코드의 이름 (e.g. "Player.Load.UNSPECIFIED"); 등록되지 않은 코드는 "UNKNOWN".
 */
fun errorCodeName(code: ErrorCode): String = errorCodes.get(code.value, "UNKNOWN")

/**
 * The receiver followed by each of its causes, outer to inner.
 */
fun Throwable.getCauseChain(): List<Throwable> = generateSequence(this) { it.cause }.toList()

/**
 * Where the error was thrown: the first stack frame of the innermost cause.
 */
fun errorLocationOf(error: Throwable): String =
    error.getCauseChain().last().stackTrace.firstOrNull()?.toString() ?: "unknown"

/**
 * 레거시 에러 분류 ([PrismPlayerException.errorType]).
 */
enum class ErrorType {
    /**
     * The legacy category is kept apart from the numeric code; nothing here derives one from the
     * other.
     */
    LOAD,
    PLAYER,
    AD,
    DEV,
    LIVE,
    UNKNOWN,
}
