/*
 * Defines a closed set of immutable player event payloads: media load, track, manifest, audio,
 * timing and logging events, plus a nested Command family of messages and actions addressed by
 * ContentId values. Every property is a val set at construction, and none of the types holds
 * shared state. Defaulted timestamps are taken from the wall clock each time an event is built.
 * Because the hierarchy is sealed, a `when` over PlayerEvent2 can be exhaustive, but the open
 * LogEvent still allows further indirect subtypes.
 */
package com.naver.prismplayer.player

import android.net.Uri
import androidx.media3.common.Format
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.MediaLoadEventInfo
import androidx.media3.common.audio.AudioProcessor
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.videoadvertise.AdErrorEvent

/**
 * Direct subclasses must share this package and module. Adding one makes every exhaustive `when`
 * without an else branch stop compiling until it handles the new case.
 */
public sealed class PlayerEvent2 {

    @Deprecated("since gsmo 3.0.1")
    public class Audio(
        public val volume: Float,
        public val leftVolume: Float,
        public val rightVolume: Float,
    ) : PlayerEvent2()

    public class DecoderInitialized(
        public val index: Int,
        public val decoderName: String,
        public val initTimeMs: Long,
    ) : PlayerEvent2()

    public class TrackSelected(
        public val index: Int,
        public val track: QualityTrack?,
    ) : PlayerEvent2()

    //#region MediaLoadEvents

    public class MediaLoadStarted(
        public val eventInfo: MediaLoadEventInfo,
    ) : PlayerEvent2()


    /**
     * Unlike MediaLoadStarted and MediaLoadCompleted, the info here is nullable, so consumers must
     * handle a canceled load that carries no details.
     */
    public class MediaLoadCanceled(
        public val eventInfo: MediaLoadEventInfo?,
    ) : PlayerEvent2()

    /**
     * Nullable for the same reason as MediaLoadCanceled: a failure can be reported without load
     * info.
     */
    public class MediaLoadFailed(
        public val eventInfo: MediaLoadEventInfo?,
    ) : PlayerEvent2()

    public class MediaLoadCompleted(
        public val eventInfo: MediaLoadEventInfo,
    ) : PlayerEvent2()

    //#endregion

    public class Position(
        public val trackIndex: Int,
        public val positionMs: Long,
    ) : PlayerEvent2()

    /**
     * Constructing Index2() with no argument reports index 0.
     */
    public class Index2(
        public val index: Int = 0,
    ) : PlayerEvent2()

    public class SegmentLoaded(
        public val index: Int,
        public val startMs: Long,
        public val endMs: Long,
    ) : PlayerEvent2()

    public class TrackSegment(
        public val track: QualityTrack,
        public val startMs: Long,
        public val endMs: Long,
        public val sizeBytes: Long,
    ) : PlayerEvent2()

    //#region VideoAdvertise Related Events

    public class AdError(
        public val adErrorEvent: AdErrorEvent,
    ) : PlayerEvent2()

    //#endregion

    public class Failure(
        public val cause: Exception,
    ) : PlayerEvent2()

    public class AudioNormalization(
        public val mode: AudioNormalizeParams.Mode,
        public val gain: Float,
    ) : PlayerEvent2()

    public class Speed(
        public val positionMs: Long,
        public val speed: Float,
    ) : PlayerEvent2()

    /**
     * Nothing checks that positionMs is at most durationMs.
     */
    public class Progress(
        public val positionMs: Long,
        public val durationMs: Long,
    ) : PlayerEvent2()

    /**
     * The deprecation has no level, so existing callers only get a warning. The manifest is typed
     * Any, so receivers must check its type before using it.
     */
    @Deprecated("since 4.2409.1. use ManifestUpdate")
    public class ManifestLoaded(
        public val uri: Uri,
        public val manifest: Any,
    ) : PlayerEvent2()

    /**
     * The manifest is untyped, as in ManifestLoaded, and live is reported separately rather than
     * derived from it.
     */
    public class ManifestInfo(
        public val manifest: Any,
        public val index: Int,
        public val live: Boolean,
    ) : PlayerEvent2()

    public class ManifestParsed(
        public val manifest: Any,
    ) : PlayerEvent2()

    /**
     * Interval carries an end time, while Range2 carries a length: the span 1000–4000 ms is
     * Interval(1000, 4000) but Range2(1000, 3000).
     */
    public class Interval(
        public val startMs: Long,
        public val endMs: Long,
    ) : PlayerEvent2()

    public class Range2(
        public val startMs: Long,
        public val durationMs: Long,
    ) : PlayerEvent2()

    public class Enabled(
        public val enabled: Boolean,
    ) : PlayerEvent2()

    /**
     * The four values are independent, and nothing ties bufferedMs to durationMs.
     */
    public class BufferStatus(
        public val bufferedMs: Long,
        public val durationMs: Long,
        public val speed: Float,
        public val playing: Boolean,
    ) : PlayerEvent2()

    public class AudioFormatChanged(
        public val oldFormat: AudioProcessor.AudioFormat,
        public val newFormat: AudioProcessor.AudioFormat,
    ) : PlayerEvent2()

    public class AudioParamsChanged(
        public val oldParams: PlaybackParams,
        public val newParams: PlaybackParams,
    ) : PlayerEvent2()

    /**
     * Each timing is stored as given, and no relation among run, wait, CPU, blocked and idle time
     * is enforced.
     */
    public class ThreadActivity(
        public val threadName: String,
        public val runTimeMs: Long,
        public val waitTimeMs: Long,
        public val cpuTimeMs: Long,
        public val blockedMs: Long,
        public val idleMs: Long,
    ) : PlayerEvent2()

    /**
     * durationMs is stored on its own rather than computed as endMs minus startMs, so the two can
     * disagree.
     */
    public class ResourceTiming(
        public val uri: Uri,
        public val startMs: Long,
        public val endMs: Long,
        public val durationMs: Long,
    ) : PlayerEvent2()

    public class FactoryCreated(
        public val factoryName: String,
    ) : PlayerEvent2()

    /**
     * Open so that QualityLog can preset dest. The default timestampMs is evaluated on each
     * construction, not once. extras defaults to null, which is distinct from an empty map.
     */
    public open class LogEvent(
        public val dest: String = "",
        public val message: String = "",
        public val level: Int = 3,
        public val timestampMs: Long = System.currentTimeMillis(),
        public val extras: Map<String, String>? = null,
    ) : PlayerEvent2() {

        // Holds the dest values for tagged logs; QualityLog fills dest with QUALITY_TAG.
        public object LogTags {
            public const val QUALITY_TAG: String = "LogMessage.Quality"

            public const val VOC_TAG: String = "LogMessage.Voc"
        }

    }

    /**
     * 퀄리티 이벤트를 수집할 때 사용할 용도
     * */
    public class QualityLog(
        message: String,
        level: Int = 3,
        timestampMs: Long = System.currentTimeMillis(),
    ) : LogEvent(LogTags.QUALITY_TAG, message, level, timestampMs)


    // Events the analytics collector handles that no class above has the shape of.

    public class ManifestLoadCompleted(
        public val loadInfo: MediaLoadEventInfo?,
    ) : PlayerEvent2()

    /**
     * These marker events carry no data and are not data classes, so two instances are never
     * equal. Test them with `is` rather than `==`.
     */
    public class AudioUnderrun : PlayerEvent2()

    public class TrackSelectionChanged : PlayerEvent2()

    public class Warning : PlayerEvent2()

    public class Retried : PlayerEvent2()

    public class BitrateSwitched : PlayerEvent2()

    /**
     * trackType and reason are raw Ints passed through unchanged.
     */
    public class TrackFormatChanged(
        public val format: Format,
        public val trackType: Int,
        public val reason: Int,
    ) : PlayerEvent2()

    public class ContentProtectionEvent(
        public val contentProtection: ContentProtection,
    ) : PlayerEvent2()

    /**
     * type is a plain String, so the constants below are not enforced, and value is Any, so
     * receivers must check its runtime type.
     */
    public class DeviceState(
        public val type: String,
        public val value: Any,
    ) : PlayerEvent2() {

        public companion object {
            public const val TYPE_ENABLED = "TYPE_ENABLED"
            public const val TYPE_SCHEDULING = "TYPE_SCHEDULING"
            public const val TYPE_SLEEPING = "TYPE_SLEEPING"
        }
    }

    /**
     * Sealed subtree for commands; a `when` over Command covers messages, error codes, action
     * commands and sourced commands.
     */
    public sealed class Command : PlayerEvent2() {

        public class Message2(
            public val message: String?,
            public val dismissible: Boolean,
            public val persistent: Boolean,
        ) : Command() {
            /**
             * Returns false both for a null message and for one of length zero.
             */
            public val hasMessage: Boolean get() = !message.isNullOrEmpty()
        }

        public class ErrorCode(
            public val code: String,
        ) : Command() {

        }

        /**
         * 생성 시각([timestampMs]) 순으로 정렬된다.
         * */
        public class PrioritizedMessage(
            public val priority: Int,
            public val message: String,
            public val timestampMs: Long = System.currentTimeMillis(),
            public val source: String = "core"
        ) : Command(), Comparable<PrioritizedMessage> {
            /**
             * Orders by timestampMs alone and ignores priority. For example, priority 10 created
             * at 5 sorts before priority 1 created at 7. Equal timestamps compare as 0, so a
             * sorted set keeps only one of them.
             */
            override fun compareTo(other: PrioritizedMessage): Int =
                timestampMs.compareTo(other.timestampMs)
        }

        /**
         * Both sources are singleton objects, so identity comparison or `is` is enough.
         */
        public sealed interface Source2 {

            public object DefaultSource : Source2

            public object AlternateSource : Source2
        }

        public sealed interface Action {

            public object NoAction : Action

            /**
             * Constructing DelayAction() with no argument means a delay of 0 ms.
             */
            public class DelayAction(
                public val delayMs: Long = 0L,
            ) : Action

            public class CodeAction(
                public val code: String,
            ) : Action
        }

        /**
         * Every variant exposes channelId and uri, so code can read them without checking the
         * variant.
         */
        public sealed interface ContentId {

            public val channelId: String
            public val uri: String

            /**
             * Base has no matches method. As a data class, its equality compares both channelId
             * and uri.
             */
            public data class Base(
                override val channelId: String,
                override val uri: String,
            ) : ContentId

            /**
             * The generated equals includes uri while matches does not. Piece(1u, "a", "x") and
             * Piece(1u, "a", "y") are not equal, yet matches returns true.
             */
            public data class Piece(
                public val pieceId: UInt,
                override val channelId: String,
                override val uri: String,
            ) : ContentId {

                /** uri를 제외하고 같은 piece를 가리키는지 여부 */
                public fun matches(other: ContentId): Boolean {
                    // Returns false for any Base or Partial, even one with the same pieceId and
                    // channelId.
                    return other is Piece
                            && pieceId == other.pieceId
                            && channelId == other.channelId
                }
            }

            public data class Partial(
                public val pieceId: UInt,
                public val partialId: UInt,
                override val channelId: String,
                override val uri: String,
            ) : ContentId {

                /** uri를 제외하고 같은 partial을 가리키는지 여부 */
                public fun matches(other: ContentId): Boolean {
                    // A Piece with the same pieceId and channelId does not match, because the
                    // other ID must also be a Partial.
                    return other is Partial
                            && pieceId == other.pieceId && partialId == other.partialId
                            && channelId == other.channelId
                }
            }

        }

        /**
         * delayMs2 is stored beside the action. When the action is a DelayAction, its own delayMs
         * is a separate value, and nothing here reconciles the two.
         */
        public sealed class ActionCommand(
            public val action2: Action,
            public val delayMs2: Long,
        ) : Command() {

            /**
             * Start, Stop, Skip and Repeat have the same shape, so only the subclass type tells
             * them apart.
             */
            public class Start(
                action: Action,
                delayMs: Long,
            ) : ActionCommand(action, delayMs)

            public class Stop(
                action: Action,
                delayMs: Long,
            ) : ActionCommand(action, delayMs)

            public class Skip(
                action: Action,
                delayMs: Long,
            ) : ActionCommand(action, delayMs)

            public class Repeat(
                action: Action,
                delayMs: Long,
            ) : ActionCommand(action, delayMs)

        }

        /**
         * 지정하는 ContentId target에 해당하는 옵션 전달
         * Base id 대상 명령은 source로 항상 [Source2.DefaultSource]를 사용한다
         * */
        public sealed class SourcedCommand(
            public open val id: ContentId,
            public val action: Action,
            public val source: Source2,
            public val delayMs: Long,
        ) : Command() {

            /**
             * Overriding id with the narrower ContentId.Base lets callers read cmd.id as a Base
             * without a cast. The source is fixed to DefaultSource and cannot be chosen.
             */
            public class IdTargeted(
                override val id: ContentId.Base,
                action: Action,
                delayMs: Long,
            ) : SourcedCommand(id, action, Source2.DefaultSource, delayMs)

            /**
             * Same shape and fixed source as IdTargeted; it differs only by type.
             */
            public class ChannelTargeted(
                override val id: ContentId.Base,
                action: Action,
                delayMs: Long,
            ) : SourcedCommand(id, action, Source2.DefaultSource, delayMs)

            /**
             * Also Base-targeted with a fixed source, despite naming pieces.
             */
            public class ChannelPieceTargeted(
                override val id: ContentId.Base,
                action: Action,
                delayMs: Long,
            ) : SourcedCommand(id, action, Source2.DefaultSource, delayMs)

            /**
             * Unlike the Base-targeted commands, the caller picks the source here.
             */
            public class PieceTargeted(
                override val id: ContentId.Piece,
                action: Action,
                source: Source2,
                delayMs: Long,
            ) : SourcedCommand(id, action, source, delayMs)

            /**
             * Narrows id to ContentId.Partial and lets the caller choose the source.
             */
            public class PartialTargeted(
                override val id: ContentId.Partial,
                action: Action,
                source: Source2,
                delayMs: Long,
            ) : SourcedCommand(id, action, source, delayMs)

        }

    }
}
