/*
 * Creates a hardware video decoder that outputs to a Surface made over the caller's
 * SurfaceTexture, and owns that Surface. A failed creation releases the Surface along with any
 * codec already made, and release() frees it after the codec. Frames are marked to render, and
 * SyncHwDecoder passes that flag to each frame.
 */
package com.navercorp.vtech.media.codec.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.navercorp.vtech.media.codec.CodecException;
import com.navercorp.vtech.media.codec.Decoder;
import com.navercorp.vtech.media.codec.OperatingRateSelector;
import com.navercorp.vtech.media.extractor.TrackInfo;

/**
 * A hardware video decoder that draws its frames into a SurfaceTexture: closing a frame draws it,
 * skipping it drops it.
 */
public final class SurfaceHwDecoder extends SyncHwDecoder {
    private final Surface surface;

    private SurfaceHwDecoder(MediaCodec codec, Surface surface) {
        super(codec, true);
        this.surface = surface;
    }

    public static Decoder newDecoder(TrackInfo trackInfo, OperatingRateSelector operatingRateSelector,
            SurfaceTexture surfaceTexture) throws CodecException {
        MediaCodec codec = null;
        // Made before the try so the catch can release it whichever step fails.
        Surface surface = new Surface(surfaceTexture);
        try {
            MediaFormat format = trackInfo.toMediaFormat();
            // The operating-rate key exists from API 23 (M) on, so older devices configure without
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                format.setInteger(MediaFormat.KEY_OPERATING_RATE, operatingRateSelector.getOperatingRate(trackInfo));
            }
            codec = MediaCodec.createDecoderByType(trackInfo.getMime());
            codec.configure(format, surface, null, 0);
            codec.start();
            return new SurfaceHwDecoder(codec, surface);
        } catch (Exception e) {
            // Null when createDecoderByType itself threw.
            if (codec != null) {
                codec.release();
            }
            surface.release();
            throw new CodecException("can't create a decoder for " + trackInfo, e);
        }
    }

    @Override
    public void release() {
        try {
            super.release();
        } finally {
            // In finally so the Surface is freed even if stopping or releasing the codec throws.
            surface.release();
        }
    }
}
