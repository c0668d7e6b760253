/*
 * Extension helpers on Player: PlayerEvent values go to eventListener, log and analytics events go
 * to factoryListener, and private actions go through perform as a PlayerAction. Player.State is
 * classified with two fixed EnumSets, and track labels are edited on the current mediaItem. A null
 * listener makes the send helpers do nothing.
 */
package com.naver.prismplayer.player

import android.util.Log
import java.util.EnumSet

const val DEFAULT_PLAYBACK_SPEED = 1.0F

/** Default timeout */
const val DEFAULT_TIMEOUT_MS = 20_000L

/** All started states */
private val STARTED_STATES: EnumSet<Player.State> =
    EnumSet.of(Player.State.PREPARING, Player.State.PLAYING, Player.State.BUFFERING, Player.State.PAUSED)

/** All played states */
private val PLAYED_STATES: EnumSet<Player.State> =
    EnumSet.of(Player.State.PLAYING, Player.State.BUFFERING, Player.State.PAUSED, Player.State.FINISHED)

fun Player.sendEvent(event: PlayerEvent) {
    eventListener?.invoke(event)
}

/**
 * The message is wrapped as a QualityLog at Log.DEBUG unless another level is given.
 */
fun Player.sendLogEvent(message: String, level: Int = Log.DEBUG) {
    factoryListener?.invoke(PlayerEvent2.QualityLog(message, level))
}

fun Player.sendAnalytics(analyticsEvent: PlayerEvent2) {
    factoryListener?.invoke(analyticsEvent)
}

fun Player.sendEvents(vararg events: PlayerEvent) {
    events.forEach { sendEvent(it) }
}

/**
 * PREPARING counts as started but not played, and FINISHED as played but not started.
 */
fun Player.State.isStartedState() =
    this in STARTED_STATES

fun Player.State.isPlayedState() =
    this in PLAYED_STATES

internal fun Player.applyTrackDisables(trackDisables: Map<Int, Boolean>) {
    trackDisables.forEach {
        if (it.value) {
            setTrackEnabled(it.key, it.value)
        }
    }
}

/**
 * [sendPrivateEvent]는 private하게 이벤트를 보내기 위해 사용한다.
 */
fun Player.sendPrivateEvent(name: String, message: Any? = null, sync: Boolean = false) {
    perform(PlayerAction(name, message, sync))
}


/**
 * Copies selectedTrackGroups, sets or removes the trackIndex entry, and stores the copy; e.g.
 * {1:"en"} with (1, null) becomes {}. A null mediaItem means nothing is assigned.
 */
fun Player.putTrackLabel(trackIndex: Int, label: String?) {
    mediaItem?.selectedTrackGroups = (mediaItem?.selectedTrackGroups ?: emptyMap())
        .toMutableMap()
        .apply {
            if (label != null) put(trackIndex, label) else remove(trackIndex)
        }
        .toMap()
}

fun Player.removeTrackLabel(trackIndex: Int) {
    putTrackLabel(trackIndex, null)
}
