/*
 * Empty package-private interface whose only content is the NonNullApi annotation.
 */
package com.naver.prismplayer.media3.extractor.wav;

import androidx.media3.common.util.NonNullApi;

@NonNullApi
/* package */ interface WavMarker {
}
