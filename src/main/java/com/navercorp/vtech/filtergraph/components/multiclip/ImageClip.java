/*
 * Describes a still-image clip on top of MovieClip's value object. The constructor fixes start
 * time to 0, speed to 1, not reversed, volume to 0 and both audio fades to 0, and passes every
 * visual setting through unchanged. The audio getters throw UnsupportedOperationException, so
 * callers must test for ImageClip before asking for audio values, as AudioExtractorFactory does.
 * isSameTiming still works because it reads the fields directly. ImageClipBuilder reuses the base
 * builder's visual setters, and its build forwards them in constructor order.
 */
package com.navercorp.vtech.filtergraph.components.multiclip;

import android.net.Uri;

public class ImageClip extends MovieClip {

    @Override
    public long getAudioFadeInDuration() {
        throw new UnsupportedOperationException("ImageClip does not have audioFadeInDuration");
    }

    @Override
    public long getAudioFadeOutDuration() {
        throw new UnsupportedOperationException("ImageClip does not have audioFadeOutDuration");
    }

    /**
     * Exact class match, so an ImageClip never equals a plain MovieClip or a further subclass, and
     * MovieClip.equals rejects ImageClips from its side too.
     */
    @Override
    protected boolean isSameClass(MovieClip movieClip) {
        if (movieClip.getClass() == ImageClip.class) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Package-private, so clips come only from ImageClipBuilder; because speed is fixed at 1,
     * getTimelineDurationUs returns durationUs itself for any non-negative duration.
     */
    ImageClip(String UUID, Uri path, String mediaHash, long durationUs, Transition transition, int colorFilterType, Uri colorFilterPathUri, int colorFilterPercentage,
              int brightness, int exposure, int contrast, int saturation, int sharpness, int colorTemper, int scaleLimitType, float scale, int translateLimitType,
              float translateX, float translateY, float foregroundRotationAngle, int rotation, int ratio, int flip, int backgroundColor, int cropBackgroundMode, int blurRadiusInPixels, float blurScaleFactor) {
        super(UUID, path, mediaHash, 0, durationUs, 1f, false, transition,
                0, colorFilterType, colorFilterPathUri, colorFilterPercentage,
                brightness, exposure, contrast, saturation, sharpness, colorTemper,
                scaleLimitType, scale, translateLimitType, translateX, translateY,
                foregroundRotationAngle, rotation, ratio, flip, backgroundColor, cropBackgroundMode,
                blurRadiusInPixels, blurScaleFactor, 0, 0);
    }

    @Override
    public int getVolumePercentage() {
        throw new UnsupportedOperationException("ImageClip does not have volumePercentage");
    }

    public static final class ImageClipBuilder extends MovieClip.MovieClipBuilderBase<ImageClipBuilder, ImageClip> {
        public ImageClipBuilder(String uuid, Uri path, String mediaHash) {
            super(uuid, path, mediaHash);
        }

        @Override
        public ImageClip build() {
            // Runs the base hook before any field is read; durationUs stays at the base default of
            // -1 unless setDurationUs was called.
            prepareBuild();

            return new ImageClip(
                    uuid,
                    path,
                    mediaHash,
                    durationUs,
                    transition,
                    colorFilterType,
                    colorFilterPathUri,
                    colorFilterPercentage,
                    brightness,
                    exposure,
                    contrast,
                    saturation,
                    sharpness,
                    colorTemper,
                    scaleLimitType,
                    scale,
                    translateLimitType,
                    translateX,
                    translateY,
                    foregroundRotationAngle,
                    rotation,
                    ratio,
                    flip,
                    backgroundColor,
                    cropBackgroundMode,
                    blurRadiusInPixels,
                    blurScaleFactor
            );
        }
    }
}
