package com.naver.prismplayer

import io.reactivex.Single

/**
 * [MediaObservable]을 통해 미디어를 로드하는 로더입니다.
 *
 * 1. [delegateLoader]가 지정된 경우 해당 로더로 로딩합니다.
 * 2. [delegateLoader]가 지정되지 않은 경우 [source]의 로더를 추출하여 이 로더로 로딩합니다.
 * 3. 로더가 존재하지 않거나 미디어를 제공하지 않는 경우 지원되지 않는다는 에러를 반환합니다.
 *
 * @property delegateLoader 위임할 로더입니다. 없는 경우 [source]의 [LoaderMediaSource.loader]를 읽습니다.
 */
class AudioHistoryMediaLoader(private val delegateLoader: MediaObservable? = null) :
    MediaLoader2 {

    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        // A constructor-supplied loader takes precedence over the source's own loader.
        val loader = delegateLoader ?: (source as? LoaderMediaSource)?.loader
        // With no loader, or when observeMedia returns null, the load ends in an unsupported
        // error.
        loader?.observeMedia()?.let { return it }
        return MediaLoader2.unsupportedError()
    }
}
