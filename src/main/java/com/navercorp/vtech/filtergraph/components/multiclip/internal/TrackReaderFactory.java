/*
 * Picks the reader for a clip source: silent sources get a SilentAudioReader, and others a
 * DecodingTrackReader with a new ByteBufferHwDecoder built from the first selected track's info,
 * on every call.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import com.navercorp.vtech.media.codec.Decoder;
import com.navercorp.vtech.media.codec.decoder.ByteBufferHwDecoder;

class TrackReaderFactory {
    private final ClipSource source;

    TrackReaderFactory(ClipSource extractor) {
        source = extractor;
    }

    public SourceReader createReader() {
        if (source.isSilent()) {
            return new SilentAudioReader(source);
        } else {
            Decoder decoder = ByteBufferHwDecoder.newDecoder(source.getFirstTrackInfo());
            return new DecodingTrackReader(source, decoder);
        }
    }
}
