package com.naver.prismplayer

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * [ProvidedSource]를 지원하는 로더입니다. [source]가 [ProvidedSource]가 아닌 경우 모든 호출이 [baseLoader]로 포워딩됩니다.
 */
internal class ResolvableSourceLoader(private val baseLoader: MediaLoader2) :
        MediaLoader2 {

    /**
     * [ProvidedSource]를 로드합니다.
     *
     * [ProvidedSource.sourceProvider]로 얻은 소스를 [baseLoader]로 로드합니다.
     */
    override fun load(source: MediaSource2, param: MediaLoader2.Parameter) =
            when (source) {
                is ProvidedSource -> Single
                        .just(source)
                        .map { source.getSource(it) }
                        .run {
                            // looper가 지정되지 않은 경우 기본 스케줄러를 사용합니다.
                            source.looper?.let { looper ->
                                subscribeOn(AndroidSchedulers.from(looper))
                            } ?: subscribeOn(Schedulers.io())
                        }
                        .flatMap { baseLoader.load(it, param) }

                else -> baseLoader.load(source, param)
            }
}
