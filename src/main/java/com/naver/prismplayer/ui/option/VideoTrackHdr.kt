package com.naver.prismplayer.ui.option

import com.naver.prismplayer.HdrType
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.MimeTypes

/**
 * HDR type of a video track, read from its formats as HlsQuality derives its own: Dolby Vision when
 * the sample mime type or the codecs name it, otherwise none.
 */
internal val VideoTrack.hdrType: HdrType
    get() = if (sampleMimeType == "video/dolby-vision" ||
        MimeTypes.getTrackType(codecs) == "video/dolby-vision"
    ) {
        HdrType.DOLBY_VISION
    } else {
        HdrType.NONE
    }
