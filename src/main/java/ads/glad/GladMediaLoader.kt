/*
 * Decorates another MediaLoader2 so that a GladAdSource is loaded through its base source and the
 * loaded media gets a GLAD ad request, while other sources go straight to the base loader. If the
 * GLAD loader class is missing, the base source loads without ad data.
 */
package ads.glad

import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaAdRequest
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaSource2
import com.naver.prismplayer.videoadvertise.AdInfo2
import io.reactivex.Single

class GladMediaLoader(
    val baseLoader: MediaLoader2
) : MediaLoader2 {

    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        if (source !is GladAdSource) {
            return baseLoader.load(source, param)
        }
        if (!isGladAvailable()) {
            return baseLoader.load(source.baseSource, param)
        }

        val gladAdParams = source.gladAdParams
        // The ad params are built from the loaded media, so duration, ids and features reflect
        // what the base loader returned.
        return baseLoader.load(source.baseSource, param)
            .map { media ->
                media.toBuilder()
                    .setMediaAdRequest(
                        MediaAdRequest(
                            adSystem = "GLAD",
                            adInfo = AdInfo2(
                                extras = buildGladParams(media)
                            ),
                            adUnitParams = gladAdParams
                        )
                    )
                    .build()
            }
    }
}
