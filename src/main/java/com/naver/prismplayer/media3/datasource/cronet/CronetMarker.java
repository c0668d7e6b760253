/*
 * Declares an empty package-private interface carrying the NonNullApi annotation.
 */
package com.naver.prismplayer.media3.datasource.cronet;

import androidx.media3.common.util.NonNullApi;

@NonNullApi
/* package */ interface CronetMarker {
}
