/*
 * Pull-style decoder contract: nextFrame may throw TryAgainException, seekTo and setPeriod
 * reposition, and release lets callers choose whether to free the extractor and the decoder.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import com.navercorp.vtech.media.codec.Frame;
import com.navercorp.vtech.media.codec.TryAgainException;
import com.navercorp.vtech.vodsdk.previewer.Timeline;

public interface MovieEditorDecoder {
    Frame nextFrame() throws TryAgainException;
    void seekTo(long ptsInTimelineUs, int mode);
    void release(boolean releaseExtractor, boolean releaseDecoder);
    void setPeriod(Timeline.Period2 period);
}
