package com.naver.prismplayer.media3.datasource.cronet;

import com.naver.prismplayer.media3.common.util.ExperimentalMarker;

/**
 * An empty interface that carries only the ExperimentalMarker annotation.
 */
@ExperimentalMarker
/* package */ interface CronetMarker {
}
