/*
 * Loads META platform data for a media and pushes timed metadata entries to an observer during
 * playback. load keeps each MetaPolicy whose component type is listed, wraps it as a TimedPolicy
 * covering every position, registers a player listener and starts a main-thread ticker. Each tick
 * and each seek start call update2, which recomputes entries from loaded tracks and fetches tracks
 * for policies that have none, then recomputes once they arrive. The listener runs a stopwatch
 * only while content (not an ad) plays, giving the "watchtime" clock. load only appends to
 * timedPolicies, so stop clears it between loads.
 */
package com.naver.prismplayer.metadata

import com.naver.prismplayer.api.httpGet
import com.naver.prismplayer.Media
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.StopWatch
import com.naver.prismplayer.utils.plusAssign
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import com.naver.prismplayer.utils.toLowerCaseUs
import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * META PLATFORM Data Provider
 *
 * 미디어에 설정된 META PLATFORM 정보를 가져오는 Provider
 *
 * @param componentTypes MetaPolicy에서 가져올 컴포넌트 타입 목록.
 * @param tolerance 메타데이터가 업데이트 되는 간격 `default=250ms`
 * @param keepStale 시간 범위를 벗어난 속성값을 관찰 대상에서 유지할 것인지 여부 `default=true`
 */
class MetaPlatformProvider(
    private val componentTypes: List<String>,
    private val tolerance: Long = 250L,
    private val keepStale: Boolean = true
) : MetadataLoader {

    /**
     * Convenience constructor; tolerance and keepStale keep their defaults.
     */
    constructor(vararg componentTypes: String) : this(componentTypes.toList())

    companion object {
        private const val TAG = "MetaPlatform"
        // update2 does nothing unless the player is in one of these states.
        private val activeStates = setOf(
            PrismPlayer.State.LOADED,
            PrismPlayer.State.INITIAL_BUFFERING,
            PrismPlayer.State.PLAYING,
            PrismPlayer.State.PAUSED
        )

        // Fallback when no group holds an item of the policy's type; updateMetadata copies it with
        // the policy type and an empty track list.
        private val EMPTY = MetaItem("", "", "", "", false, null, emptyList())
    }

    /**
     * One selected MetaPolicy; load sets time to the full Long range, so contains is true for
     * every position.
     */
    private class TimedPolicy(
        val type: String,
        val time: LongRange,
        val url: String
    ) {
        // tracks loaded from [url]
        val tracks = ArrayList<MetaGroup>()
    }

    private val playerListener = PlayerListener()
    private val disposables = CompositeDisposable()
    /**
     * Accumulates time spent in PLAYING outside ads; read as the "watchtime" clock.
     */
    private val watchTimer = StopWatch()
    /**
     * Last list sent to the observer, compared with each recomputation so unchanged results are
     * not re-sent.
     */
    private val metadata = ArrayList<MetaResult>()
    private val timedPolicies = ArrayList<TimedPolicy>()

    /**
     * Non-null while a fetch batch is in flight; requestMetadata returns early then, so batches
     * never overlap.
     */
    private var updateDisposable: Disposable? = null
    private var metadataCallback: ((List<MetadataEntry>) -> Unit)? = null
    private var player: PrismPlayer? = null
    private var playingAd = false

    private val hasPlayer: Boolean
        get() = player != null

    private inner class PlayerListener : EventListener {
        override fun onStateChanged(state: PrismPlayer.State) {
            // Any state other than PLAYING, buffering included, pauses the watch clock.
            if (state == PrismPlayer.State.PLAYING && !playingAd) {
                watchTimer.start()
            } else {
                watchTimer.pause()
            }
        }

        override fun onTimelineChanged(ad: Boolean) {
            playingAd = ad
            if (ad) {
                watchTimer.pause()
            } else {
                // Leaving an ad resumes timing only if already playing; otherwise a later PLAYING
                // state starts it.
                if (player?.state == PrismPlayer.State.PLAYING) {
                    watchTimer.start()
                }
            }
        }

        override fun onSeekStarted(currentPosition: Long, targetPosition: Long, byUser: Boolean) {
            // Refreshes at once on seek instead of waiting for the next tick.
            update2()
        }
    }

    override fun load(player: PrismPlayer, media: Media, observer: (List<MetadataEntry>) -> Unit) {
        Logger.verbose(TAG, "start...")
        val types = StringBuilder()
        media.mediaApi.policies?.forEach { policy ->
            if (policy is MetaPolicy) {
                if (componentTypes.contains(policy.componentType)) {
                    types.append('`').append(policy.componentType).append("` ")
                    timedPolicies.add(
                        TimedPolicy(
                            policy.componentType,
                            Long.MIN_VALUE until Long.MAX_VALUE,
                            policy.url
                        )
                    )
                }
            }
        }

        // With no match, player stays null, so stop returns early and update2 never runs.
        if (timedPolicies.isEmpty()) {
            Logger.verbose(TAG, "start...fail: No such allowed MetaPolicy.")
            return
        }
        Logger.verbose(TAG, "start: $types")

        this.player = player
        metadataCallback = observer
        playingAd = player.isPlayingAd()
        player.addEventListener(playerListener)
        // Initial delay 0 ticks immediately; at the default 250 ms, update2 runs about four times
        // per second.
        disposables += Observable.interval(0, tolerance, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                update2()
            }
    }

    override fun stop() {
        if (!hasPlayer) return
        Logger.verbose(TAG, "stop")

        metadata.clear()
        watchTimer.reset()
        // clear, unlike dispose, leaves the CompositeDisposable usable for the next load.
        disposables.clear()

        // Cancels an in-flight fetch so its result is never applied.
        updateDisposable?.dispose()
        updateDisposable = null

        player?.removeEventListener(playerListener)
        metadataCallback = null
        timedPolicies.clear()
        player = null
        playingAd = false
    }

    private fun update2() {
        if (!hasPlayer) return
        val player = player ?: return
        if (player.isPlayingAd()) {
            return
        }
        if (player.state !in activeStates) return

        // Position is read once for this pass; the completion rereads currentPosition because
        // playback moved during the fetch.
        val time = player.currentPosition
        updateMetadata(time)
        requestMetadata(time) {
            updateMetadata(player.currentPosition)
        }
    }

    private fun requestMetadata(position: Long, onComplete: () -> Unit) {
        if (updateDisposable != null) return

        val single = ArrayList<Single<Pair<Int, List<MetaGroup>>>>()
        timedPolicies.forEachIndexed { index, policy ->
            if (policy.time.contains(position) && policy.tracks.count() == 0) {
                Logger.debug(TAG, "should request metadata @$position #$index")
                single.add(
                    policy.url.httpGet(logging = TAG)
                        .executeAsSingle()
                        .map { response ->
                            val body = response.body
                            // onErrorReturn turns a failed request or bad JSON into an empty list,
                            // so one policy cannot fail the zip, and that policy is requested
                            // again on a later tick.
                            val jsonArray = JSONObject(body).getJSONArray("tracks")
                            parseMetaTracks(jsonArray)
                        }.onErrorReturn {
                            emptyList()
                        }.map { tracks ->
                            index to tracks
                        }
                )
            }
        }

        if (single.isEmpty()) {
            return
        }

        // zip waits for every request; results come back as an untyped array, hence
        // filterIsInstance below.
        updateDisposable = Single.zip(single) {
            it
        }
            .subscribeIoObserveMainFlowable()
            .subscribe({
                updateDisposable = null
                // Results arriving after stop are dropped.
                if (hasPlayer) {
                    it.filterIsInstance<Pair<Int, List<MetaGroup>>>()
                        .forEach { (index, tracks) ->
                            timedPolicies.getOrNull(index)?.let { policy ->
                                policy.tracks.clear()
                                policy.tracks.addAll(tracks)
                                Logger.error(
                                    TAG,
                                    "META updated: `${policy.type}` ${policy.url}, #$index tracks: ${policy.tracks.size}"
                                )
                            }
                        }
                    onComplete()
                }
            }, {
                updateDisposable = null
                Logger.warn(TAG, "Failed to update META")
            })
    }

    private fun updateMetadata(time: Long) {
        // With keepStale false, out-of-range policies lose their tracks and are fetched again when
        // the position returns to their range.
        if (!keepStale) {
            timedPolicies.filter { !it.time.contains(time) }
                .forEach {
                    it.tracks.clear()
                }
        }
        val watchTime = watchTimer.getElapsed()
        val metadata = timedPolicies.filter { it.time.contains(time) && it.tracks.isNotEmpty() }
            .map { policy ->
                var metaItem: MetaItem? = null
                // The first group holding an item of the policy's type wins; later groups are not
                // searched.
                for (group in policy.tracks) {
                    metaItem = group.items.find { it.type == policy.type }
                    if (metaItem != null) {
                        break
                    }
                }
                ((metaItem ?: EMPTY).copy(type = policy.type, tracks = metaItem?.tracks?.filter {
                    // Each track is tested against the clock its key names, case-insensitively:
                    // "MediaTime" at position 12000 tests its range against 12000, "watchtime"
                    // uses the stopwatch, any other key passes Long.MIN_VALUE.
                    isTrackActive(it.range, when (it.key.toLowerCaseUs()) {
                        "mediatime" -> time
                        "watchtime" -> watchTime
                        else -> Long.MIN_VALUE
                    })
                }.orEmpty()))
            }.map {
                MetaResult(it)
            }
        // check dirty
        if (this.metadata.size == metadata.size && metadata.all { item ->
                this.metadata.firstOrNull { it.type == item.type }?.let {
                    it.items == item.items
                } == true
            }) {
            return
        }
        this.metadata.clear()
        this.metadata.addAll(metadata)
        if (Logger.isEnabled) {
            this.metadata.forEach { item ->
                Logger.error(
                    TAG,
                    "metadata changed: `${item.title}`: ${item.items.joinToString(", ") { it.value } }"
                )
            }
        }
        // The observer gets the internal list itself, which is cleared and refilled on the next
        // change.
        metadataCallback?.invoke(this.metadata)
    }
}
