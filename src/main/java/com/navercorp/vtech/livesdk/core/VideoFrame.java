/*
 * Frame timing value holding a presentation time in microseconds and a frame rate; frames are
 * compared and hashed by both fields.
 */
package com.navercorp.vtech.livesdk.core;

public final class VideoFrame implements FrameInfo2 {
    public final long ptsUs;
    public final int fps;

    public VideoFrame(long ptsUs, int fps) {
        this.ptsUs = ptsUs;
        this.fps = fps;
    }

    @Override
    public long getPtsUs() {
        return this.ptsUs;
    }

    @Override
    public long getDurationUs() {
        // The duration is one second divided by fps with integer truncation, e.g. 30 fps gives
        // 33333 microseconds; an fps of 0 throws ArithmeticException.
        return 1000000L / (long)fps;
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof VideoFrame)) {
            return false;
        } else {
            VideoFrame frame = (VideoFrame)other;
            if (this.ptsUs != frame.ptsUs) {
                return false;
            } else {
                return this.fps == frame.fps;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines both fields with the usual 31 multiplier, so frames that are equal under equals
        // get equal hashes.
        int hash = Long.hashCode(this.ptsUs);
        return hash * 31 + Integer.hashCode(this.fps);
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public String toString() {
        return StringBuilderFactory.startBuilder("NeloVideoFrame(ptsUs=").append(this.ptsUs).append(", fps=").append(this.fps).append(')').toString();
    }
}
