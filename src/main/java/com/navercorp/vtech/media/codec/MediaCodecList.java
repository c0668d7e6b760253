package com.navercorp.vtech.media.codec;

import android.media.MediaCodecInfo;
import android.os.Build;

/**
 * Finds codecs by MIME type among the device's codecs.
 */
public final class MediaCodecList {
    private final MediaCodecInfo[] codecInfos;

    private MediaCodecList(MediaCodecInfo[] codecInfos) {
        this.codecInfos = codecInfos;
    }

    public static MediaCodecList createAllCodecs() {
        return new MediaCodecList(new android.media.MediaCodecList(android.media.MediaCodecList.ALL_CODECS).getCodecInfos());
    }

    /**
     * The name of the first encoder for mime, or null when there is none.
     */
    public String findEncoderForMime(String mime) {
        for (MediaCodecInfo info : codecInfos) {
            if (info.isEncoder() && supports(info, mime)) {
                return info.getName();
            }
        }
        return null;
    }

    /**
     * The name of the first hardware encoder for mime, or of any encoder when there is none.
     */
    public String findHwEncoderForMime(String mime) {
        for (MediaCodecInfo info : codecInfos) {
            if (info.isEncoder() && supports(info, mime) && isHardware(info)) {
                return info.getName();
            }
        }
        return findEncoderForMime(mime);
    }

    /**
     * The name of the first software encoder for mime, or of any encoder when there is none.
     */
    public String findSwEncoderForMime(String mime) {
        for (MediaCodecInfo info : codecInfos) {
            if (info.isEncoder() && supports(info, mime) && !isHardware(info)) {
                return info.getName();
            }
        }
        return findEncoderForMime(mime);
    }

    private static boolean supports(MediaCodecInfo info, String mime) {
        for (String type : info.getSupportedTypes()) {
            if (type.equalsIgnoreCase(mime)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHardware(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isHardwareAccelerated();
        }
        String name = info.getName().toLowerCase();
        return !name.startsWith("omx.google.") && !name.startsWith("c2.android.");
    }
}
