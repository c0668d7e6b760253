/*
 * Empty package-private interface whose only content is the non-null-by-default annotation.
 */
package com.naver.prismplayer.media3.exoplayer.metadata;

import androidx.media3.common.util.NonNullApi;

@NonNullApi
interface MetadataMarker {
}
