/*
 * Turns player option values into OptionDisplayName text. Playback speed, detail-track choice,
 * video quality, subtitle track and scale mode each have a method that picks localized strings and
 * fills the display text plus up to two labels. The factory keeps no state, so each result depends
 * only on the arguments and the Context. The class is open, so single methods can be overridden.
 */
package com.naver.prismplayer.ui.option

import android.content.Context
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.ui.R
import java.util.Locale
import kotlin.math.roundToInt

open class OptionDisplayNameFactory : OptionFactory {

    companion object {
        const val hdHeight = 720
        const val fullHdHeight = 1080
        const val ultraHdHeight = 2160
        /**
         * Frame rates of 48 or more have their rounded value appended to the quality name; for
         * example, 59.94 becomes "60".
         */
        const val highFrameRate = 48f
        private const val autoType = "auto"
        private const val sttType = "stt"
        private const val fanType = "fan"
    }

    override fun createQualityOption(context: Context, speed: Int): OptionDisplayName {
        // speed is in hundredths. For example, 150 gives "1.5배", 200 gives "2배", and 125 gives
        // "1.25배".
        var speedText =
                if (speed % 100 == 0) {
                    (speed / 100).toString() + "배"
                } else {
                    (speed / 100f).toString() + "배"
                }
        // Only exactly 100 produces "1배", which is replaced by the localized normal-speed string.
        if (speedText == "1배") {
            speedText = context.getString(R.string.prismplayer_settings_speed_normal)
        }

        return OptionDisplayName(speedText)
    }

    override fun createDetailTrackOption(context: Context,
            detailTrackOption: DetailTrackOption): OptionDisplayName {
        return OptionDisplayName(detailTrackOption.getTitle(context), detailTrackOption.getLabel(context))
    }

    override fun createQualityTrackOption(context: Context, quality: VideoQuality2?): OptionDisplayName {
        if (quality == null) return OptionDisplayName("")
        // A zero bitrate is shown only as the localized auto-quality text, with no labels.
        if (quality.bitrate == 0) {
            return OptionDisplayName(context.getString(R.string.prismplayer_settings_quality_auto))
        }

        val resolution =
                when {
                    // Checked from the top: 2160 or more is UHD, 720 to 2159 is HD, and below 720
                    // gets no label, so 1080 becomes HD.
                    quality.resolution >= ultraHdHeight -> context.getString(R.string.prismplayer_settings_quality_uhd)
                    quality.resolution >= hdHeight -> context.getString(R.string.prismplayer_settings_quality_hd)
                    else -> ""
                }

        val hdr =
                if (!quality.hdrType.isHdr() || quality.hdrType === HdrType.DOLBY_VISION) "" else "HDR"
        val frameRate =
                if (quality.frameRate >= highFrameRate) quality.frameRate.roundToInt().toString() else ""
        // For example, a "1080p" quality at 60 fps with a non-Dolby HDR type gives text "1080p60"
        // with labels HD and HDR.
        return OptionDisplayName(quality.displayName + frameRate, resolution, hdr)
    }

    override fun createTrackOption(context: Context, track: MediaText?): OptionDisplayName {
        return if (track == null) {
            OptionDisplayName(context.getString(R.string.prismplayer_settings_subtitle_nosub))
        } else {
            // The space is added only when subLabel exists, so a null subLabel leaves no trailing
            // space.
            val subLabel = track.subLabel?.let { " $it" }.orEmpty()
            val displayName = track.displayName + subLabel
            // Lowercasing with Locale.US makes matching case-insensitive and independent of the
            // device locale. A null type falls through to the plain name.
            when (track.type?.lowercase(Locale.US)) {
                autoType -> {
                    OptionDisplayName(displayName +
                            " (${context.getString(R.string.prismplayer_settings_subtitle_auto_generated)})")
                }
                sttType -> {
                    OptionDisplayName(displayName +
                            " (${context.getString(R.string.prismplayer_settings_subtitle_auto_generated)})")
                }
                fanType -> {
                    // A null fanName leaves the text ending in "-Fan.".
                    OptionDisplayName(displayName +
                            "-Fan." + track.fanName.orEmpty())
                }
                else -> {
                    OptionDisplayName(displayName)
                }
            }
        }
    }

    override fun createSubtitleOption(context: Context, scaleMode: Int): OptionDisplayName {
        // Only 0 maps to aspect-fit text; every other value, negatives included, maps to
        // aspect-fill.
        val displayName = if (scaleMode == 0) {
            context.getString(R.string.prismplayer_settings_aspectfit)
        } else {
            context.getString(R.string.prismplayer_settings_aspectfull)
        }
        return OptionDisplayName(displayName)
    }
}
