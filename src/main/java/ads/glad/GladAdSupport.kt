package ads.glad

import com.naver.prismplayer.Feature
import com.naver.prismplayer.Media
import com.naver.prismplayer.e2_2
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.videoadvertise.f_2
import com.naver.prismplayer.videoadvertise.h_2
import com.naver.prismplayer.videoadvertise.m_2
import com.naver.prismplayer.w0_2
import java.util.concurrent.atomic.AtomicBoolean

private const val GLAD_LOADER_CLASS_NAME = "com.naver.prismplayer.glad.GladAdLoader"

private val gladAvailable = AtomicBoolean(true)

private val gladChecked = AtomicBoolean(false)

fun Media.withGladAdParams(): Media {
    return if (e2_2.d(q()) && q()?.i() == null) {
        a()
            .o(
                q()?.copy(
                    adInfo = f_2(
                        extras = buildGladParams(this)
                    )
                )
            )
            .build()
    } else {
        this
    }
}

fun createGladLoader(adSettings: m_2): h_2? {
    if (!isGladAvailable()) {
        return null
    }
    // Any reflection failure, or an instance that is not h_2, yields null. The class needs a
    // public constructor taking one m_2.
    return runCatching {
        Class.forName(GLAD_LOADER_CLASS_NAME)
            .getConstructor(m_2::class.java)
            .newInstance(adSettings) as? h_2
    }.getOrNull()
}

fun buildGladParams(media: Media): Map<String, Any> {
    return mutableMapOf<String, Any>().apply {
        this["tid"] = media.t().S()
        this["vid"] = media.t().G()
        // A media where E() is false sends l() divided by 1000 as text, e.g. 12500 becomes "12.5".
        this["pt"] = if (media.E()) "-1" else (media.l() / 1000F).toString()
        this["pid"] = PrismPlayer.a.a().e()
        this["lo"] =
            if (w0_2.a(Feature.GAUDIO_AUDIO_PROCESSOR, media.n())) "Y" else "N"
        this["sid"] = media.t().Q().toString()
        this["pcmo"] = "mo"
    }
}

// The GLAD loader is an optional module; its presence is checked once.
fun isGladAvailable(): Boolean {
    if (gladChecked.compareAndSet(false, true)) {
        // runCatching counts any Throwable from the lookup as unavailable, not only a missing
        // class.
        val available = runCatching { Class.forName(GLAD_LOADER_CLASS_NAME) }.getOrNull() != null
        gladAvailable.set(available)
    }
    return gladAvailable.get()
}
