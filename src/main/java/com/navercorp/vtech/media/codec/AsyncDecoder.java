package com.navercorp.vtech.media.codec;

import com.navercorp.vtech.media.extractor.Sample;

/**
 * A decoder that pulls its samples and pushes its frames through a callback, on its own thread.
 */
public interface AsyncDecoder {

    interface Callback {
        void onError(AsyncDecoder decoder, CodecException e);

        void onOutputFormatChanged(AsyncDecoder decoder, FrameInfo frameInfo);

        /**
         * The next sample to decode; {@link Sample#eosSample()} ends the input.
         */
        Sample onSampleRequired(AsyncDecoder decoder);

        /**
         * A decoded frame, to close (or skip) when done; {@link Frame#eosFrame()} ends the output.
         */
        void onFrameAvailable(AsyncDecoder decoder, Frame frame);
    }

    void start();

    void stop();

    void release();
}
