package com.navercorp.vtech.media.codec;

import com.navercorp.vtech.media.extractor.Sample;

/**
 * A decoder fed with samples and drained of frames, both without blocking: when it can't take a
 * sample or has no frame yet it throws {@link TryAgainException}. Sending {@link Sample#eosSample()}
 * ends the input; {@link Frame#eosFrame()} then ends the output.
 */
public interface Decoder {
    void sendSample(Sample sample) throws TryAgainException;

    Frame receiveFrame() throws TryAgainException;

    void flush();

    void release();
}
