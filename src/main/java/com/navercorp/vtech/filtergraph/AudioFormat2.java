/*
 * Audio link format: holds the channel count, sample rate and bits per sample next to the MIME
 * type kept by MediaFormat2. All of them are fixed at construction, and none is checked.
 */
package com.navercorp.vtech.filtergraph;

/**
 * Format of an audio link.
 */
public class AudioFormat2 extends MediaFormat2 {
    private final int channelCount;
    private final int sampleRate;
    private final int bitsPerSample;

    public AudioFormat2(String mimeType, int channelCount, int sampleRate, int bitsPerSample) {
        super(mimeType);
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }
}
