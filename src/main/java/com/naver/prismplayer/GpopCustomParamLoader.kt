/*
 * Routes each MediaSource2 to a loader chosen by its runtime type and wraps that loader in
 * MetadataOverridingLoader. Types with no match fall back to the parent router. The first load on
 * an instance also waits for Gpop.load(), and every resulting Media is passed through
 * withGladAdParams.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.Gpop
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import ads.glad.GladAdSource
import ads.glad.GladMediaLoader
import ads.glad.withGladAdParams
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicBoolean

open class GpopCustomParamLoader(private val config: MediaConverter? = null) : MediaLoaderRouter() {

    /**
     * Flips once per instance, so only one request ever waits on Gpop.
     */
    private val didOnce = AtomicBoolean(false)

    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        // Branches are tried in order, so a source that matches several types gets the first
        // listed loader. Some loaders receive this router itself.
        val loader: MediaLoader2? = when (source) {
            is ApiMediaSource -> ApiMediaLoader(config)
            is StagedMediaSource -> MpdParsingLoader(this)
            is LiveMediaRequest -> LiveMediaLoader()
            is PlayInfoParam -> PlayInfoMediaLoader()
            is LiveSource -> LiveSourceMediaLoader()
            is DrmSource -> ProtectedMediaLoader(this)
            is AudioPlayHistorySource -> AudioAnalyticsSourceLoader(this)
            is AudioCloudSource -> AudioSourceLoader()
            is GladAdSource -> GladMediaLoader(this)
            is PartnerMediaSource -> AudioTokenSourceLoader()
            else -> null
        }
        val mediaSingle = if (loader != null) {
            MetadataOverridingLoader(loader).load(source, param)
        } else {
            super.load(source, param)
        }
        // compareAndSet lets exactly one caller win, even across threads. That caller's media is
        // emitted only once Gpop.load() also succeeds, and the Gpop value is dropped.
        var mediaSingleObservable = if (didOnce.compareAndSet(false, true)) {
            // Gpop is loaded together with the first request only
            mediaSingle.subscribeIoObserveMainFlowable()
                .zipWith(Gpop.load(), { media, _ -> media })
        } else {
            mediaSingle.subscribeIoObserveMainFlowable()
        }

        return mediaSingleObservable.map { media -> media.withGladAdParams() }
    }
}
