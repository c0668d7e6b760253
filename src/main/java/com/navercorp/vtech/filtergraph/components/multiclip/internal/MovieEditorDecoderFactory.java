/*
 * Chooses the EditorDecoder for one PeriodReader. Reversed sources get an ImageSurfaceReader over
 * the same reader and texture. All others get a hardware surface decoder, built from the track
 * info and operating-rate selector and wrapped in MovieEditorDecoderImpl.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.graphics.SurfaceTexture;

import com.navercorp.vtech.media.codec.CodecException;
import com.navercorp.vtech.media.codec.Decoder;
import com.navercorp.vtech.media.codec.OperatingRateSelector;
import com.navercorp.vtech.media.codec.decoder.SurfaceHwDecoder;

class MovieEditorDecoderFactory {
    private final PeriodReader extractorSource;
    private final OperatingRateSelector operatingRateSelector;
    private final SurfaceTexture surfaceTexture;

    MovieEditorDecoderFactory(PeriodReader extractorSource,
                              OperatingRateSelector operatingRateSelector,
                              SurfaceTexture surfaceTexture) {

        this.extractorSource = extractorSource;
        this.operatingRateSelector = operatingRateSelector;
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * A CodecException from creating the hardware decoder propagates to the caller.
     */
    public EditorDecoder createDecoder() throws CodecException {
        // Must come first, because MovieEditorDecoderImpl throws IllegalArgumentException for a
        // reversed source.
        if (extractorSource.isReversed()) {
            return new ImageSurfaceReader(extractorSource, surfaceTexture);
        }

        Decoder decoder =
                SurfaceHwDecoder.newDecoder(extractorSource.getTrackInfo(),
                        operatingRateSelector,
                        surfaceTexture);
        return new MovieEditorDecoderImpl(extractorSource, decoder);
    }
}
