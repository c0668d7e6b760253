package com.navercorp.vtech.media.codec;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * Fits an encoder format to what the chosen codec supports: a profile (with its level) or a
 * bitrate mode the codec doesn't offer is dropped, so the codec uses its default instead of
 * failing to configure.
 */
public final class EnvironmentSpecificConfig {

    private EnvironmentSpecificConfig() {
    }

    public static void apply(MediaCodecInfo codecInfo, MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime == null) {
            return;
        }
        MediaCodecInfo.CodecCapabilities capabilities;
        try {
            capabilities = codecInfo.getCapabilitiesForType(mime);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (format.containsKey(MediaFormat.KEY_PROFILE)) {
            int profile = format.getInteger(MediaFormat.KEY_PROFILE);
            boolean supported = false;
            for (MediaCodecInfo.CodecProfileLevel level : capabilities.profileLevels) {
                if (level.profile == profile) {
                    supported = true;
                    break;
                }
            }
            if (!supported) {
                format.removeKey(MediaFormat.KEY_PROFILE);
                format.removeKey(MediaFormat.KEY_LEVEL);
            }
        }
        MediaCodecInfo.EncoderCapabilities encoderCapabilities = capabilities.getEncoderCapabilities();
        if (encoderCapabilities != null && format.containsKey(MediaFormat.KEY_BITRATE_MODE)
                && !encoderCapabilities.isBitrateModeSupported(format.getInteger(MediaFormat.KEY_BITRATE_MODE))) {
            format.removeKey(MediaFormat.KEY_BITRATE_MODE);
        }
    }
}
