/*
 * Holds one QoE log entry (log time, media time, event type, name and value) that Gson serializes
 * under short keys. Each helper overwrites eventType, name and value in place, either through the
 * private ad, status or timing setters or directly for errors and warnings. The last call wins, so
 * one instance carries one entry. logTime comes from now() when the object is built, not when a
 * helper runs.
 */
package com.naver.prismplayer.analytics.qoe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.naver.prismplayer.player.PrismPlayerException

/**
 * A QoE event, serialized with Gson using short field names.
 */
data class Event(
    @Expose
    @SerializedName("lt")
    var logTime: Long = now(),

    @Expose
    @SerializedName("mti")
    var mediaTime: Long = 0L,

    @Expose
    @SerializedName("et")
    var eventType: String? = null,

    @Expose
    @SerializedName("n")
    var name: String? = null,

    @Expose
    @SerializedName("v")
    var value: String? = null
) {
    /**
     * Phase of a timed measurement; timing writes it as its own name.
     */
    enum class Timing {
        START,
        RUNNING,
        END
    }

    /**
     * Clears value so that a value from an earlier call on the same instance is not carried into
     * an ad entry.
     */
    private fun ad(key: String) {
        eventType = "AD"
        name = key
        value = null
    }

    private fun status(key: String, value: String? = null) {
        eventType = "STATUS"
        name = key
        this.value = value
    }

    /**
     * Every boolean-flag helper below yields only START or END; RUNNING can come only through
     * bufferingTime.
     */
    private fun timing(key: String, timing: Timing) {
        eventType = "TIMING"
        name = key
        value = when (timing) {
            Timing.START -> "START"
            Timing.RUNNING -> "RUNNING"
            Timing.END -> "END"
        }
    }

    /**
     * A null argument goes out as the text "null", because toString on a null reference returns
     * that string; videoTrackNumber behaves the same way.
     */
    fun abr(value: Boolean?) {
        status("abr", value.toString())
    }

    fun adClick() {
        ad("c")
    }

    fun adError() {
        ad("ade")
    }

    fun adSkip() {
        ad("s")

    }

    fun amsApi(end: Boolean = false) {
        timing("aa", if (end) Timing.END else Timing.START)
    }

    fun audioLoudnessDifference(value: Long) {
        status("auld", value.toString())
    }

    fun audioOutputIntegratedLoudness(value: Long) {
        status("auoil", value.toString())
    }

    fun audioPumpingDetection(value: Long) {
        status("aupd", value.toString())
    }

    fun audioTrackNumber(value: Int) {
        status("atn", value.toString())
    }

    /**
     * Passes its Timing through, so callers choose START, RUNNING or END, with START as the
     * default.
     */
    fun bufferingTime(timing: Timing = Timing.START) {
        timing("bt", timing)
    }

    fun cdnSourceSelect(end: Boolean = false) {
        timing("css", if (end) Timing.END else Timing.START)
    }

    /**
     * Records START only; no helper here emits the matching END.
     */
    fun clickToPlay() {
        timing("ctp", Timing.START)
    }

    fun error(exception: PrismPlayerException) {
        eventType = "ERROR"
        name = "err"
        value = exception.codeString
    }

    /**
     * Shares the WARNING type with p2pErrorWarning; the two are told apart by name.
     */
    fun errorRecovery(code: String) {
        eventType = "WARNING"
        name = "rcvr"
        value = code
    }

    fun fps(value: Int) {
        status("fps", value.toString())
    }

    fun idle(value: Boolean) {
        status("idl", value.toString())
    }

    fun initialLoading(end: Boolean = false) {
        timing("il", if (end) Timing.END else Timing.START)
    }

    fun liveApi(end: Boolean = false) {
        timing("la", if (end) Timing.END else Timing.START)
    }

    fun multiTrackId(value: String) {
        status("mtrid", value)
    }
    
    fun p2pConnector(end: Boolean = false) {
        timing("ppcon", if (end) Timing.END else Timing.START)
    }

    fun p2pErrorWarning(code: String) {
        eventType = "WARNING"
        name = "p2p"
        value = code
    }

    fun p2pIndexServer(end: Boolean = false) {
        timing("ppidx", if (end) Timing.END else Timing.START)
    }

    fun p2pLoadConfig(end: Boolean = false) {
        timing("ppcfg", if (end) Timing.END else Timing.START)
    }

    fun playApi(end: Boolean = false) {
        timing("pa", if (end) Timing.END else Timing.START)
    }

    fun playMode(value: String) {
        status("pm", value)
    }

    fun playbackRate(value: Int) {
        status("pr", value.toString())
    }

    /**
     * Playback Status
     */
    fun playbackStatus(value: String) {
        status("ps", value)
    }

    /**
     * Null fields are left out, and logTime is shown through toTimeString instead of as a raw
     * number.
     */
    fun print(simple: Boolean = false) {
        "Event".printObject(simple) {
            print("logTime: ${toTimeString(logTime)}")
            print("mediaTime: $mediaTime")
            eventType?.let { print("eventType: $it") }
            name?.let { print("name: $it") }
            value?.let { print("value: $it") }
        }
    }

    fun screenMode(value: String) {
        status("sm", value)
    }

    fun screenOrientation(value: String) {
        status("so", value)
    }

    fun seeking(value: Boolean) {
        status("sk", value.toString())
    }

    /**
     * Unlike abr, a null argument stays null here instead of becoming text.
     */
    fun subtitle(value: String?) {
        status("sub", value)
    }

    fun subtitleType(value: String?) {
        status("subt", value)
    }

    fun videoHeight(value: Int) {
        status("vh", value.toString())
    }

    fun videoTrackNumber(value: Int?) {
        status("vtn", value.toString())
    }

    fun videoWidth(value: Int) {
        status("vw", value.toString())
    }

    fun viewportHeight(value: Int) {
        status("vph", value.toString())
    }

    fun viewportWidth(value: Int) {
        status("vpw", value.toString())
    }

    fun volume(value: Int) {
        status("vo", value.toString())
    }

    fun vr(value: Boolean) {
        status("vr", value.toString())
    }
}
