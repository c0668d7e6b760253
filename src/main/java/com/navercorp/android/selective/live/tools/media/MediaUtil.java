/*
 * Reads a video's width, height and rotation with MediaMetadataRetriever and returns its displayed
 * width-to-height ratio. When that ratio is within 0.5% of one of four common ratios, the common
 * ratio is returned instead. The retriever is released on every path, including when parsing
 * throws.
 */
package com.navercorp.android.selective.live.tools.media;

import android.graphics.Point;
import android.media.MediaMetadataRetriever;

public class MediaUtil {

    public static float getRatio(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri);
            String widthByStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightByStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Missing or non-numeric metadata makes parseInt throw NumberFormatException; the
            // finally block still releases the retriever.
            int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            Point size = new Point(Integer.parseInt(widthByStr), Integer.parseInt(heightByStr));
            // isTwist is true for 0 or 180 degrees; otherwise width and height swap, so 1920x1080
            // at rotation 90 gives 1080/1920 = 0.5625.
            boolean isTwist = (rotation % 180 == 0);
            float videoW = isTwist ? size.x : size.y;
            float videoH = isTwist ? size.y : size.x;
            float actualVideoRatio = videoW / videoH;

            // snap to 16:9, 9:16, 4:5 or 1:1 when close enough
            if (isSameRatio(actualVideoRatio, 1.7777778F)) {
                return 1.7777778F;
            } else if (isSameRatio(actualVideoRatio, 0.5625F)) {
                return 0.5625F;
            } else if (isSameRatio(actualVideoRatio, 0.8F)) {
                return 0.8F;
            } else if (isSameRatio(actualVideoRatio, 1.0F)) {
                return 1.0F;
            } else {
                return actualVideoRatio;
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static boolean isSameRatio(float ratio1, float ratio2) {
        final double discrepancy = 0.005; //0.5%
        // This is a relative difference, not an absolute one: 1.78 against 1.7777778 is off by
        // 0.00125 and matches, while 1.79 is off by about 0.0069 and does not.
        float discrepancyPercentage = ((ratio1 - ratio2) / ratio2);

        return Math.abs(discrepancyPercentage) <= discrepancy;
    }
}
