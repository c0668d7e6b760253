/*
 * Callback through which the queued renderer hands each dispatched Metadata batch to its consumer.
 */
package com.naver.prismplayer.media3.exoplayer.metadata;

import androidx.media3.common.Metadata;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}
