/*
 * Coordinates offline downloads on top of media3's download manager and download service.
 * prepareDownload loads the media through a MediaLoader2 and picks a stream. It downloads
 * subtitles and a cover image, prepares a DownloadHelper, may attach a Widevine offline license,
 * and sends the request to the DownloadService subclass named in the manifest metadata. Events
 * from the ExoDownloadManager reach DownloadStateListener, which maps them to State and forwards
 * them to DownloadEventHandler. That handler runs on its own HandlerThread, keeps the shared
 * downloads map current and notifies listeners, with periodic progress while ACTIVE. The manager
 * is created lazily; the handler's first task creates it, loads the index and moves state from
 * NONE to IDLE.
 */
package com.naver.prismplayer.offline

import com.naver.prismplayer.utils.fileToUri
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import androidx.annotation.IntRange
import com.naver.exoplayer.cache.getCoverDirectory
import com.naver.exoplayer.cache.getCoverFile
import com.naver.exoplayer.cache.getDatabase
import com.naver.exoplayer.cache.getOfflineFile
import com.naver.exoplayer.cache.getSubtitleDirectory
import com.naver.exoplayer.cache.getSubtitleFile
import com.naver.exoplayer.cache.getSubtitleFolder
import com.naver.exoplayer.preloader.CacheUris
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Feature
import com.naver.prismplayer.isSecureSystem
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.logger.Logger
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloaderFactory
import androidx.media3.exoplayer.scheduler.Requirements
import com.naver.prismplayer.offline.downloader.CompositeDownloaderFactory
import com.naver.prismplayer.offline.downloader.DrmSupportedDownloaderFactory
import com.naver.prismplayer.offline.downloader.FileDownloader
import com.naver.prismplayer.player.MediaStreamSelector
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.exocompat.ExtendedRenderersFactory
import com.naver.prismplayer.player.exocompat.FeatureAwareMediaCodecSelector
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.upstream.DataSourceFactories
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.security.ShlsUri
import com.naver.prismplayer.utils.createDrmConfiguration
import com.naver.prismplayer.utils.createDrmSessionManager
import io.reactivex.Single
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import androidx.media3.exoplayer.offline.DownloadManager as ExoDownloadManager
import androidx.media3.exoplayer.offline.DownloadService as ExoDownloadService

@SuppressLint("StaticFieldLeak")
object DownloadManager {
    private const val TAG = "DownloadManager"
    /**
     * Manifest application metadata key whose string value is the fully qualified name of the
     * DownloadService subclass; read by findDownloadServiceClass.
     */
    private const val SERVICE_CLASS_NAME_KEY =
        "com.naver.prismplayer.offline.DOWNLOAD_SERVICE_CLASS_NAME"

    /**
     * Read once when the object is first touched, so PrismPlayer.requireConfig must already be set
     * by then. Only the application context is held, which is what the StaticFieldLeak suppression
     * relies on.
     */
    internal val context: Context = PrismPlayer.requireConfig.application.applicationContext

    /**
     * Lazy, so the package manager lookup and reflective loading happen on first use. If the
     * lookup throws, the exception reaches that caller and Kotlin's lazy tries again on the next
     * access.
     */
    internal val downloadServiceClass: Class<out DownloadService> by lazy {
        findDownloadServiceClass()
    }

    /**
     * Volatile so the unsynchronized first read in getDownloadManager sees a manager published
     * inside the synchronized block by another thread.
     */
    @Volatile
    private var downloadManager: ExoDownloadManager? = null

    /**
     * One instance, registered on the ExoDownloadManager inside createDownloadManager before the
     * manager is returned.
     */
    private val stateListener: DownloadStateListener = DownloadStateListener()
    /**
     * Copy-on-write, so handler tasks can iterate while other threads add or remove listeners;
     * adding the same listener twice keeps one entry.
     */
    private val listeners: CopyOnWriteArraySet<DownloadListener> = CopyOnWriteArraySet()
    /**
     * Set only by loadDownloads after the index has been read; until then resolveState yields NONE
     * and onIdle is ignored.
     */
    private val initialized: AtomicBoolean = AtomicBoolean(false)
    /**
     * Read again on every progress tick, so a new progressUpdateIntervalMillis applies from the
     * next scheduled update.
     */
    private val config: AtomicReference<DownloadConfig> = AtomicReference(DownloadConfig())
    /**
     * Defaults to network only and is what the requirements property decodes; it reaches the
     * ExoDownloadManager only through updateRequirements.
     */
    private val requirementFlags: AtomicInteger =
        AtomicInteger(DownloadRequirement.NETWORK.flag)
    /**
     * Seeded from the manager when it is created and overwritten by each requirements-state event,
     * so notMetRequirements reflects the last value reported.
     */
    private val notMetRequirementFlags: AtomicInteger = AtomicInteger(0)
    /**
     * Stays NONE until the initial index load; afterwards it changes only inside event handler
     * tasks.
     */
    private val _state: AtomicReference<State> = AtomicReference(State.NONE)
    /**
     * Keyed by request id. It is written only from event handler tasks and read from any thread
     * through readOnlyDownloads.
     */
    private val downloads: MutableMap<String, Download> = ConcurrentHashMap()
    internal val readOnlyDownloads = ReadOnlyDownloadMap()
    /**
     * Starts with the DRM-aware factory; addDownloaderFactory and removeDownloaderFactory edit it,
     * and createDownloadManager hands it to CompositeDownloaderFactory.
     */
    private val downloaderFactories: MutableSet<DownloaderFactory> =
        mutableSetOf<DownloaderFactory>(
            DrmSupportedDownloaderFactory()
        )
    /**
     * Started during object initialisation, so its looper exists before the handler below is
     * built.
     */
    private val eventHandlerThread = HandlerThread("DownloadManager-EventHandler").apply { start() }
    private val eventHandler: DownloadEventHandler =
        DownloadEventHandler(eventHandlerThread.looper).apply {
            // Queued at construction, so the handler's first task creates the ExoDownloadManager
            // through getDownloadManager and fills the downloads map from the index.
            loadDownloads()
        }

    /**
     * Returns the ReadOnlyDownloadMap view, which answers single lookups from the download index
     * while state is still NONE.
     */
    fun getReadOnlyDownloads(): Map<String, Download> {
        return readOnlyDownloads
    }

    fun getConfig(): DownloadConfig = config.get()

    fun getContext(): Context = context

    /**
     * Lazily creates the underlying download manager; returns null if it could not be created.
     */
    fun getDownloadManager(): ExoDownloadManager? {
        // Fast path without locking once the manager exists.
        downloadManager?.let { return it }
        // Double-checked creation. On failure the exception is dropped, null is returned and
        // downloadManager stays null, so the next call tries again.
        return synchronized(this) {
            downloadManager ?: runCatching {
                createDownloadManager()
            }.onSuccess {
                downloadManager = it
            }.getOrNull()
        }
    }

    fun getDownloadServiceClass(): Class<out DownloadService> = downloadServiceClass

    /**
     * Throws if the metadata key is absent (checkNotNull), if the class cannot be loaded
     * (Class.forName), or if it does not extend DownloadService (asSubclass).
     */
    private fun findDownloadServiceClass(): Class<out DownloadService> {
        val applicationInfo =
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val bundle = applicationInfo.metaData
        val className = checkNotNull(bundle.getString(SERVICE_CLASS_NAME_KEY)) {
            "Failed to find DownloadService class. " +
                    "It must be declared in the manifest."
        }
        return Class.forName(className).asSubclass(DownloadService::class.java)
    }

    /**
     * Blocks the calling thread until DownloadHelper reports back. A prepare IOException comes out
     * of blockingGet, which RxJava wraps in a RuntimeException because it is checked. The disposed
     * checks drop callbacks arriving after the Single is gone.
     */
    private fun prepareHelper(helper: DownloadHelper) =
        Single.create<Unit> { emitter ->
            helper.prepare(object : DownloadHelper.Callback {
                override fun onPrepared(helper: DownloadHelper) {
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(Unit)
                    }
                }

                override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            })
        }.blockingGet()

    /**
     * For every period the helper's existing selections are cleared and rebuilt from the default
     * selector parameters. An enabled renderer with no override gets an empty override list,
     * leaving the choice to the parameters; disabled renderers get nothing.
     */
    private fun applyTrackSelection(helper: DownloadHelper) {
        val parameters = DownloadHelper.getDefaultTrackSelectorParameters(context)
        repeat(helper.periodCount) { periodIndex ->
            helper.clearTrackSelections(periodIndex)
            var mappedTrackInfo = helper.getMappedTrackInfo(periodIndex)

            repeat(mappedTrackInfo.rendererCount) { rendererIndex ->
                val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
                // Apply the default selection override unless the renderer is disabled
                val override = parameters.getSelectionOverride(rendererIndex, trackGroups)
                val unsupported = parameters.getRendererDisabled(rendererIndex)
                if (!unsupported) {
                    val overrideList =
                        if (override == null) {
                            emptyList()
                        } else {
                            listOf(override)
                        }

                    helper.addTrackSelectionForSingleRenderer(periodIndex, rendererIndex, parameters, overrideList)
                }
            }
        }
    }

    /**
     * Builds the DownloadMeta that fetchMediaAndDownload serializes with toBytes into the
     * request's data bytes.
     */
    private fun createDownloadInfo(
        mediaItem: MediaItem,
        coverUri: Uri = Uri.EMPTY,
        mediaQuality: Int = 0,
        offlineParams: PrebufferingConfig,
        headers: Map<String, String>?,
        contentProtections: List<ContentProtection>?,
        texts: List<MediaText>?,
        thumbnailUri: String? = null
    ): DownloadMeta {
        val props = checkNotNull(mediaItem.localConfiguration) {
            "'localConfiguration' must not be null."
        }
        // The first secure protection system decides where the offline file lives; with no such
        // protection, file stays null.
        val secureSystem = contentProtections
            ?.firstOrNull { it.protectionSystem.isSecureSystem() }
            ?.protectionSystem
        // Reads back the extra that createMediaItem stores when useCacheKey is true; missing
        // extras or key give false.
        val useMediaSequenceCacheKey =
            mediaItem.requestMetadata.extras?.getBoolean("EXTRA_MEDIA_SEQUENCE_CACHE_KEY") ?: false
        // licenseRequired falls back to true when offlineParams is not VideoDownloadParams, and
        // md5 receives the thumbnailUri argument unchanged.
        return DownloadMeta(
            uri = props.uri,
            file = secureSystem?.let {
                getOfflineFile(context, it, mediaItem.mediaId)
            },
            md5 = thumbnailUri,
            title = mediaItem.mediaMetadata.title?.toString(),
            coverImageUri = coverUri,
            resolution = mediaQuality,
            licenseRequired = (offlineParams as? VideoDownloadParams)?.licenseRequired ?: true,
            secureParameters = headers,
            contentProtections = contentProtections,
            mediaTexts = texts,
            mediaSequenceCacheKey = useMediaSequenceCacheKey
        )
    }

    private fun createMediaItem(
        targetMedia: MediaStream,
        mediaId: String,
        title: String? = null,
        keySetId: ByteArray? = null,
        useCacheKey: Boolean = false
    ): MediaItem {
        // A dedicated download uri wins unless it equals Uri.EMPTY, in which case the playback uri
        // is used.
        val mediaUri = if (targetMedia.downloadUri != Uri.EMPTY) {
            targetMedia.downloadUri
        } else {
            targetMedia.uri
        }
        val downloadType = targetMedia.toDownloadType()

        return MediaItem.Builder().run {
            setMediaId(mediaId)
            setUri(mediaUri)
            // Only progressive downloads get a custom cache key, derived from the playback uri
            // (not mediaUri) together with mediaId.
            if (downloadType == DownloadType.PROGRESSIVE) {
                setCustomCacheKey(CacheUris.getCacheKey(DataSpec(targetMedia.uri), mediaId))
            }
            setMimeType(downloadType.mimeType)

            // With no usable protections this yields null and the item carries no DRM
            // configuration; fetchMediaAndDownload passes keySetId as null.
            val drmConfig =
                createDrmConfiguration(targetMedia.contentProtections, keySetId)

            drmConfig?.let {
                setDrmConfiguration(it)
            }

            // A null or empty title leaves the item's metadata unset, so createDownloadInfo then
            // stores a null title.
            title?.takeIf { it.isNotEmpty() }?.let {
                MediaMetadata.Builder()
                    .setTitle(it)
                    .build()
            }?.let {
                setMediaMetadata(it)
            }

            // This extras bundle is the only carrier of the flag; createDownloadInfo reads it back
            // under the same key.
            if (useCacheKey) {
                MediaItem.RequestMetadata.Builder()
                    .setExtras(Bundle().apply {
                        putBoolean("EXTRA_MEDIA_SEQUENCE_CACHE_KEY", true)
                    })
                    .build()
                    .let {
                        setRequestMetadata(it)
                    }
            }

            build()
        }
    }

    /**
     * Called only from getDownloadManager under its lock. The listener is added and the not-met
     * flags are seeded before the manager becomes visible to other callers.
     */
    private fun createDownloadManager(): ExoDownloadManager {
        val databaseProvider = getDatabase(context)
        val downloaderFactory = CompositeDownloaderFactory(downloaderFactories)
        return ExoDownloadManager(context, DefaultDownloadIndex(databaseProvider), downloaderFactory).apply {
            addListener(stateListener)
            notMetRequirementFlags.set(getNotMetRequirements())
        }
    }

    /**
     * Decoded from the locally stored flags, not queried from the ExoDownloadManager.
     */
    val requirements: Set<DownloadRequirement>
        get() = DownloadRequirement.fromFlags(requirementFlags.get())

    /**
     * Last not-met flags seen, decoded into the enum set; empty until the manager reports any.
     */
    val notMetRequirements: Set<DownloadRequirement>
        get() {
            val flags = notMetRequirementFlags.get()
            return DownloadRequirement.fromFlags(flags)
        }

    val state: State
        get() = _state.get()

    /**
     * The value is visible to getConfig at once. Applying it to the manager happens later on the
     * handler thread, and nothing happens there if the manager cannot be created.
     */
    fun updateConfig(value: DownloadConfig) {
        config.set(value)
        eventHandler.updateConfig(value)
    }

    /**
     * Flags are stored at once and applied asynchronously as Requirements(flags) on the handler
     * thread.
     */
    fun updateRequirements(value: Set<DownloadRequirement>) {
        val flags = value.toFlags()
        requirementFlags.set(flags)
        eventHandler.updateRequirementFlags(flags)
    }

    fun addListener(listener: DownloadListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: DownloadListener) {
        listeners.remove(listener)
    }

    fun addDownloaderFactory(downloaderFactory: DownloaderFactory) {
        downloaderFactories.add(downloaderFactory)
    }

    fun removeDownloaderFactory(downloaderFactory: DownloaderFactory) {
        downloaderFactories.remove(downloaderFactory)
    }

    /**
     * Removal is only a request sent to the service, while the cover file and subtitle folder are
     * deleted at once on the calling thread. The false argument asks for a non-foreground start.
     */
    fun removeDownload(id: String) {
        ExoDownloadService.sendRemoveDownload(context, downloadServiceClass, id, false)
        getCoverFile(context, id).delete()
        getSubtitleFolder(context, id).deleteRecursively()
    }

    /**
     * Asks the service to resume all downloads without a foreground start.
     */
    fun resumeAllDownloads() {
        ExoDownloadService.sendResumeDownloads(context, downloadServiceClass, false)
    }

    fun restartAllDownloads() {
        ExoDownloadService.sendResumeDownloads(context, downloadServiceClass, false)
    }

    /**
     * Besides removing every download, deletes the whole cover and subtitle directories, including
     * files for ids no longer in the index.
     */
    fun clearAllDownloads() {
        ExoDownloadService.sendRemoveAllDownloads(context, downloadServiceClass, false)
        getCoverDirectory(context).deleteRecursively()
        getSubtitleDirectory(context).deleteRecursively()
    }

    fun ensureEnoughSpace(
        @IntRange(
            from = 0L,
            to = 100L
        ) leastPercent: Int
    ) {
        val dir = context.cacheDir
        // Integer arithmetic truncates. For example 15 GB usable of 64 GB gives 1500 / 64 = 23, so
        // leastPercent 25 throws NotEnoughSpaceException(23, 25).
        val percent = (dir.usableSpace * 100 / dir.totalSpace).toInt()
        if (percent < leastPercent) {
            throw NotEnoughSpaceException(percent, leastPercent)
        }
    }

    /**
     * Runs entirely on the calling thread with blocking steps: media load, subtitle and cover
     * downloads, helper preparation and license fetch. Any exception stops it before the request
     * reaches the service.
     */
    private fun fetchMediaAndDownload(
        offlineParams: PrebufferingConfig,
        loader: MediaLoader2,
        source: MediaSource
    ): String? {
        // A percentage of zero or less skips the storage check entirely.
        if (offlineParams.minStorageSpacePercentage > 0) {
            ensureEnoughSpace(offlineParams.minStorageSpacePercentage)
        }

        // error() throws IllegalStateException. After this check offlineParams is smart-cast,
        // which the later preferredResolution and licenseRequired reads depend on.
        if (offlineParams !is VideoDownloadParams) {
            error("'params' must be 'VideoDownloadParams'.")
        }
        // Blocks until the loader's Single emits; a loader error is rethrown here.
        val media = loader.load(source).blockingGet()
        // Ads, live media and media without an id are all rejected with IllegalArgumentException,
        // so mediaId is non-null below.
        val mediaId =
            (if (media.isAd || media.isLive) null else media.mediaMeta.id)
                ?: throw IllegalArgumentException("Failed to get mediaId from Media. id: ${media.mediaMeta.id}, isAd: ${media.isAd}, isLive: ${media.isLive}")
        // Each subtitle with a uri is fetched into a per-media local file, and the copy points at
        // that file. remove() clears any earlier file first. On failure the warning is logged and
        // the original remote entry is kept, so one bad subtitle never fails the whole download.
        val downloadTexts = media.mediaTexts?.map { text ->
            text.uri?.let { textUri ->
                val target = getSubtitleFile(context, mediaId, textUri)
                val downloader = FileDownloader(textUri, target)
                runCatching {
                    downloader.remove()
                    downloader.download(null)
                }.fold(
                    onSuccess = {
                        text.copy(uri = target.fileToUri())
                    },
                    onFailure = {
                        Logger.warn(TAG, "Failed to download subtitles.", it)
                        text
                    }
                )
            } ?: text
        }
        // Only the first stream set is considered; with none, the selector receives an empty list.
        val targetMediaSet = media.mediaStreamSets.firstOrNull()
        val targetStreams = targetMediaSet?.streams ?: emptyList()
        val targetMedia = MediaStreamSelector.selectStream(
            targetStreams,
            offlineParams.preferredResolution,
            MediaStreamSelector.SelectionPolicy.DEFAULT_HIGH
        )
        val dataSourceFactory = DataSourceFactories.create()
        // The video height becomes the stored resolution; non-video tracks give 0.
        val quality = (targetMedia.track as? VideoTrack)?.height ?: 0
        // keySetId is null here; any offline license is attached to the request afterwards by
        // attachDrmLicense.
        val streamMediaItem = createMediaItem(
            targetMedia,
            mediaId,
            media.mediaMeta.title,
            null,
            media.features.contains(Feature.MEDIA_SEQUENCE_CACHE_KEY)
        )
        // The helper maps tracks against these renderers, so only formats the selector accepts for
        // SUPPORTED_FEATURES count as playable.
        val renderersFactory =
            ExtendedRenderersFactory(context).apply {
                setMediaCodecSelector(FeatureAwareMediaCodecSelector(Feature.SUPPORTED_FEATURES))
            }
        val downloadHelper =
            DownloadHelper.forMediaItem(context, streamMediaItem, renderersFactory, dataSourceFactory)
        // Assigned inside the try. If any step throws, finally releases the helper and the
        // exception propagates, so sendAddDownload is never reached with an unassigned request.
        lateinit var downloadRequest: DownloadRequest
        try {
            prepareHelper(downloadHelper)
            applyTrackSelection(downloadHelper)
            // downloadCoverImage returns the remote uri when the local copy fails, so coverUri is
            // never left unset.
            val coverUri = if (offlineParams.downloadCoverImage) {
                downloadCoverImage(
                    mediaId,
                    media.mediaResource.coverImage ?: Uri.EMPTY
                )
            } else {
                media.mediaResource.coverImage ?: Uri.EMPTY
            }
            downloadRequest = downloadHelper.getDownloadRequest(
                mediaId,
                createDownloadInfo(
                    mediaItem = streamMediaItem,
                    coverUri = coverUri,
                    mediaQuality = quality,
                    offlineParams = offlineParams,
                    headers = targetMedia.secureParameters,
                    contentProtections = targetMedia.contentProtections,
                    texts = downloadTexts,
                    thumbnailUri = ShlsUri.parse(targetMedia.downloadUri).second
                ).toBytes()
            )
            // Replaces the request with a copy carrying the offline key set id when a license can
            // be obtained.
            if (offlineParams.licenseRequired) {
                downloadRequest = attachDrmLicense(downloadHelper, downloadRequest, targetMedia.contentProtections)
            }
        } finally {
            // Always released, including when preparation or licensing throws.
            downloadHelper.release()
        }
        // Sent with the foreground flag true, after the helper has been released.
        ExoDownloadService.sendAddDownload(
            context,
            downloadServiceClass,
            downloadRequest,
            true
        )
        return if (media.isAd || media.isLive) {
            null
        } else {
            media.mediaMeta.id
        }
    }

    /**
     * Only the first Widevine protection is used. The request comes back unchanged when there is
     * none, its license URL is null or empty, no session manager can be created, or no format has
     * DRM init data. Otherwise the blocking license download's key set id is copied into the
     * request, and license errors propagate to fetchMediaAndDownload.
     */
    private fun attachDrmLicense(
        helper: DownloadHelper,
        request: DownloadRequest,
        contentProtections: Iterable<ContentProtection>?
    ): DownloadRequest {
        return contentProtections
            ?.firstOrNull { it.protectionSystem == ProtectionSystem.WIDEVINE }
            ?.let { contentProtection ->
                val keyRequestUrl = contentProtection.licenseUrl
                if (keyRequestUrl.isNullOrEmpty()) {
                    return@let request
                }
                val drmSessionManager =
                    createDrmSessionManager(listOf(contentProtection))
                if (drmSessionManager == null) {
                    request
                } else {
                    val offlineLicenseHelper =
                        OfflineLicenseHelper(
                            drmSessionManager,
                            DrmSessionEventListener.EventDispatcher()
                        )
                    try {
                        findDrmFormat(helper)?.let {
                            val licenseData = offlineLicenseHelper.downloadLicense(it)
                            request.copyWithKeySetId(licenseData)
                        } ?: request
                    } finally {
                        // Released whether the license download succeeds or throws.
                        offlineLicenseHelper.release()
                    }
                }
            }
            ?: request
    }

    /**
     * Returns the first format that carries DRM init data.
     */
    private fun findDrmFormat(helper: DownloadHelper): Format? {
        // Walks periods, renderers, track groups and formats in index order and returns the first
        // match.
        for (periodIndex in 0 until helper.periodCount) {
            val mappedTrackInfo = helper.getMappedTrackInfo(periodIndex)
            for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
                for (trackGroupIndex in 0 until trackGroups.length) {
                    val trackGroup = trackGroups.get(trackGroupIndex)
                    for (formatIndex in 0 until trackGroup.length) {
                        val format = trackGroup.getFormat(formatIndex)
                        if (format.drmInitData != null) {
                            return format
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Deferred: nothing runs until subscription, and then every blocking step of
     * fetchMediaAndDownload runs on the subscribing thread. The default loader is read from the
     * config when this is called.
     */
    fun prepareDownload(
        source: MediaSource,
        offlineParams: PrebufferingConfig = VideoDownloadParams(),
        loader: MediaLoader2 = PrismPlayer.requireConfig.defaultMediaLoader
    ): Single<String> = Single.fromCallable<String> {
        fetchMediaAndDownload(offlineParams, loader, source)
    }

    /**
     * A remote uri with a null or empty path is returned unchanged. Otherwise the cover is
     * downloaded over any previous file for this mediaId, and the local file uri is returned on
     * success or the remote uri on failure.
     */
    fun downloadCoverImage(mediaId: String, remoteUri: Uri): Uri {
        remoteUri.path?.takeIf {
            it.isNotEmpty()
        }?.let {
            val target = getCoverFile(context, mediaId)
            runCatching {
                FileDownloader(remoteUri, target).apply {
                    remove()
                }.download(null)
            }.onSuccess {
                // Non-local return out of the inline onSuccess block, so the method ends here with
                // the local uri.
                return target.fileToUri()
            }.onFailure {
                Logger.warn(TAG, "Failed to download cover image.", it)
            }
        }
        return remoteUri
    }

    /**
     * NONE holds until the download index has been loaded; the others are derived from the
     * ExoDownloadManager by resolveState.
     */
    enum class State {
        NONE,
        IDLE,
        PENDING,
        PAUSED,
        ACTIVE
    }

    /**
     * Every callback defaults to a no-op. They are invoked from tasks passed to
     * Schedulers.runOnHandler with the event handler, never directly from the media3 listener.
     */
    interface DownloadListener {
        fun onDownloadProgressChanged(download: Download) {}

        fun onStateChanged(oldState: State, newState: State) {}

        fun onDownloadRemoved(download: Download) {}

        fun onRequirementsStateChanged(requirements: Requirements, notMetFlags: Int) {}

        fun onDownloadChanged(download: Download, e: Exception?) {}

        fun onInitialized(downloads: Map<String, Download>) {}
    }

    /**
     * Funnels all state, map and listener updates through one looper so they are applied in the
     * order they were posted, and drives the periodic progress loop.
     */
    private class DownloadEventHandler(
        looper: Looper
    ) : Handler(looper) {
        /**
         * True only while the last reported state is ACTIVE; postProgressUpdates stops
         * rescheduling once it turns false.
         */
        private var active: Boolean = false

        companion object {
            private const val MSG_UPDATE_PROGRESS = 1
        }

        fun loadDownloads() {
            Schedulers.runOnHandler(this) {
                try {
                    // The !! assumes creation succeeded, and only IOException is caught below.
                    val cursor = getDownloadManager()!!.downloadIndex.getDownloads()
                    cursor.use {
                        while (it.moveToNext()) {
                            val download = it.download
                            downloads[download.request.id] = download
                        }
                        // Set before the compare-and-set so that resolveState stops returning NONE
                        // for later events.
                        initialized.set(true)
                        // Only reports NONE to IDLE and onInitialized if no event moved the state
                        // first. PAUSED and PENDING are set without checking initialized, and in
                        // that case neither notification is sent.
                        if (_state.compareAndSet(
                                State.NONE,
                                State.IDLE
                            )
                        ) {
                            notifyStateChanged(State.NONE, State.IDLE)
                            notifyInitialized(downloads)
                        }
                    }
                } catch (e: IOException) {
                    Logger.warn(TAG, "Failed to query downloads", e)
                }
            }
        }

        /**
         * Reports a transition already applied elsewhere without touching _state, as loadDownloads
         * needs after its compare-and-set.
         */
        fun notifyStateChanged(oldState: State, newState: State) {
            Schedulers.runOnHandler(this) {
                listeners.forEach { l -> l.onStateChanged(oldState, newState) }
            }
        }

        fun notifyStateChanged(newState: State) {
            Schedulers.runOnHandler(this) {
                // Swap and comparison happen inside the handler task, so repeated events with the
                // same state are dropped and transitions are reported in posting order. Each real
                // change updates active and starts or ends the progress loop.
                val oldState = _state.getAndSet(newState)
                if (oldState != newState) {
                    listeners.forEach { l -> l.onStateChanged(oldState, newState) }
                    active = newState == State.ACTIVE
                    postProgressUpdates()
                }
            }
        }

        fun notifyDownloadChanged(download: Download, e: Exception?) {
            Schedulers.runOnHandler(this) {
                // The map is updated before listeners run, so a listener reading
                // getReadOnlyDownloads already sees the new entry.
                downloads[download.request.id] = download
                listeners.forEach { l -> l.onDownloadChanged(download, e) }
            }
        }

        private fun notifyDownloadProgressChanged(download: Download) {
            Schedulers.runOnHandler(this) {
                downloads[download.request.id] = download
                listeners.forEach { l -> l.onDownloadProgressChanged(download) }
            }
        }

        fun notifyDownloadRemoved(download: Download) {
            Schedulers.runOnHandler(this) {
                // Removed from the map first, so listeners no longer find the id while handling
                // the removal.
                downloads.remove(download.request.id)
                listeners.forEach { l -> l.onDownloadRemoved(download) }
            }
        }

        fun notifyRequirementsStateChanged(requirements: Requirements, notMetFlags: Int) {
            Schedulers.runOnHandler(this) {
                // Mirrors the manager's flags so notMetRequirements matches what listeners are
                // told.
                notMetRequirementFlags.set(notMetFlags)
                listeners.forEach { l ->
                    l.onRequirementsStateChanged(requirements, notMetFlags)
                }
            }
        }

        /**
         * Receives the backing map itself, not a copy, so listeners holding it see later changes.
         */
        fun notifyInitialized(downloads: Map<String, Download>) {
            Schedulers.runOnHandler(this) {
                listeners.forEach { l ->
                    l.onInitialized(downloads)
                }
            }
        }

        fun updateConfig(config: DownloadConfig) {
            Schedulers.runOnHandler(this) {
                getDownloadManager()?.run {
                    setMaxParallelDownloads(config.maxParallelDownloads)
                    setMinRetryCount(config.minRetryCount)
                    // Restarted so the current interval is used without waiting for the previously
                    // scheduled tick.
                    postProgressUpdates()
                }
            }
        }

        fun updateRequirementFlags(flags: Int) {
            Schedulers.runOnHandler(this) {
                getDownloadManager()?.setRequirements(Requirements(flags))
            }
        }

        // Reports progress of the current downloads periodically while downloading is active
        private fun postProgressUpdates() {
            // Clearing the pending tick first keeps at most one queued. For example, while ACTIVE
            // with a 1000 ms interval, each tick notifies every current download and queues the
            // next one 1000 ms later. After a switch to IDLE the next call clears the tick and
            // returns.
            removeMessages(MSG_UPDATE_PROGRESS)
            val manager = getDownloadManager() ?: return
            if (!active) {
                return
            }
            for (download in manager.currentDownloads) {
                notifyDownloadProgressChanged(download)
            }

            sendEmptyMessageDelayed(
                MSG_UPDATE_PROGRESS,
                config.get().progressUpdateIntervalMillis
            )
        }

        /**
         * The only message is the progress tick, which re-runs the loop.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_UPDATE_PROGRESS -> postProgressUpdates()
            }
        }
    }

    /**
     * Delegates everything to the shared downloads map; only containsKey and get are overridden,
     * so size, keys and iteration stay empty until the index is loaded.
     */
    internal class ReadOnlyDownloadMap : Map<String, Download> by downloads {
        // Until the initial load has finished, look up the download index directly
        override fun containsKey(key: String): Boolean {
            // While state is NONE the answer comes from the download index. An IOException from
            // that lookup reaches the caller, and a null manager gives false.
            if (state == State.NONE) {
                return getDownloadManager()?.downloadIndex?.getDownload(key) != null
            }
            return downloads.containsKey(key)
        }

        override fun get(key: String): Download? {
            if (state == State.NONE) {
                return getDownloadManager()?.downloadIndex?.getDownload(key)
            }
            return downloads[key]
        }
    }

    private class DownloadStateListener : ExoDownloadManager.Listener {
        /**
         * Order decides ties: a manager paused while also waiting for requirements reports
         * PENDING, and ACTIVE is the fallback when it is not idle.
         */
        private fun resolveState(p: ExoDownloadManager): State = when {
            !initialized.get() -> State.NONE
            p.isWaitingForRequirements -> State.PENDING
            p.downloadsPaused -> State.PAUSED
            p.isIdle -> State.IDLE
            else -> State.ACTIVE
        }

        override fun onDownloadsPausedChanged(downloadManager: ExoDownloadManager, downloadsPaused: Boolean) {
            // Pausing is reported directly; unpausing re-derives the state, which may be PENDING,
            // IDLE or ACTIVE.
            if (downloadsPaused) {
                eventHandler.notifyStateChanged(State.PAUSED)
            } else {
                eventHandler.notifyStateChanged(resolveState(downloadManager))
            }
        }

        override fun onDownloadChanged(downloadManager: ExoDownloadManager, download: Download, e: Exception?) {
            // Both tasks are posted in this order, so listeners get any state change before the
            // matching download change.
            eventHandler.notifyStateChanged(resolveState(downloadManager))
            eventHandler.notifyDownloadChanged(download, e)
        }

        override fun onRequirementsStateChanged(
            downloadManager: ExoDownloadManager,
            requirements: Requirements,
            notMetFlags: Int
        ) {
            // The state update is queued ahead of the requirements notification, which is what
            // updates notMetRequirementFlags.
            eventHandler.notifyStateChanged(resolveState(downloadManager))
            eventHandler.notifyRequirementsStateChanged(requirements, notMetFlags)
        }

        override fun onWaitingForRequirementsChanged(
            downloadManager: ExoDownloadManager,
            waitingForRequirements: Boolean
        ) {
            // Waiting is reported as PENDING directly; the end of waiting re-derives the state.
            if (waitingForRequirements) {
                eventHandler.notifyStateChanged(State.PENDING)
            } else {
                eventHandler.notifyStateChanged(resolveState(downloadManager))
            }
        }

        /**
         * Initialization is tracked by loadDownloads reading the index itself, so this callback
         * does nothing.
         */
        override fun onInitialized(downloadManager: ExoDownloadManager) {
        }

        override fun onIdle(downloadManager: ExoDownloadManager) {
            // Idle reports before the index load are ignored, leaving the NONE to IDLE step to
            // loadDownloads.
            if (!initialized.get()) {
                return
            }
            eventHandler.notifyStateChanged(State.IDLE)
        }

        override fun onDownloadRemoved(downloadManager: ExoDownloadManager, download: Download) {
            // Forwarded unchanged; the handler drops the entry from the map before listeners run.
            eventHandler.notifyDownloadRemoved(download)
        }
    }
}
