package com.naver.prismplayer.media3.exoplayer.metadata;

import com.naver.prismplayer.media3.common.util.d0_2;

/**
 * Declares no members and is package-private, so only this package can refer to it.
 */
@d0_2
interface MetadataMarker {
}
