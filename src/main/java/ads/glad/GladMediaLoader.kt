package ads.glad

import com.naver.prismplayer.Media
import com.naver.prismplayer.b2_2
import com.naver.prismplayer.s3_2
import com.naver.prismplayer.u1_2
import com.naver.prismplayer.videoadvertise.f_2
import io.reactivex.i0_2

class GladMediaLoader(
    val baseLoader: u1_2
) : u1_2 {

    override fun load(source: s3_2, param: u1_2.c_2): i0_2<Media> {
        // Only a GladAdSource gets ad parameters; every other source passes through unchanged.
        if (source !is GladAdSource) {
            return baseLoader.load(source, param)
        }
        // Without the optional module, the unwrapped base source loads with no ad data.
        if (!isGladAvailable()) {
            return baseLoader.load(source.baseSource, param)
        }

        val gladAdParams = source.gladAdParams
        // Extras are built from the loaded media rather than from the source.
        return baseLoader.load(source.baseSource, param)
            .s0 { media ->
                media.a()
                    .o(
                        b2_2(
                            provider = "GLAD",
                            adInfo = f_2(
                                extras = buildGladParams(media)
                            ),
                            adsParams = gladAdParams
                        )
                    )
                    .build()
            }
    }
}
