package com.navercorp.vtech.vodsdk.util.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * What the device's AVC codecs can do, by resolution level (1 HD 1280x720, 2 FHD 1920x1080, 3 QHD 2560x1440,
 * 4 UHD 3840x2160, as in MediaFileChecker).
 */
public final class CodecCapabilityChecker {
    private static final int[][] SIZES = {{0, 0}, {1280, 720}, {1920, 1080}, {2560, 1440}, {3840, 2160}};

    private CodecCapabilityChecker() {
    }

    /** The highest level that both an AVC encoder and an AVC decoder of this device support, or -1. */
    public static int getCalculatedDeviceMaximumSupportedResolution() {
        for (int level = SIZES.length - 1; level >= 1; level--) {
            if (supports(true, level, 1, 30f) && supports(false, level, 1, 30f)) {
                return level;
            }
        }
        return -1;
    }

    /**
     * Whether encoderCount encoders and decoderCount decoders of AVC can run at once at their levels and fps:
     * a codec of each kind must take the size and frame rate, and allow as many concurrent instances.
     */
    public static boolean isConcurrentVideoCodecInstancesSupported(int encoderCount, int encoderStreams, int encoderResolution,
                                                                   int decoderCount, int decoderStreams, int decoderResolution,
                                                                   float fps) {
        return supports(true, encoderResolution, encoderCount * encoderStreams, fps)
                && supports(false, decoderResolution, decoderCount * decoderStreams, fps);
    }

    private static boolean supports(boolean encoder, int level, int instances, float fps) {
        if (level < 1 || level >= SIZES.length) {
            return false;
        }
        int width = SIZES[level][0];
        int height = SIZES[level][1];
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() != encoder) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    continue;
                }
                MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(type);
                MediaCodecInfo.VideoCapabilities video = caps.getVideoCapabilities();
                if (video != null && caps.getMaxSupportedInstances() >= instances
                        && (video.areSizeAndRateSupported(width, height, fps)
                        || video.areSizeAndRateSupported(height, width, fps))) {
                    return true;
                }
            }
        }
        return false;
    }
}
