/*
 * Contract for an audio sink that is configured by channel count, encoding and sample rate, then
 * fed ByteBuffers.
 */
package com.naver.prismplayer.player;

import java.nio.ByteBuffer;

import androidx.annotation.NonNull;

public interface AudioSink2 {
    void configure(int channelCount, int encoding, int sampleRate);

    void release();

    void write(@NonNull ByteBuffer data);
}
