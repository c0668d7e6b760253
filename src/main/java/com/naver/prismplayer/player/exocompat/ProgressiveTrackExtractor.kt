/*
 * Loads a progressive media URI only far enough to read its tracks, then passes a TrackBundle or
 * an error to a callback. prepare wraps the loading in a Single that runs on the player scheduler,
 * delivers results on the looper scheduler and fails after timeoutMs. Each success, error, cancel
 * or timeout schedules release of the loader on the player thread. Only one ProgressiveTrackLoader
 * is kept, and a new load releases the one before it.
 */
package com.naver.prismplayer.player.exocompat

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultAllocator
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.quality.TrackBundle
import com.naver.prismplayer.player.upstream.createBaseDataSourceFactory
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.utils.Cancelable
import com.naver.prismplayer.utils.DisposableCancellable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ProgressiveTrackExtractor(
    context: Context = PrismPlayer.requireConfig.application.applicationContext,
    private val timeoutMs: Long = DEFAULT_TIMEOUT_MS
) {
  companion object {
    const val DEFAULT_TIMEOUT_MS = 15000L
  }

  /**
   * Lazy, so the factory is created on first use, inside the Single's work on the player
   * scheduler.
   */
  private val dataSourceFactory: DataSource.Factory by lazy {
    createBaseDataSourceFactory(context)
  }
  private var activeHolder: ProgressiveTrackLoader? = null

  fun prepare(
      uri: Uri,
      callback: (tracks: TrackBundle?, error: Throwable?) -> Unit
  ) : Cancelable {
    // doFinally also runs on dispose, so a cancelled request still schedules a release even though
    // neither callback fires.
    val disposable: Disposable = prepareTrackBundle(uri)
        .subscribeOn(Schedulers.getPlayerScheduler())
        .observeOn(Schedulers.getLooperScheduler())
        .timeout(timeoutMs, TimeUnit.MILLISECONDS)
        .doFinally { onStreamFinally() }
        .subscribe({ onBundlePrepared(callback, it) }, { onPrepareError(callback, it) })
    return DisposableCancellable(disposable)
  }

  private fun onStreamFinally() {
    scheduleRelease()
  }

  private fun onBundlePrepared(
      callback: (TrackBundle?, Throwable?) -> Unit,
      bundle: TrackBundle
  ) {
    scheduleRelease()

    callback(bundle, null)
  }

  private fun onPrepareError(
      callback: (TrackBundle?, Throwable?) -> Unit,
      error: Throwable
  ) {
    scheduleRelease()

    callback(null, error)
  }

  private fun prepareTrackBundle(uri: Uri): Single<TrackBundle> {
    return Single.create { prepareInternal(uri, it) }
  }

  private fun prepareInternal(
      uri: Uri,
      emitter: SingleEmitter<TrackBundle>
  ) {
    // If the subscription was disposed before this work ran, no loader is created.
    if (emitter.isDisposed) {
      return
    }

    // Drops a loader left over from an earlier prepare before creating a new one.
    releasePlayer()

    val progressiveMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
        .createMediaSource(MediaItem.fromUri(uri))

    // Arguments are trimOnReset = true and a 65536-byte individual allocation size.
    val allocator = DefaultAllocator(true, 65536)
    val callback = object : ProgressiveTrackLoader.Callback {
      override fun onTracksReady(trackBundle: TrackBundle) {
        // Results that arrive after a cancel or timeout are dropped, because the emitter is
        // already disposed.
        if (emitter.isDisposed) {
          return
        }

        emitter.onSuccess(trackBundle)
      }

      override fun onError(error: Throwable) {
        if (emitter.isDisposed) {
          return
        }

        emitter.onError(error)
      }
    }
    val holder = ProgressiveTrackLoader(progressiveMediaSource, allocator, callback)
    holder.prepare()

    activeHolder = holder
  }

  private fun scheduleRelease() {
    Schedulers.runOnPlayerThread { releasePlayer() }
  }

  /**
   * Calling this again after a release does nothing, because activeHolder is already null; so a
   * release scheduled twice is harmless.
   */
  private fun releasePlayer() {
    activeHolder?.release()
    activeHolder = null
  }
}
