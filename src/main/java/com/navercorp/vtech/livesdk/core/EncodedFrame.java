/*
 * Carries only the presentation time of an encoded frame as a FrameInfo2, with equality, hashing
 * and toString based on that one field.
 */
package com.navercorp.vtech.livesdk.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EncodedFrame implements FrameInfo2 {
    public final long ptsUs;

    @Override
    public long getPtsUs() {
        return this.ptsUs;
    }

    /**
     * Encoded data gives no duration, so callers may use only getPtsUs; every call to this method
     * throws.
     */
    @Override
    public long getDurationUs() {
        throw new UnsupportedOperationException("duration can't be found in encoded frame");
    }

    public EncodedFrame(long ptsUs) {
        this.ptsUs = ptsUs;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EncodedFrame)) {
            return false;
        } else {
            EncodedFrame that = (EncodedFrame)other;
            return this.ptsUs == that.ptsUs;
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals: frames with the same ptsUs always hash alike.
        return Long.hashCode(this.ptsUs);
    }

    @Override
    @NotNull
    public String toString() {
        return "NeloEncodedFrame(ptsUs=" + this.ptsUs + ')';
    }
}
