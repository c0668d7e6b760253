package com.navercorp.vtech.media.codec.decoder;

import android.media.MediaCodec;

import com.navercorp.vtech.media.codec.Decoder;
import com.navercorp.vtech.media.extractor.TrackInfo;

import java.io.IOException;

/**
 * A hardware decoder whose frames hold the decoded data in byte buffers (PCM for audio).
 */
public final class ByteBufferHwDecoder extends SyncHwDecoder {

    private ByteBufferHwDecoder(MediaCodec codec) {
        super(codec, false);
    }

    /**
     * A started decoder for the track; failing to create or configure the codec throws
     * IllegalStateException.
     */
    public static Decoder newDecoder(TrackInfo trackInfo) {
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(trackInfo.getMime());
            codec.configure(trackInfo.toMediaFormat(), null, null, 0);
            codec.start();
            return new ByteBufferHwDecoder(codec);
        } catch (IOException | RuntimeException e) {
            if (codec != null) {
                codec.release();
            }
            throw new IllegalStateException("can't create a decoder for " + trackInfo, e);
        }
    }
}
