/*
 * Describes one block of PCM audio as a FrameInfo2: a presentation time plus the sample rate,
 * channel count, byte size and sample width that together give its duration. Equality and hashing
 * cover all five fields, so frames compare as plain values.
 */
package com.navercorp.vtech.livesdk.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NeloAudioFrame implements FrameInfo2 {
    public final long ptsUs;
    public final int sampleRate;
    public final int channelCount;
    public final int bufferSize;
    /**
     * Used in getDurationUs as a divisor factor, where it acts as bytes per sample per channel.
     */
    public final int encoding;

    @Override
    public long getPtsUs() {
        return this.ptsUs;
    }

    @Override
    public long getDurationUs() {
        // Bytes * 1e6 / (rate * channels * width): 4096 bytes at 44100 Hz, 2 channels and 2 bytes
        // gives 4096000000 / 176400 = 23219 us. The numerator is widened to long because 4096 *
        // 1000000 already exceeds the int range. A zero factor throws ArithmeticException.
        return ((long)this.bufferSize * (long)1000000) / (long)(this.sampleRate * this.channelCount * encoding);
    }

    public NeloAudioFrame(long ptsUs, int sampleRate, int channelCount, int bufferSize, int encoding) {
        this.ptsUs = ptsUs;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bufferSize = bufferSize;
        this.encoding = encoding;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NeloAudioFrame)) {
            return false;
        } else {
            NeloAudioFrame that = (NeloAudioFrame)other;
            if (this.ptsUs != that.ptsUs) {
                return false;
            } else if (this.sampleRate != that.sampleRate) {
                return false;
            } else if (this.channelCount != that.channelCount) {
                return false;
            } else if (this.bufferSize != that.bufferSize) {
                return false;
            } else {
                return this.encoding == that.encoding;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, using the 31 multiplier, so equal
        // frames always hash alike.
        int result = Long.hashCode(this.ptsUs);
        result = result * 31 + Integer.hashCode(this.sampleRate);
        result = result * 31 + Integer.hashCode(this.channelCount);
        result = result * 31 + Integer.hashCode(this.bufferSize);
        result = result * 31 + Integer.hashCode(this.encoding);
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "NeloAudioFrame(ptsUs=" + this.ptsUs + ", sampleRate=" + this.sampleRate + ", channelCount=" + this.channelCount + ", bufferSize=" + this.bufferSize + ", encoding=" + this.encoding + ')';
    }
}
