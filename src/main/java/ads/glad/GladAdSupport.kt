package ads.glad

import com.naver.prismplayer.Feature
import com.naver.prismplayer.Media
import com.naver.prismplayer.containsFeature
import com.naver.prismplayer.isGladProvider
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.videoadvertise.AdController
import com.naver.prismplayer.videoadvertise.AdInfo2
import com.naver.prismplayer.videoadvertise.AdLoader
import java.util.concurrent.atomic.AtomicBoolean

private const val GLAD_LOADER_CLASS_NAME = "com.naver.prismplayer.glad.GladAdLoader"

private val gladAvailable = AtomicBoolean(true)

private val gladChecked = AtomicBoolean(false)

fun Media.withGladAdParams(): Media {
    return if (mediaAdRequest.isGladProvider() && mediaAdRequest?.adInfo == null) {
        toBuilder()
            .setMediaAdRequest(
                mediaAdRequest?.copy(
                    adInfo = AdInfo2(
                        extras = buildGladParams(this)
                    )
                )
            )
            .build()
    } else {
        this
    }
}

fun createGladLoader(adSettings: AdController): AdLoader? {
    if (!isGladAvailable()) {
        return null
    }
    // Any reflection failure, or an instance that is not AdLoader, yields null. The class needs a
    // public constructor taking one AdController.
    return runCatching {
        Class.forName(GLAD_LOADER_CLASS_NAME)
            .getConstructor(AdController::class.java)
            .newInstance(adSettings) as? AdLoader
    }.getOrNull()
}

fun buildGladParams(media: Media): Map<String, Any> {
    return mutableMapOf<String, Any>().apply {
        this["tid"] = media.mediaMeta.transactionId
        this["vid"] = media.mediaMeta.videoId ?: ""
        // A media that is not live sends its duration divided by 1000 as text, e.g. 12500 becomes "12.5".
        this["pt"] = if (media.isLive) "-1" else (media.durationInMsec / 1000F).toString()
        this["pid"] = PrismPlayer.requireConfig.preference.playerId
        this["lo"] =
            if (Feature.GAUDIO_AUDIO_PROCESSOR.containsFeature(media.features)) "Y" else "N"
        this["sid"] = media.mediaMeta.serviceId.toString()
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
