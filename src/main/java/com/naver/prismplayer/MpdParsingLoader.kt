/*
 * Turns the raw text of a staged source into play info and hands that to the wrapped loader. Text
 * wrapped in angle brackets is parsed as an MPD manifest on an IO thread. Text wrapped in braces
 * is read as live play info when it mentions live keys, and as VOD play info otherwise. Any other
 * source or text, or JSON that yields nothing, ends in an unsupported error.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.live.Live
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.dash.MPD
import com.naver.prismplayer.api.playinfo.dash.MPDParser
import com.naver.prismplayer.utils.startsAndEndsWith
import com.naver.prismplayer.utils.subscribeIo
import io.reactivex.Single
import io.reactivex.SingleEmitter

internal class MpdParsingLoader(
        private val baseLoader: MediaLoader2
) : MediaLoader2 {

    /**
     * Checks disposal both before and after parsing, so a cancelled subscriber gets no signal. A
     * null parse result becomes the unsupported error, which is forwarded to the emitter.
     */
    private fun parseMpd(text: String, emitter: SingleEmitter<MPD>) {
        if (emitter.isDisposed) return
        val mpd = MPDParser().parse("", text)

        if (!emitter.isDisposed) {
            mpd?.run {
                emitter.onSuccess(this)
            } ?: run {
                MediaLoader2.unsupportedError("MPD parsing Failed!!")
                        .subscribe({ }, { emitter.onError(it) })
            }
        }
    }

    private fun loadWithMpd(source: MediaSource2, param: MediaLoader2.Parameter, mpd: MPD): Single<Media> {
        // Only reached from load after the StagedMediaSource check, so this cast holds.
        val stagedSource = (source as StagedMediaSource)
        val params = PlayInfoParam(
                mpd,
                source.title,
                source.description,
                source.coverUrl,
                stagedSource.apiStage,
                stagedSource.label
        )
        return baseLoader.load(params, param)
    }

    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        if (source is StagedMediaSource) {
            val text = source.text.trim().toString()
            when {
                // XML text is parsed as an MPD manifest
                text.startsAndEndsWith("<", ">") -> {
                    return Single.create<MPD> { emitter ->
                        parseMpd(text, emitter)
                    }.subscribeIo()
                        .flatMap { mpd -> loadWithMpd(source, param, mpd) }
                }
                // JSON text is a live play info when it carries live keys, otherwise a VOD play info
                text.startsAndEndsWith("{", "}") -> {
                    // A failed live parse does not fall back to VOD; it falls through to the
                    // unsupported error.
                    if (text.contains("streamSeq") || text.contains("liveId")) {
                        Live.playInfoOf(text)?.let {
                            return baseLoader.load(LiveSource(it, source.title, source.description, source.coverUrl, source.apiStage, source.label), param)
                        }
                    } else {
                        // Only the first play info in the parsed list is used.
                        PlayInfo.from(text).getOrNull(0)?.let {
                            return baseLoader.load(PlayInfoParam(it, source.title, source.description, source.coverUrl, source.apiStage, source.label), param)
                        }
                    }
                }
            }
        }
        return MediaLoader2.unsupportedError()
    }
}
