/*
 * Computes width and height measure specs for a video view so that its size keeps the video's
 * aspect ratio within the parent's constraints. Both hints are unpacked into mode and size, and
 * the target size depends on which dimensions are EXACTLY. The result is repacked with the
 * original modes.
 */
package com.naver.prismplayer.utils;

import android.view.View.MeasureSpec;

import com.naver.prismplayer.logger.Logger;

import kotlin.Pair;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public final class VideoMeasure {

    /**
     * @return width and height measure specs as a pair
     */
    @NotNull
    public final static Pair<Integer, Integer> makeVideoMeasureSpecs(int videoWidth, int videoHeight,
                                                                     int widthHint, int heightHint) {
        // A zero or negative video size gives no aspect ratio, so the hints are logged and
        // returned unchanged.
        if (videoWidth <= 0 || videoHeight <= 0) {
            Logger.error("makeVideoMeasureSpec", "videoWidth = " + videoWidth + ", videoHeight = "
                    + videoHeight + " are not measurable ", null);
            return new Pair<>(widthHint, heightHint);
        }

        Pair<Integer, Integer> estimated;
        int widthMode = MeasureSpec.getMode(widthHint);
        int widthSize = MeasureSpec.getSize(widthHint);
        int heightMode = MeasureSpec.getMode(heightHint);
        int heightSize = MeasureSpec.getSize(heightHint);

        // Both dimensions exact: the parent's sizes win and the aspect ratio is ignored.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            estimated = new Pair<>(widthSize, heightSize);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            // Height follows width by the video ratio. A width of 1080 for a 1920x1080 video gives
            // 1080*1080/1920 = 607 by integer division, which an AT_MOST height then caps.
            int estimateHeight = widthSize * videoHeight / videoWidth;
            if (heightMode == MeasureSpec.AT_MOST) {
                estimateHeight = RangesKt.coerceAtMost(estimateHeight, heightSize);
            }
            estimated = new Pair<>(widthSize, estimateHeight);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            int estimateWidth = heightSize * videoWidth / videoHeight;
            if (widthMode == MeasureSpec.AT_MOST) {
                estimateWidth = RangesKt.coerceAtMost(estimateWidth, widthSize);
            }
            estimated = new Pair<>(estimateWidth, heightSize);
        } else {
            // Neither dimension exact: start from the video's own size and shrink it to fit each
            // AT_MOST bound in turn, height first, rescaling the other side each time. For
            // example, 1920x1080 under AT_MOST 960 wide gives 960x540; UNSPECIFIED leaves a side
            // alone.
            int estimateWidth = videoWidth;
            int estimateHeight = videoHeight;
            if (heightMode == MeasureSpec.AT_MOST && estimateHeight > heightSize) {
                estimateHeight = heightSize;
                estimateWidth = estimateHeight * estimateWidth / videoHeight;
            }
            if (widthMode == MeasureSpec.AT_MOST && estimateWidth > widthSize) {
                estimateWidth = widthSize;
                estimateHeight = videoHeight * estimateWidth / videoWidth;
            }
            estimated = new Pair<>(estimateWidth, estimateHeight);
        }

        // The original modes are kept, so an AT_MOST spec now carries the computed size as its
        // limit.
        return new Pair<>(MeasureSpec.makeMeasureSpec(estimated.getFirst(), widthMode),
                MeasureSpec.makeMeasureSpec(estimated.getSecond(), heightMode));
    }

}
