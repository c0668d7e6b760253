/*
 * Watches playback progress and, while non-ad content is playing, checks at most once every 5000
 * ms whether an app from the recorder package list is running. Each check runs as a Single whose
 * result, a recorder name or an empty string, goes to publishRecorderName. That method acts only
 * when the name differs from the last one seen. On a change it can send VIDEO_DISABLED, and it
 * sends a detected or stopped private event to the weakly held player. Reset and leaving the
 * playing state dispose pending checks, and reset also forgets the last name.
 */
package com.naver.prismplayer.security

import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.api.Gpop
import com.naver.prismplayer.api.filterBy
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.Clocks
import com.naver.prismplayer.utils.addDisposable
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

/**
 * @param player PrismPlayer instance.
 * @param screenRecorderNames screen recorder list
 * @param hideVideoOnRecord if true, hide video when screen recording is detected.
 */
class ScreenRecordingDetector @JvmOverloads constructor(
    player: PrismPlayer,
    private val hideVideoOnRecord: Boolean = true,
    private val screenRecorderNames: List<String> = Gpop.criminals
        .filterBy("screen_recorder")
        .map { it.packageName }
) : AnalyticsListener {
    companion object {
        private const val TAG = "ScreenRecordingDetector"

        const val SCREEN_RECORDING_DETECTED_EVENT = "EVENT_SCREEN_RECORDING_DETECTED"
        const val SCREEN_RECORDING_STOPPED_EVENT = "EVENT_SCREEN_RECORDING_STOPPED"
    }

    // Elapsed-clock time of the last started check, compared against Clocks.elapsedMillis() in
    // onProgress to allow at most one check per 5000 ms.
    private var lastCheckTime = 0L

    // Held weakly so the detector does not keep the player alive; once the player is collected,
    // results still update lastRecorderName but send nothing.
    private val playerRef = WeakReference(player)

    private val disposables = CompositeDisposable()
    // Empty means no recorder seen, and this is the baseline for change detection, so an empty
    // first result after a reset publishes nothing.
    private var lastRecorderName: String = ""

    private fun checkScreenRecorder() {
        Logger.debug(TAG, "checkScreenRecorder")
        disposables.addDisposable(
            Single.create<String> { emitter ->
                if (emitter.isDisposed) return@create
                // A null lookup result becomes the empty string, so the subscriber always gets a
                // String where empty means none running.
                val recorderName = findRunningApp(screenRecorderNames) ?: ""
                // Checked again after the lookup so a check disposed in the meantime does not
                // emit.
                if (emitter.isDisposed) return@create
                emitter.onSuccess(recorderName)
            }.subscribeIoObserveMainFlowable().subscribe(
                { publishRecorderName(it) },
                { onRecorderError(it) }
            )
        )
    }

    private fun publishRecorderName(recorderName: String) {
        Logger.debug(TAG, "recorder=`$recorderName`")
        // Repeated results are dropped, so events fire only on transitions: "" to "x" is detected,
        // "x" to "x" does nothing, and "x" to "" is stopped with "x".
        if (recorderName == lastRecorderName) return

        // Kept so the stopped event can name the recorder that was running.
        val preRecorderName = lastRecorderName
        lastRecorderName = recorderName

        playerRef.get()?.let { player ->
            if (hideVideoOnRecord) {
                // True while a recorder is found and false once it is gone.
                player.sendAction("VIDEO_DISABLED", recorderName.isNotEmpty())
            }
            if (recorderName.isEmpty()) {
                Logger.info(TAG, "Screen recording stopped. `$preRecorderName`")
                player.sendPrivateEvent(SCREEN_RECORDING_STOPPED_EVENT, preRecorderName)
            } else {
                Logger.warn(TAG, "Screen recording detected. `$recorderName`")
                player.sendPrivateEvent(SCREEN_RECORDING_DETECTED_EVENT, recorderName)
            }
        }
    }

    private fun onRecorderError(throwable: Throwable) {
        // errors while checking for recorders are ignored
    }

    private fun clearRecorderName() {
        // Disposes checks in flight while keeping the composite usable for later checks.
        disposables.clear()
        lastRecorderName = ""
    }

    // AnalyticsListener
    override fun onReset(eventSnippet: EventSnippet) {
        clearRecorderName()
    }

    override fun onProgress(eventSnippet: EventSnippet) {
        // Ads and non-playing states cancel pending checks without touching lastRecorderName, so a
        // detected state carries over a pause.
        if (eventSnippet.isAd || eventSnippet.playerState != PrismPlayer.State.PLAYING) {
            disposables.clear()
            return
        }
        Clocks.elapsedMillis().let { currentTimeMs ->
            if (currentTimeMs - lastCheckTime < 5000) return
            lastCheckTime = currentTimeMs
        }
        checkScreenRecorder()
    }
}
