/*
 * Models one QoE log as a tree of plain data blocks, each field tied by @SerializedName to a short
 * JSON key for Gson. LogData puts the blocks together: log order and time window, transaction,
 * media, player, client and screen details, the starting Status, the events, a device and stream
 * Snapshot and the QoeSnapshot of the content. Nothing here computes a value; the blocks only hold
 * and name what they are given. LogData.print writes the blocks to the debug log through their
 * toString, and logJsonObjectOf wraps an already serialized array of logs as the body of one post.
 */
package com.naver.prismplayer.analytics.qoe

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.naver.prismplayer.logger.Logger

/**
 * One QoE log as [QoeSender] sends it: each block is serialized with Gson under a short key, like [Event].
 */
data class LogData(
    @Expose @SerializedName("li") val logInfo: LogInfo,
    @Expose @SerializedName("ti") val transactionInfo: TransactionInfo,
    @Expose @SerializedName("mi") val mediaInfo: MediaInfo,
    @Expose @SerializedName("pi") val playerInfo: PlayerInfo,
    @Expose @SerializedName("ci") val clientInfo: ClientInfo,
    @Expose @SerializedName("cu") val customInfo: CustomInfo? = null,
    @Expose @SerializedName("ui") val userInfo: UserInfo? = null,
    @Expose @SerializedName("si") val screenInfo: ScreenInfo? = null,
    @Expose @SerializedName("is") val initStatus: Status? = null,
    @Expose @SerializedName("el") val eventList: List<Event>? = null,
    @Expose @SerializedName("ss") val snapshot: Snapshot? = null,
    @Expose @SerializedName("qoe") val qoe: QoeSnapshot? = null,
) {
    /** Writes the log to the debug log, one block a line. */
    fun print() {
        // Each line depends on the block's toString; the data classes generate one listing their
        // fields, and MediaInfo supplies its own.
        Logger.debug(TAG, "  logInfo=$logInfo")
        Logger.debug(TAG, "  transactionInfo=$transactionInfo")
        Logger.debug(TAG, "  mediaInfo=$mediaInfo")
        // Two short blocks share a line here and on the next line; an optional block that is null
        // prints as "null".
        Logger.debug(TAG, "  playerInfo=$playerInfo, clientInfo=$clientInfo")
        Logger.debug(TAG, "  customInfo=$customInfo, userInfo=$userInfo, screenInfo=$screenInfo")
        Logger.debug(TAG, "  initStatus=$initStatus")
        // A null event list writes no event lines at all, while an empty one also writes none;
        // each event gets its own line so long lists stay readable.
        eventList?.forEach { Logger.debug(TAG, "  event=$it") }
        Logger.debug(TAG, "  snapshot=$snapshot")
        Logger.debug(TAG, "  qoe=$qoe")
    }

    /**
     * Holds the log tag shared by every line that print writes.
     */
    companion object {
        private const val TAG = "QoE"
    }
}

/** Log order (lo) and media log order (mlo) with the time window the log covers. */
data class LogInfo(
    @Expose @SerializedName("lo") val logOrder: Int,
    @Expose @SerializedName("lst") val logStartTime: Long,
    @Expose @SerializedName("lt") val logTime: Long,
    @Expose @SerializedName("mlo") val mediaLogOrder: Int,
    @Expose @SerializedName("mst") val mediaStartTime: Long,
    @Expose @SerializedName("mti") val mediaTime: Long,
)

/**
 * Carries the transaction id and its time under the same names Policy uses, with the service id
 * and an optional sub-service id and service name.
 */
data class TransactionInfo(
    @Expose @SerializedName("tid") val tid: String,
    @Expose @SerializedName("tidgt") val tidgt: Long,
    @Expose @SerializedName("sid") val serviceId: Int,
    @Expose @SerializedName("ssid") val subServiceId: String? = null,
    @Expose @SerializedName("sn") val serviceName: String? = null,
)

/** What is played: the content or an ad. [mediaType] (mt) is MAIN, PREVIEW or AD. */
class MediaInfo(
    type: String,
    @Expose @SerializedName("pt") val playType: String? = null,
    @Expose @SerializedName("acm") val adControlMode: String? = null,
    @Expose @SerializedName("ac") val adCode: String? = null,
    @Expose @SerializedName("ad") val adDuration: Long? = null,
    @Expose @SerializedName("mid") val mediaId: String? = null,
    @Expose @SerializedName("d") val duration: Long? = null,
    @Expose @SerializedName("l") val live: Boolean = false,
    @Expose @SerializedName("ma") val multiAudio: Boolean = false,
    @Expose @SerializedName("vid") val videoId: String? = null,
    @Expose @SerializedName("sseq") val streamSeq: Any? = null,
    @Expose @SerializedName("vc") var videoCodec: String? = null,
    @Expose @SerializedName("auc") var audioCodec: String? = null,
    @Expose @SerializedName("auch") var audioChannel: String? = null,
    @Expose @SerializedName("il") var interleaving: Boolean? = null,
    @Expose @SerializedName("st") var segmentType: String? = null,
    @Expose @SerializedName("drm") val drmAka: String? = null,
    @Expose @SerializedName("lts") var liveTimeShift: Long? = null,
) {
    // Declared in the body and set from the constructor parameter type, so the parameter itself is
    // not a property; the annotations still give it the key "mt" like the constructor properties.
    @Expose
    @SerializedName("mt")
    val mediaType: String = type

    // Written by hand because MediaInfo is not a data class, so without it print would show only
    // the default object text. mediaType comes first, then the fields in declaration order; a new
    // field must be added here as well to appear in the debug log.
    override fun toString(): String =
        "MediaInfo(mediaType=$mediaType, playType=$playType, adControlMode=$adControlMode, adCode=$adCode, " +
            "adDuration=$adDuration, mediaId=$mediaId, duration=$duration, live=$live, multiAudio=$multiAudio, " +
            "videoId=$videoId, streamSeq=$streamSeq, videoCodec=$videoCodec, audioCodec=$audioCodec, " +
            "audioChannel=$audioChannel, interleaving=$interleaving, segmentType=$segmentType, drmAka=$drmAka, " +
            "liveTimeShift=$liveTimeShift)"
}

/**
 * Whether the play started by itself (ap) is required; the player type (pt) may be null.
 */
data class PlayerInfo(
    @Expose @SerializedName("ap") val autoPlay: Boolean,
    @Expose @SerializedName("pt") val playerType: String? = null,
)

/**
 * The referrer (rf) and service mode (sm) of the client, both optional.
 */
data class ClientInfo(
    @Expose @SerializedName("rf") val refer: String? = null,
    @Expose @SerializedName("sm") val serviceMode: String? = null,
)

/**
 * Optional content id, tags and stid the host sets for its own grouping of logs.
 */
data class CustomInfo(
    @Expose @SerializedName("cid") val contentId: String? = null,
    @Expose @SerializedName("tags") val tags: List<String>? = null,
    @Expose @SerializedName("stid") val stid: String? = null,
)

/**
 * Every user field is nullable, so a log can carry any subset of type, id, country, age and
 * gender.
 */
data class UserInfo(
    @Expose @SerializedName("uit") val userIdType: String? = null,
    @Expose @SerializedName("uid") val userId: String? = null,
    @Expose @SerializedName("uc") val country: String? = null,
    @Expose @SerializedName("age") val age: Int? = null,
    @Expose @SerializedName("g") val gender: String? = null,
)

/**
 * The screen name is the only field and is required, so a ScreenInfo is built only when a name
 * exists; otherwise LogData keeps screenInfo null.
 */
data class ScreenInfo(
    @Expose @SerializedName("sn") val screenName: String,
)

/** The player's state when a log window starts; the keys are those of the STATUS events of [Event]. */
data class Status(
    @Expose @SerializedName("idl") val idle: Boolean,
    @Expose @SerializedName("ps") val playbackStatus: String?,
    @Expose @SerializedName("mu") val muted: Boolean,
    @Expose @SerializedName("pr") val playbackRate: Int,
    @Expose @SerializedName("vtn") val videoTrackNumber: Int?,
    @Expose @SerializedName("atn") val audioTrackNumber: Int?,
    @Expose @SerializedName("sm") val screenMode: String?,
    @Expose @SerializedName("pm") val playMode: String?,
    @Expose @SerializedName("vr") val vr: Boolean,
    @Expose @SerializedName("fps") val fps: Int?,
    @Expose @SerializedName("vw") val videoWidth: Int?,
    @Expose @SerializedName("vh") val videoHeight: Int?,
    @Expose @SerializedName("vpw") val viewportWidth: Int?,
    @Expose @SerializedName("vph") val viewportHeight: Int?,
    @Expose @SerializedName("abr") val abr: Boolean?,
    @Expose @SerializedName("vo") val volume: Int,
    @Expose @SerializedName("sub") val subtitle: String?,
    @Expose @SerializedName("subt") val subtitleType: String?,
    @Expose @SerializedName("so") val screenOrientation: String?,
    @Expose @SerializedName("aupd") val audioPumpingDetection: Long?,
    @Expose @SerializedName("auoil") val audioOutputIntegratedLoudness: Long?,
    @Expose @SerializedName("auld") val audioLoudnessDifference: Long?,
    @Expose @SerializedName("nl") val multiTrackName: String?,
)

/** Device, network and stream figures of one log window. */
data class Snapshot(
    @Expose @SerializedName("vt") val viewType: String,
    @Expose @SerializedName("dw") val deviceWidth: Int,
    @Expose @SerializedName("dh") val deviceHeight: Int,
    @Expose @SerializedName("vb") val videoBitrate: Int? = null,
    @Expose @SerializedName("vst") val videoStreamingType: String? = null,
    @Expose @SerializedName("vmt") val videoMimeType: String? = null,
    @Expose @SerializedName("ab") val audioBitrate: Int? = null,
    @Expose @SerializedName("amt") val audioMimeType: String? = null,
    @Expose @SerializedName("br") val brightness: Int = 0,
    @Expose @SerializedName("bw") val bandwidth: Long? = null,
    @Expose @SerializedName("pc") val powerConnected: Boolean = false,
    @Expose @SerializedName("nw") val network: String? = null,
    @Expose @SerializedName("cr") val carrier: String? = null,
    @Expose @SerializedName("df") val droppedFrames: Int = 0,
    @Expose @SerializedName("sc") val segmentCount: Int? = null,
    @Expose @SerializedName("ssz") val segmentSize: Long? = null,
    @Expose @SerializedName("sld") val segmentLoadDuration: Long? = null,
    @Expose @SerializedName("bd") val bufferedDuration: Long = 0L,
    @Expose @SerializedName("cdn") val cdn: String? = null,
    @Expose @SerializedName("h") val host: String? = null,
    @Expose @SerializedName("cp") val contentProvider: String? = null,
    @Expose @SerializedName("nm") val normalizer: Boolean = false,
    @Expose @SerializedName("cnm") val clientNormalizer: Boolean = false,
    @Expose @SerializedName("tl") val targetLoudness: Long? = null,
    @Expose @SerializedName("rc") val replayCount: Int = 0,
    @Expose @SerializedName("td") val targetDuration: Long? = null,
    @Expose @SerializedName("sd") val segmentDuration: Long? = null,
    @Expose @SerializedName("ptd") val partTargetDuration: Long? = null,
    @Expose @SerializedName("phb") val partHoldBack: Long? = null,
    @Expose @SerializedName("p2p") val p2p: Boolean = false,
    @Expose @SerializedName("ll") val liveLatency: Int? = null,
    @Expose @SerializedName("p2pc") val p2pCount: UInt? = null,
    @Expose @SerializedName("p2pb") val p2pBytes: ULong? = null,
    @Expose @SerializedName("p2pbw") val p2pBandwidth: ULong? = null,
    @Expose @SerializedName("cdnc") val cdnCount: UInt? = null,
    @Expose @SerializedName("cdnb") val cdnBytes: ULong? = null,
    @Expose @SerializedName("cdnbw") val cdnBandwidth: ULong? = null,
    @Expose @SerializedName("p2pcn") val p2pConnected: Boolean? = null,
    @Expose @SerializedName("p2pu") val p2pUploading: Boolean? = null,
    @Expose @SerializedName("pt") val passthrough: Boolean = false,
)

/**
 * Data a host app adds to a media's extras to be merged into its QoE logs: [userData] maps a JSON pointer
 * (steps separated by `.`, aliases from [aliasMap]) to the value to set there.
 */
data class QoeUserData(
    val userData: Map<String, Any?>? = null,
    val aliasMap: Map<String, String>? = null,
)

/** The body of one QoE post: the logs of one policy URL. */
internal fun logJsonObjectOf(qoeSet: JsonArray): JsonObject = JsonObject().apply {
    // The array is added as the same instance under the single key "qoeSet", so changing it after
    // this call also changes the body.
    add("qoeSet", qoeSet)
}
