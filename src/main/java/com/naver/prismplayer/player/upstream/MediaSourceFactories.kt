package com.naver.prismplayer.player.upstream

import com.naver.exoplayer.cache.createCacheDataSourceFactory
import android.content.Context
import android.net.Uri
import androidx.annotation.OptIn
import com.naver.exoplayer.upstream.EventSnippet
import com.naver.exoplayer.upstream.PlaylistDataSource
import com.naver.exoplayer.upstream.PlaylistMatchers
import com.naver.exoplayer.upstream.PlaylistModifier
import com.naver.exoplayer.upstream.TagExclusionFilter
import com.naver.exoplayer.upstream.UriStringCache
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Feature
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.logger.Logger
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.datasource.TransferListener
import com.naver.prismplayer.offline.DownloadManager
import com.naver.prismplayer.offline.DownloadMeta
import com.naver.prismplayer.offline.DownloadType
import com.naver.prismplayer.player.ConcatenatedSource
import com.naver.prismplayer.player.DataInterceptor
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.PlaybackSource
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerCache
import com.naver.prismplayer.security.SecureLiveUriResolver

/**
 * A URI's key is the URI without its query, so URIs that differ only in their query share one key.
 */
val cacheKeyExtractor = UriStringCache<Uri, String> {
    buildCacheKey(it)
}

/**
 * Gives a URI's key (see [cacheKeyExtractor]), so that playlist keys and the URIs compared with
 * them stay comparable.
 */
fun interface UriResolver {
    fun resolve(uri: Uri): String
}

fun uriResolver(): UriResolver = UriResolver { cacheKeyExtractor[it] }

/**
 * Gives the key a manifest is kept under in a ManifestResource's streams: its URI's key (see
 * [cacheKeyExtractor]), the key the HLS template data source looks manifests up by.
 */
fun interface ManifestCacheKeyFactory {
    fun buildCacheKey(uri: Uri): String
}

fun manifestCacheKeyFactory(): ManifestCacheKeyFactory = ManifestCacheKeyFactory { cacheKeyExtractor[it] }

/**
 * 여러 MediaStreamSource로 만들어진 [ConcatenatedSource]를 처리하기 위한 DataSource팩토리
 * - 각 source마다 [assembleDataSourceFactory]로 DataSourceFactory를 만들어 묶는다.
 */
@Suppress("UNCHECKED_CAST")
private fun createConcatenatedFactory(
    context: Context,
    mediaStreamSources: List<PlaybackSource>,
    transferListener: TransferListener?,
    params: PlaybackParams,
    excludedTag: Array<String>?,
    requestResolvers: List<ResolvingDataSource.Resolver>? = null
): DataSource.Factory {
    // Factories are added in source order, and ConcatenatedDataSource pairs them with sources by
    // position. No cacheKey, resource or uriSuffix is passed, so concatenated sources get no
    // offline or playback cache and no HLS template.
    val factories = mutableListOf<DataSource.Factory>()
    mediaStreamSources.forEach { mediaStreamSource ->
        factories.add(
            assembleDataSourceFactory(
                context = context,
                transferListener = transferListener,
                cacheReadAllowed = params.cacheStrategy.canRead,
                cacheWriteAllowed = params.cacheStrategy.canWrite,
                features = mediaStreamSource.features,
                requestTimeoutMs = params.connectionTimeoutMs,
                requestReadTimeoutMs = params.readTimeoutMs,
                excludedTag = excludedTag,
                dateLastModifiedMs = mediaStreamSource.drmInfo?.lastModifiedTime ?: 0L,
                userData = mediaStreamSource.extras.filterValues { it != null } as Map<String, Any>,
                requestResolvers = requestResolvers
            )
        )
    }
    return ConcatenatedDataSource.Factory(mediaStreamSources, factories)
}

/**
 * [PlaybackSource]를 기반으로 재생하는 엔진에 전달할 [DataSource.Factory]를 생성한다.
 * - [PlaybackSource]가 연결된 컨텐츠가 캐시된 파일인지 판단하여 적용
 * - [MediaStream]에 담긴 [ContentProtection]을 사용하여 DRM 작업 수행
 *
 * @param context context
 * @param mediaStreamSource source
 * @param playbackParams [PlaybackParams]
 * @param transferListener bandwidth meter for example.
 * @param selectedStream 선택된 [MediaStream]
 * @param cacheKey 캐시될 때의 key
 * @param multiTrackId 동영상/오디오 멀티트랙 재생시 사용할 선택된 트랙의 id 값
 * @param loadAll true면 source의 자막 트랙을 manifest에 포함한다.
 * @param excludedTag 해당 태그는 사용하지 않을 것
 * @return 동영상 url을 전달할 [DataSource.Factory]를 얻는다.
 */
@Suppress("UNCHECKED_CAST")
fun createDataSourceFactory(
    context: Context,
    mediaStreamSource: PlaybackSource,
    playbackParams: PlaybackParams,
    transferListener: TransferListener?,
    selectedStream: MediaStream,
    cacheKey: String?,
    multiTrackId: () -> String,
    dataInterceptors: List<DataInterceptor>?,
    loadAll: Boolean = false,
    excludedTag: Array<String>? = null,
    requestResolver: HttpDataSource.Factory? = null,
    initialRequestResolvers: List<ResolvingDataSource.Resolver>? = null
): DataSource.Factory = if (mediaStreamSource is ConcatenatedSource) {
    // Only initialRequestResolvers is forwarded here. selectedStream, cacheKey, multiTrackId,
    // dataInterceptors, loadAll and requestResolver do not affect concatenated playback.
    createConcatenatedFactory(context, mediaStreamSource.concatenatedSources, transferListener, playbackParams, excludedTag, initialRequestResolvers)
} else {
    val mediaFeatures: Set<Feature> = mediaStreamSource.features
    val secureParameters: Map<String, String> = selectedStream.secureParameters ?: emptyMap()
    val contentProtections: List<ContentProtection>? = mediaStreamSource.renderParams?.contentProtections
    val requestResolvers = mutableListOf<ResolvingDataSource.Resolver>()

    // The source's cacheKey decides whether a track-id resolver exists: when it is null, none is
    // added. This resolver goes first, so the caller's resolvers see its output.
    createTrackIdResolver(
        mediaStreamSource.cacheKey,
        trackIdProvider = multiTrackId
    )?.let {
        requestResolvers.add(it)
    }
    initialRequestResolvers
        ?.takeIf { it.isNotEmpty() }
        ?.let { requestResolvers.addAll(it) }

    // This path never passes preferredVideoHeight, preferredBitrate or resolutionRange, so
    // resolution filtering and HLS reordering stay off here.
    buildDataSourceFactory(
        context,
        transferListener = transferListener,
        params = playbackParams,
        uriSuffix = secureParameters,
        cacheKey = cacheKey,
        resource = mediaStreamSource.effect,
        requestResolvers = requestResolvers.takeIf { it.isNotEmpty() },
        dataInterceptors = dataInterceptors,
        protectionSystems = contentProtections,
        mediaTexts = if (loadAll) mediaStreamSource.subtitleTracks else null,
        features = mediaFeatures,
        excludedTag = excludedTag,
        dateLastModifiedMs = mediaStreamSource.drmInfo?.lastModifiedTime ?: 0L,
        userData = mediaStreamSource.extras.filterValues { it != null } as Map<String, Any>,
        requestResolver = requestResolver
    )
}

/**
 * [DataSource.Factory]를 생성한다.
 *
 * @param context Context
 * @param transferListener HttpDataSource에서 전송할 때의 Event Listener
 * @param params [PlaybackParams]
 * @param uriSuffix URI에 추가할 쿼리 파라미터
 * @param cacheKey 캐시될 때의 key
 * @param resource HLS template에 사용할 [ManifestResource]
 * @param requestResolvers 전송되는 데이터 요청시 적용 시킬 resolver
 * @param dataInterceptors 전송 데이터에 적용할 [DataInterceptor]
 * @param protectionSystems [ContentProtection]
 * @param mediaTexts 추가 사용할 자막 [MediaText]
 * @param features 재생 및 전송에 필요한 [Feature]
 * @param excludedTag 해당 tag를 가진 media parts/streams/variants를 재생하지 않는다.
 * @param userData custom field
 * @param requestResolver 네트워크 연결을 위해 사용할  [HttpDataSource.Factory]
 * @return 동영상 url을 전달할 [DataSource.Factory]
 */
fun buildDataSourceFactory(
    context: Context,
    transferListener: TransferListener? = null,
    params: PlaybackParams? = null,
    uriSuffix: Map<String, String>? = null,
    cacheKey: String? = null,
    resource: ManifestResource? = null,
    requestResolvers: List<ResolvingDataSource.Resolver>? = null,
    dataInterceptors: List<DataInterceptor>? = null,
    protectionSystems: List<ContentProtection>? = null,
    mediaTexts: List<MediaText>? = null,
    features: Set<Feature> = Feature.SUPPORTED_FEATURES,
    excludedTag: Array<String>? = null,
    dateLastModifiedMs: Long = 0L,
    userData: Map<String, Any> = mapOf(),
    requestResolver: HttpDataSource.Factory?
): DataSource.Factory = assembleDataSourceFactory(
    context = context,
    transferListener = transferListener,
    cacheReadAllowed = params?.cacheStrategy?.canRead ?: false,
    cacheWriteAllowed = params?.cacheStrategy?.canWrite ?: false,
    uriSuffix = uriSuffix,
    cacheKey = cacheKey,
    resource = resource,
    requestResolvers = requestResolvers,
    dataInterceptors = dataInterceptors,
    protectionSystems = protectionSystems,
    mediaTexts = mediaTexts,
    features = features,
    requestTimeoutMs = params?.connectionTimeoutMs,
    requestReadTimeoutMs = params?.readTimeoutMs,
    excludedTag = excludedTag,
    dateLastModifiedMs = dateLastModifiedMs,
    userData = userData,
    httpDataSourceBaseFactory = requestResolver
)

/**
 * [DataSource.Factory]를 생성한다.
 *
 * @param context Context
 * @param transferListener HttpDataSource에서 전송할 때의 Event Listener
 * @param uriSuffix URI에 추가할 쿼리 파라미터
 * @param preferredVideoHeight MediaRange 범위 중 어느 정도의 높이를 선호하는지
 * @param preferredBitrate 선호하는 bitrate
 * @param resolutionRange 재생 가능한 높이의 범위
 * @param cacheKey 캐시될 때의 key
 * @param cacheReadAllowed 캐시 읽기를 허용할 것인가
 * @param cacheWriteAllowed 캐시 쓰기를 허용할 것인가
 * @param resource HLS template에 사용할 [ManifestResource]
 * @param requestResolvers 전송되는 데이터 요청시 적용 시킬 resolver
 * @param dataInterceptors 전송 데이터에 적용할 [DataInterceptor]
 * @param protectionSystems [ContentProtection]
 * @param mediaTexts 추가 사용할 자막 [MediaText]
 * @param features 재생 및 전송에 필요한 [Feature]
 * @param requestTimeoutMs 전송시 connection timeout (ms)
 * @param requestReadTimeoutMs 전송시 read timeout (ms)
 * @param excludedTag 해당 tag를 가진 media parts/streams/variants를 재생하지 않는다.
 * @param dateLastModifiedMs 캐시에 전달되는 마지막 수정 시각
 * @param userData custom field
 * @param httpDataSourceBaseFactory 네트워크 연결을 위해 사용할  [HttpDataSource.Factory]
 * @return [DataSource.Factory]
 */
fun assembleDataSourceFactory(
    context: Context,
    transferListener: TransferListener? = null,
    uriSuffix: Map<String, String>? = null,
    preferredVideoHeight: Int = -1,
    preferredBitrate: Long = 0L,
    resolutionRange: IntRange? = null,
    cacheKey: String? = null,
    cacheReadAllowed: Boolean = false,
    cacheWriteAllowed: Boolean = false,
    resource: ManifestResource? = null,
    requestResolvers: List<ResolvingDataSource.Resolver>? = null,
    dataInterceptors: List<DataInterceptor>? = null,
    protectionSystems: List<ContentProtection>? = null,
    mediaTexts: List<MediaText>? = null,
    features: Set<Feature> = Feature.SUPPORTED_FEATURES,
    requestTimeoutMs: Int? = null,
    requestReadTimeoutMs: Int? = null,
    excludedTag: Array<String>? = null,
    dateLastModifiedMs: Long = 0L,
    userData: Map<String, Any> = mapOf(),
    httpDataSourceBaseFactory: HttpDataSource.Factory? = null,
): DataSource.Factory {
    // The builder exists only when logcat output is enabled. Every append uses ?., so nothing is
    // built otherwise.
    val logcat = if (PrismPlayer.requireConfig.logcat) StringBuilder() else null
    // @formatter:off -----------------------------------------------------------------------   MODIFIERS: () -> DataSourceFactory
                                                                                                  var factory = createBaseDataSourceFactory(context, transferListener, requestTimeoutMs, requestReadTimeoutMs, features, httpDataSourceBaseFactory)
    // @formatter:on ------------------------------------------------------------------------   MODIFIERS: () -> DataSourceFactory

    val totalResolvers = mutableListOf<ResolvingDataSource.Resolver>()
    if (requestResolvers != null) {
        logcat?.append(requestResolvers.toString())?.append('\n')
        totalResolvers += requestResolvers
    }

    // playback에 필요 없는 HLS 쿼리 파라미터 제거
    totalResolvers += QueryParamRemover("__prismplayer__hls_media_sequence")

    // URI suffix 파라미터 추가
    uriSuffix?.let {
        logcat?.append("URI suffix: `$uriSuffix`")?.append('\n')
        // The map is copied, so later changes to the caller's map do not reach requests.
        totalResolvers += QueryParamAppender(HashMap(it))
    }

    // The remover is always added, so this wrap always happens. Resolvers run in list order, each
    // on the previous result: caller resolvers, then query removal, then the suffix.
    if (totalResolvers.isNotEmpty()) {
        val resolver =
            ResolvingDataSource.Resolver { dataSpec -> resolveDataSpec(totalResolvers, dataSpec) }

        logcat?.append("Resolvers: `$totalResolvers`")?.append('\n')
        factory = ResolvingDataSource.Factory(factory, resolver)
    }

    // template
    if (features.contains(Feature.HLS_TEMPLATE) && resource != null) {
        logcat?.append("HLS TEMPLATE: `$resource`")?.append('\n')
        factory = HlsTemplateDataSource.HlsTemplateDataSourceFactory(factory, resource, cacheKeyExtractor)
    }

    // support offline playback
    var handledOffline = false
    // A download for this key takes precedence over the playback cache. For SHLS, AUDIO_CLOUD and
    // NCG downloads the factory stays unchanged, but handledOffline is still set, so those
    // downloads get no cache at all. Download data that fails to parse as DownloadMeta falls into
    // the else branch and is read through the cache.
    if (features.contains(Feature.OFFLINE_PLAYBACK) && cacheKey != null) {
        DownloadManager.readOnlyDownloads[cacheKey]?.let { download ->
            logcat?.append("DOWNLOAD: `$download`")?.append('\n')

            // The download type comes from the request's stored bytes.
            factory = when (DownloadMeta.fromBytes(download.request.data)?.downloadType) {
                // 이 타입들은 캐시로 연결하지 않는다.
                DownloadType.SHLS,
                DownloadType.AUDIO_CLOUD,
                DownloadType.NCG,
                -> factory

                else -> {
                    createCacheDataSourceFactory(
                        id = cacheKey,
                        upstreamFactory = factory,
                        isPreview = features.contains(Feature.MEDIA_SEQUENCE_CACHE_KEY)
                    )
                }
            }
            // This is set whenever a download exists for the key, even when no cache layer was
            // added.
            handledOffline = true
        }
    }

    // support caching playback
    if (!handledOffline
        && features.contains(Feature.PLAYBACK_CACHE)
        && cacheKey != null
        && cacheReadAllowed
    ) {
        val mediaSequenceCacheKey = features.contains(Feature.MEDIA_SEQUENCE_CACHE_KEY)
        logcat?.append("CACHE: read=true, write=$cacheWriteAllowed, mediaSequenceCacheKey=$mediaSequenceCacheKey id=`$cacheKey`")
            ?.append('\n')
        // This layer wraps the resolvers, so the cache sees each DataSpec before the suffix is
        // appended and before the HLS sequence parameter is removed.
        factory = PrismPlayerCache.createCachedSourceFactory(
            context,
            cacheKey,
            factory,
            cacheWriteAllowed,
            dateLastModifiedMs,
            mediaSequenceCacheKey
        )
    }

    val params = mutableListOf<EventSnippet<String>>()

    // track filtering
    if (excludedTag != null) {
        logcat?.append("Exclusive MediaTag: $excludedTag")?.append('\n')
        params += TagExclusionFilter(excludedTag)
    }

    // A strictly increasing range is required. A range like 720..720, or a reversed one, adds no
    // filter.
    if (resolutionRange != null && resolutionRange.first < resolutionRange.last) {
        logcat?.append("Resolution Range: $resolutionRange")?.append('\n')
        params += PlaylistModifier.resolutionFilter(resolutionRange.first, resolutionRange.last)
    }

    // subtitle into manifest
    if (!mediaTexts.isNullOrEmpty()) {
        logcat?.append("Embedding Subtitles: $mediaTexts")?.append('\n')
        params += PlaylistModifier.insertSubtitles(mediaTexts)
    }

    // reorder of HLS variants
    if (features.contains(Feature.HLS_MANIFEST_REORDER) && preferredBitrate > 0L) {
        logcat?.append("HLS REORDER: $preferredBitrate")?.append('\n')
        params += PlaylistModifier.bringToTop(preferredVideoHeight, preferredBitrate)
    }

    // trick audio into video
    if (features.contains(Feature.TRICK_AUDIO_INTO_VIDEO)) {
        params += PlaylistModifier.trickAudioIntoVideo()
    }

    // The playlist layer wraps the cache, so stored playlists stay unmodified and the snippets run
    // on every read, in the order they were added above.
    if (params.isNotEmpty()) {
        // playlist 가공
        factory = PlaylistDataSource.Factory(factory, PlaylistMatchers.DEFAULT, null, params)
    }

    if (!dataInterceptors.isNullOrEmpty()) {
        logcat?.append("DATA Interceptors: $dataInterceptors")?.append('\n')
        // Each DRM entry is stored under its system id and overrides a userData entry with the
        // same key. Entries without a protection system all share the empty key, so the last one
        // wins.
        val userDataWithDrm = if (!protectionSystems.isNullOrEmpty()) {
            userData.toMutableMap().apply {
                protectionSystems.forEach { d ->
                    put(d.protectionSystem?.systemId ?: "", d)
                }
            }.toMap()
        } else {
            userData
        }

        // Each interceptor wraps the one before it, so the last one in the list is outermost.
        dataInterceptors.forEach {
            factory = DataInterceptorSource.Factory(
                factory,
                it,
                userData = userDataWithDrm
            )
        }
    }

    // LIVE GDA
    protectionSystems
        ?.firstOrNull { it.protectionSystem == ProtectionSystem.SECURE_LIVE_GDA || it.protectionSystem == ProtectionSystem.SECURE_LIVE_SMP }
        ?.let { d ->
            logcat?.append("LIVE GDA: $d")?.append('\n')
            // Only the first SECURE_LIVE_GDA or SECURE_LIVE_SMP entry is used. Wrapped last, this
            // resolver is outermost and rewrites each request before any other layer sees it.
            factory = ResolvingDataSource.Factory(
                factory,
                SecureLiveUriResolver(
                    context,
                    d
                )
            )
        }

    // The header and footer are logged at error level, and each collected line with z.
    if (logcat !== null && logcat.isNotEmpty()) {
        Logger.error("DataSources", "PIPE >>>")
        logcat.toString().lines().forEach {
            Logger.debug("DataSources", "  + $it")
        }
        Logger.error("DataSources", "<<<")
    }
    return factory
}

/**
 * resolver들을 순서대로 적용하여 [DataSpec]을 변형한다.
 *
 * @param resolvers 적용되고 있는 [ResolvingDataSource.Resolver] 리스트
 * @param dataSpec 전송할 데이터
 * @return 변경된 [DataSpec]
 */
private fun resolveDataSpec(resolvers: List<ResolvingDataSource.Resolver>, dataSpec: DataSpec): DataSpec =
    resolvers.fold(dataSpec) { spec, resolver -> resolver.resolveDataSpec(spec) }

/**
 * 트랙 id를 적용하기 위한 resolver를 반환한다.
 * - [multiTrackId]가 null이면 null을 반환
 */
@OptIn(UnstableApi::class)
private fun createTrackIdResolver(
    multiTrackId: String?,
    trackIdProvider: () -> String
): ResolvingDataSource.Resolver? = multiTrackId?.let {
    TrackIdPatternResolver(multiTrackId, trackIdProvider)
}

/**
 * When httpDataSourceBaseFactory is given, it replaces the created HTTP factory. The timeouts,
 * user agent, listener and Cronet flag then do not configure it, while HTTP_DUMP still wraps it.
 */
@OptIn(UnstableApi::class)
fun createBaseDataSourceFactory(
    context: Context,
    transferListener: TransferListener? = null,
    requestTimeoutMs: Int? = null,
    requestReadTimeoutMs: Int? = null,
    features: Set<Feature> = Feature.SUPPORTED_FEATURES,
    httpDataSourceBaseFactory: HttpDataSource.Factory? = null,
): DataSource.Factory {
    // Both timeouts default to 8000 ms when no value is given.
    val timeout = requestTimeoutMs ?: 8000
    val readTimeout = requestReadTimeoutMs ?: 8000
    // If reading the option throws, "PrismPlayer" is used as the user agent.
    val userAgent = runCatching { PrismPlayer.requireConfig.userAgent }
        .getOrDefault("PrismPlayer")
    // @formatter:off -----------------------------------------------------------------------   MODIFIERS: DataSourceFactory
    var factory: DataSource.Factory = httpDataSourceBaseFactory ?: DataSourceFactories.create(
        context,
        userAgent,
        transferListener,
        timeout,
        readTimeout,
        features.contains(Feature.CRONET_SUPPORT)
    )
    // @formatter:on ------------------------------------------------------------------------   MODIFIERS: DataSourceFactory

    if (features.contains(Feature.HTTP_DUMP)) {
        // HTTP 요청을 기록
        factory = factory.forensic(
            "@HTTP_DUMP",
            includes = emptyList(),
            excludes = emptyList()
        )
    }

    // DefaultDataSource handles local schemes such as file, asset and content itself and sends
    // network URIs to the factory built above.
    return DefaultDataSource.Factory(context, factory).setTransferListener(transferListener)
}

private fun buildCacheKey(uri: Uri): String =
    uri.buildUpon().clearQuery().toString()
