/*
 * Picks a loader for a source by its type and runs it, always wrapped in a
 * MetadataOverridingLoader.
 */
package com.naver.prismplayer

import io.reactivex.Single

/**
 * [MediaSource]에 해당하는 적절한 로더로 라우팅하는 통합된 로더클래스입니다.
 */
open class MediaLoaderRouter : MediaLoader2 {

    /**
     * [MediaSource]로부터 [Media]를 로드합니다.
     *
     * 선택된 로더는 로드된 결과에 메타데이터를 덮는 [MetadataOverridingLoader]로 감싸서 사용합니다.
     */
    override fun load(
        source: MediaSource2,
        param: MediaLoader2.Parameter
    ): Single<Media> =
            when {
                // Branches are tried from top to bottom, so a source that matches several types
                // gets the first matching loader. Loaders built with this hand their inner sources
                // back to this router, and a fresh loader is created on every call.
                source is MediaWrapperSource -> MediaWrapperLoader()
                source is DownloadMediaSource -> DownloadSourceLoader()
                source is SecurePathSource -> DrmMediaLoader()
                source is ConcatenatedSource -> AudioCloudLegacyLoader(
                        this
                )
                source is WrappedMediaSource -> AdSnapshotLoader(
                        this
                )
                source is DetailedMediaSource -> SourceMediaLoader()
                source is TrimmedMedia -> ClippingMediaLoader(
                        this
                )
                source is FilteredMediaSource -> TransformingMediaLoader(
                        this
                )
                source is ProvidedSource -> ResolvableSourceLoader(
                        this
                )
                source is MediaStreamSource -> PlaylistMediaLoader()
                source is LoaderMediaSource -> AudioHistoryMediaLoader()
                // Sources of none of the listed types are sorted by URL: a recognized stream
                // protocol goes to UrlMediaLoader2, and anything that parses as UNKNOWN goes to
                // UrlMediaLoader.
                MediaStreamProtocol.fromString(source.url) != MediaStreamProtocol.UNKNOWN -> UrlMediaLoader2()
                else -> UrlMediaLoader()

            }.run {
                MetadataOverridingLoader(this).load(source, param)
            }
}
