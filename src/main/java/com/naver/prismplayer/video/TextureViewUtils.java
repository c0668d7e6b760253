/*
 * Rotates a TextureView's content and computes the size a video should be laid out at inside a
 * view. getRotatedSurfaceTexture passes to applyRotation, which sets a rotate-then-rescale matrix
 * on the view and returns its SurfaceTexture. computeScaledSize reads no view state, mapping
 * sizes, a scale mode and a rotation to a width and height Pair; mode 1 and unlisted modes return
 * the view size.
 */
package com.naver.prismplayer.video;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import kotlin.Pair;

import androidx.annotation.NonNull;

public final class TextureViewUtils {

    public static final SurfaceTexture getRotatedSurfaceTexture(TextureView view, int rotation) {
        return applyRotation(view, rotation);
    }

    private static final SurfaceTexture applyRotation(TextureView view, int rotation) {
        Matrix matrix = new Matrix();
        float viewW = view.getWidth();
        float viewH = view.getHeight();

        // An unmeasured view or a whole-turn rotation, including -360 or 720, clears any earlier
        // transform instead of leaving a stale one.
        if (viewW == 0f || viewH == 0f || rotation % 360 == 0) {
            view.setTransform(null);
            return view.getSurfaceTexture();
        }

        if (viewW != 0f && viewH != 0f && rotation != 0) {
            float centerX = viewW / 2;
            float centerY = viewH / 2;

            // Rotating about the center swaps the bounds on a quarter turn; scaling by view size
            // over rotated size stretches them back over the view, e.g. 1920x1080 at 90 maps to
            // 1080x1920, giving scales 1.78 and 0.5625, while 180 gives 1 and 1.
            matrix.postRotate(rotation, centerX, centerY);

            RectF rectSrc = new RectF(0f, 0f, viewW, viewH);
            RectF rectDst = new RectF();
            matrix.mapRect(rectDst, rectSrc);

            float scaleX = viewW / rectDst.width();
            float scaleY = viewH / rectDst.height();

            matrix.postScale(scaleX, scaleY, centerX, centerY);
        }

        view.setTransform(matrix);

        return view.getSurfaceTexture();
    }

    @NonNull
    public static final Pair<Integer, Integer> computeScaledSize(
            int viewWidth,
            int viewHeight,
            int videoWidth,
            int videoHeight,
            float videoRatio,
            int scaleMode,
            int rotation
    ) {
        int vw = viewWidth;
        int vh = viewHeight;

        switch (scaleMode) {
            case 0:
                // Mode 0 keeps the video's shape: a relatively narrower video shrinks the width,
                // e.g. view 1920x1080 with video 1080x1920 gives width 1080*1080/1920 = 607.
                if (videoWidth * vh < videoHeight * vw) {
                    vw = (int) (((double) vh) * videoWidth / videoHeight);
                } else if (videoWidth * vh > videoHeight * vw) {
                    double extendRatio = 1.0d;
                    try {
                        extendRatio = ((double) videoHeight) / videoWidth;
                    } catch (Throwable ignored) {
                    }

                    // For a wider video the height shrinks to width*videoH/videoW, but on a
                    // quarter turn a landscape view shrinks its width instead; equal aspects pass
                    // through unchanged.
                    if (isQuarterTurn(rotation)) {
                        double viewRatio = ((double) viewWidth) / viewHeight;
                        if (viewRatio > 1) {
                            vw = (int) (extendRatio * vh);
                        } else {
                            vh = (int) ((1 / extendRatio) * vw);
                        }
                    } else {
                        vh = (int) (extendRatio * vw);
                    }
                }

                return new Pair<>(vw, vh);

            case 1:
                break;

            // Mode 2 covers the view and lets one side overflow: view 1080x1920 with video
            // 1920x1080 gives heightRatio 1.78, so width becomes 3413 while height stays 1920.
            case 2:
                double widthRatio = ((double) viewWidth) / videoWidth;
                double heightRatio = ((double) viewHeight) / videoHeight;

                // Quarter turns compare swapped view sides and write the other axis: a 1920x1080
                // video in a 1920x1080 view at 90 gives 1920x3413.
                if (isQuarterTurn(rotation)) {
                    widthRatio = ((double) viewHeight) / videoWidth;
                    heightRatio = ((double) viewWidth) / videoHeight;
                }

                if (isQuarterTurn(rotation)) {
                    if (widthRatio > heightRatio) {
                        vw = (int) (videoHeight * widthRatio);
                    } else {
                        vh = (int) (videoWidth * heightRatio);
                    }
                } else {
                    if (widthRatio > heightRatio) {
                        vh = (int) (videoHeight * widthRatio);
                    } else {
                        vw = (int) (videoWidth * heightRatio);
                    }
                }

                return new Pair<>(vw, vh);

            case 3:
                widthRatio = ((double) viewWidth) / videoWidth;
                heightRatio = ((double) viewHeight) / videoHeight;

                // video and view orientations differ: fit against the swapped view side
                if ((videoRatio < 1) != ((((double) viewWidth) / viewHeight) < 1)) {
                    // A portrait view 1080x1920 with a 1920x1080 video gives ratios 0.5625 and
                    // 1.78, so the result is 1920x1080, as if the view were turned.
                    if (widthRatio > heightRatio) {
                        vw = viewHeight;
                        vh = (int) (videoHeight * (((double) viewHeight) / videoWidth));
                    } else {
                        vw = (int) (videoWidth * (((double) viewWidth) / videoHeight));
                        vh = viewWidth;
                    }
                } else {
                    if (widthRatio > heightRatio) {
                        vh = (int) (videoHeight * widthRatio);
                    } else {
                        vw = (int) (videoWidth * heightRatio);
                    }
                }

                return new Pair<>(vw, vh);
        }

        return new Pair<>(vw, vh);
    }

    /**
     * Only exactly 90 or 270 count; -90 or 450 do not.
     */
    private static final boolean isQuarterTurn(int rotation) {
        return rotation == 90 || rotation == 270;
    }
}
