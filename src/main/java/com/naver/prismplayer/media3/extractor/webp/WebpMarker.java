package com.naver.prismplayer.media3.extractor.webp;

import com.naver.prismplayer.media3.common.util.ExperimentalMarker;

/**
 * Marker interface with no members, carrying only the experimental annotation.
 */
@ExperimentalMarker
/* package */ interface WebpMarker {
}
