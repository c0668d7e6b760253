/*
 * Keeps one process-wide media cache and a background preloader that fills it ahead of playback.
 * Callers either hand over a loaded Media to preloadMedia, or a MediaSource2 to load, which
 * resolves it through the configured media loader and then preloads it. The cache is created
 * lazily under the object's lock, and the cache settings must be in place before that first
 * creation to take effect. A shared counter, driven by CacheEventListener, pauses preloading while
 * any player is loading or buffering. The start and stop calls gate the same pause and resume.
 * releaseCache and CacheDisposable tear down a pending load and its preload task by id.
 */
package com.naver.prismplayer.player

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.naver.exoplayer.preloader.CacheUris
import com.naver.exoplayer.preloader.PreLoader
import com.naver.prismplayer.Feature
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaSource2
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.Cache
import com.naver.prismplayer.player.upstream.assembleDataSourceFactory
import com.naver.prismplayer.utils.TaggedCompositeDisposable
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object PrismPlayerCache {

    @JvmStatic
    var cacheDir: File? = null

    @JvmStatic
    var cacheSize = DEFAULT_CACHE_SIZE

    @JvmStatic
    var cacheThreshold = DEFAULT_CACHE_THRESHOLD

    @JvmStatic
    var chunkSize = DEFAULT_CHUNK_SIZE

    /**
     * Volatile so that the unlocked null check in getOrCreateCache sees a cache published by
     * another thread.
     */
    @Volatile
    var cache: Cache? = null

    private val preloader: PreLoader = PreLoader()
    private val cacheRegistry: TaggedCompositeDisposable = TaggedCompositeDisposable()
    private val started = AtomicBoolean(false)
    private val activeCount = AtomicInteger(0)

    @JvmStatic
    @JvmOverloads
    fun preloadMedia(
        context: Context,
        media: Media,
        fromMs: Long = 0L,
        streamIndex: Int = 0,
        durationToCacheMs: Long = 3000L,
        chunkSize: Long = defaultLength,
        interceptors: List<DataInterceptor>? = null
    ): String? {
        // Without a content id nothing is preloaded and null is returned. The preloader task is
        // keyed by this id, so releaseCache(cacheKey) removes it.
        val cacheKey = media.mediaMeta.contentId ?: return null
        val appContext = context.applicationContext
        val mediaStream = MediaStreamSelector.selectStream(media.primaryStreams, streamIndex)
        val mediaDurationMs = media.durationInMsec
        // The cache itself is put over this source below (createCacheFactoryBuilder).
        val source = assembleDataSourceFactory(
            context = appContext,
            uriSuffix = mediaStream.secureParameters,
            cacheKey = cacheKey,
            protectionSystems = mediaStream.contentProtections,
            features = media.features,
            dataInterceptors = interceptors,
            userData = media.extras.toMap()
        )

        // The same flag goes to both the cache factory and the task, so the data source and the
        // preload job agree on segment-style cache keys.
        val enableSegmentCache = media.features.contains(Feature.MEDIA_SEQUENCE_CACHE_KEY)

        // This uses the chunkSize parameter, which defaults to defaultLength and not to the
        // object's chunkSize property used by createCachedSourceFactory.
        val upstreamFactory = PreLoader.createCacheFactoryBuilder(
            getOrCreateCache(appContext),
            source,
            cacheKey,
            chunkSize,
            mediaDurationMs,
            enableSegmentCache
        )
        preloader.addTask(
            cacheKey,
            mediaStream.uri,
            fromMs,
            durationToCacheMs,
            upstreamFactory,
            enableSegmentCache
        )
        return cacheKey
    }

    /**
     * Derived from the default playback bandwidth fraction. For example, a fraction of 0.75 would
     * give 750000 / 0.75 = 1000000.
     */
    val defaultLength: Long = (750_000F / PlaybackParams.DEFAULT.bandwidthFraction).toLong()

    @JvmStatic
    @JvmOverloads
    fun load(
        context: Context,
        source: MediaSource2,
        fromMs: Long = 0L,
        streamIndex: Int = 0,
        durationToCacheMs: Long = 3000L,
        chunkSize: Long = defaultLength,
        interceptors: List<DataInterceptor>? = null
    ): String? {
        // Same as loadSourceAsync but with a no-op completion callback.
        return loadSourceAsync(
            context,
            source,
            fromMs,
            streamIndex,
            durationToCacheMs,
            chunkSize,
            interceptors
        ) { }
    }

    @VisibleForTesting
    fun loadSourceAsync(
        context: Context,
        source: MediaSource2,
        fromMs: Long = 0L,
        streamIndex: Int = 0,
        durationToCacheMs: Long = 3000L,
        chunkSize: Long = defaultLength,
        interceptors: List<DataInterceptor>? = null,
        onLoaded: (String) -> Unit
    ): String? {
        // The source id is returned at once, before the media has loaded. Failures go to
        // onLoadError and are dropped.
        val cacheId = source.id
        val mediaLoader = PrismPlayer.requireConfig.defaultMediaLoader
        val disposable = CacheDisposable()
        disposable.disposable = mediaLoader
            .load(source)
            .subscribeIoObserveMainFlowable()
            .subscribe(
                { media ->
                    onMediaPreloaded(
                        context,
                        fromMs,
                        streamIndex,
                        durationToCacheMs,
                        chunkSize,
                        interceptors,
                        disposable,
                        cacheId,
                        onLoaded,
                        media
                    )
                },
                { onLoadError(it) }
            )
        // Registered under the source id so that releaseCache(id) can cancel a load that is still
        // pending.
        cacheRegistry.addTagged(cacheId, disposable)
        return cacheId
    }


    private fun onMediaPreloaded(
        context: Context,
        fromMs: Long,
        streamIndex: Int,
        durationToCacheMs: Long,
        chunkSize: Long,
        interceptors: List<DataInterceptor>?,
        disposable: CacheDisposable,
        cacheId: String,
        onLoaded: (String) -> Unit,
        media: Media
    ) {
        // The return value is ignored. onLoaded still fires with the source id even when the media
        // has no content id and nothing was queued.
        preloadMedia(
            context,
            media,
            fromMs,
            streamIndex,
            durationToCacheMs,
            chunkSize,
            interceptors
        )
        // Set only after preloading, so disposing before this point cancels just the load
        // subscription. Disposing afterwards also calls releaseCache.
        disposable.cacheId = cacheId
        onLoaded(cacheId)
    }

    // Load failures are ignored.
    private fun onLoadError(it: Throwable) {
    }


    @JvmStatic
    fun startPreloader() {
        // Only the first call after a stop pauses the preloader. Repeated calls change nothing.
        if (!started.getAndSet(true)) {
            preloader.pause()
        }
    }

    @JvmStatic
    fun stopPreloader() {
        // Resumes only if a start was in effect and no listener still holds the loading count.
        if (started.getAndSet(false) && activeCount.get() == 0) {
            preloader.resume()
        }
    }


    fun acquirePreload() {
        // Only the transition from 0 to 1 pauses. With two players buffering, the count goes 0→1
        // (pause), then 1→2 (no call).
        if (activeCount.getAndIncrement() == 0) {
            preloader.pause()
        }
    }

    fun releasePreload() {
        // Releases go 2→1 (no call), then 1→0 (resume). A release at 0 leaves the count at 0 but
        // still calls resume.
        if (activeCount.get() == 0 || activeCount.decrementAndGet() == 0) {
            preloader.resume()
        }
    }

    @JvmStatic
    fun initialize(
        context: Context,
        cacheDir: File? = null,
        cacheSize: Long = DEFAULT_CACHE_SIZE,
        cacheThreshold: Long = DEFAULT_CACHE_THRESHOLD,
        chunkSize: Long = DEFAULT_CHUNK_SIZE,
        onInitializing: (() -> Unit)? = null
    ) {
        // The old cache is released and cleared first so that the getOrCreateCache call below
        // builds a new one with the new directory and sizes.
        cache?.release()
        cache = null
        PrismPlayerCache.cacheDir = cacheDir
        PrismPlayerCache.cacheSize = cacheSize
        PrismPlayerCache.cacheThreshold = cacheThreshold
        PrismPlayerCache.chunkSize = chunkSize
        getOrCreateCache(context, onInitializing)
    }

    @VisibleForTesting
    fun getOrCreateCache(
        context: Context,
        onInitializing: (() -> Unit)? = null
    ): Cache {
        // Double-checked creation: a fast unlocked read, then a re-check inside the object's
        // monitor. That is the same lock taken by the @Synchronized methods below.
        return cache ?: run {
            synchronized(this) {
                cache ?: PreLoader.createCache(
                    context,
                    getCacheDir(context),
                    cacheSize,
                    cacheThreshold,
                    onInitializing
                ).also {
                    cache = it
                }
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun removeResourcesFor(id: String) {
        val currentCache = cache ?: return
        // Each cached key is mapped back to its content id, so every resource stored under that id
        // is removed, not just one exact key.
        currentCache.keys
            .filter { CacheUris.getCacheContentIdFromPath(it) == id }
            .forEach {
                currentCache.removeResource(it)
            }
    }

    @JvmStatic
    @Synchronized
    fun isCached(cacheKey: String): Boolean {
        val currentCache = cache ?: return false
        // First tests whether the first byte is cached under the exact key. If not, it falls back
        // to a linear scan of all keys by their content id.
        if (currentCache.isCached(cacheKey, 0, 1L)) {
            return true
        }
        currentCache.keys.forEach {
            if (CacheUris.getCacheContentIdFromPath(it) == cacheKey) {
                return true
            }
        }
        return false
    }

    private fun getCacheDir(context: Context): File {
        // The default directory is remembered in cacheDir. A later initialize with a null dir
        // clears it, and the default is then rebuilt.
        return cacheDir ?: File(context.cacheDir, "prismplayer_cache").also {
            cacheDir = it
        }
    }

    fun createCachedSourceFactory(
        context: Context,
        id: String,
        upstreamFactory: DataSource.Factory,
        isLive: Boolean = true,
        mediaDurationMs: Long = 0L,
        enableSegmentCache: Boolean = false
    ): DataSource.Factory {
        // Uses the object-wide chunkSize property. maxLength is the media duration, which defaults
        // to 0.
        return PreLoader.createDataSourceFactory(
            getOrCreateCache(context),
            upstreamFactory,
            id,
            isLive,
            chunkSize,
            maxLength = mediaDurationMs,
            mediaSequenceCacheKey = enableSegmentCache
        )
    }

    @JvmStatic
    fun clearCacheFiles(context: Context) {
        getCacheDir(context).listFiles().orEmpty().forEach {
            // Files ending in ".uid" are kept while everything else in the directory is deleted.
            // The open Cache object is not released here.
            if (it.name.endsWith(UID_SUFFIX).not()) {
                it.deleteRecursively()
            }
        }
    }

    @JvmStatic
    fun releaseCache(id: String) {
        // Cancels any pending load registered under this id, then removes the preloader task with
        // the same id.
        cacheRegistry.deleteTagged(id)
        preloader.removeTask(id)
    }

    private const val UID_SUFFIX = ".uid"
    /**
     * 20 × 1024 × 1024 = 20971520 bytes.
     */
    const val DEFAULT_CACHE_THRESHOLD = 20 * 1024 * 1024L
    /**
     * 100 × 1024 × 1024 = 104857600 bytes.
     */
    const val DEFAULT_CACHE_SIZE = 100 * 1024 * 1024L
    /**
     * 2 × 1024 × 1024 = 2097152 bytes.
     */
    const val DEFAULT_CHUNK_SIZE = 2 * 1024 * 1024L

    /**
     * Each instance feeds one player's state into the shared acquire and release count.
     */
    class CacheEventListener : EventListener {

        override fun onStateChanged(state: PrismPlayer.State) {
            when (state) {
                // The three loading and buffering states hold the count, and any other state
                // releases it.
                PrismPlayer.State.LOADING,
                PrismPlayer.State.INITIAL_BUFFERING,
                PrismPlayer.State.BUFFERING -> onLoadingStarted()
                else -> onLoadingStopped()
            }
        }

        /**
         * Makes each listener add at most one acquire per loading stretch, matched by exactly one
         * release, so repeated BUFFERING events cannot inflate the count.
         */
        private var loading = false

        private fun onLoadingStarted() {
            if (loading.not()) {
                loading = true
                acquirePreload()
            }
        }

        private fun onLoadingStopped() {
            if (loading) {
                loading = false
                releasePreload()
            }
        }
    }

    /**
     * Wraps the load subscription so that disposing it can also release the preload once cacheId
     * is known.
     */
    private class CacheDisposable : Disposable {
        var disposable: Disposable? = null
        var cacheId: String? = null
        private val disposed = AtomicBoolean(false)

        override fun isDisposed(): Boolean {
            return disposed.get()
        }

        override fun dispose() {
            // compareAndSet makes the teardown run at most once, even if releaseCache leads back
            // to dispose through the registry.
            if (disposed.compareAndSet(false, true)) {
                disposable?.dispose()
                cacheId?.let { releaseCache(it) }
            }
        }
    }

}
