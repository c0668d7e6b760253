/*
 * Holds the settings of one clip in an editing timeline as a value object: the source Uri and
 * hash, the trimmed range (startTimeUs, durationUs), playback speed and direction, an optional
 * transition, audio volume and fades, and a set of colour, transform, background and blur values.
 * Instances are made only through builders. MovieClipBuilderBase carries the shared visual
 * settings with their defaults behind a self-typed fluent API, and MovieClipBuilder adds timing
 * and volume before build copies everything into the package-private constructor. equals combines
 * isSameClass, uuid and path, isSameTiming and the visual fields, while hashCode hashes a subset
 * of them.
 */
package com.navercorp.vtech.filtergraph.components.multiclip;

import android.net.Uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MovieClip {

    public long getAudioFadeInDuration() {
        return audioFadeInDuration;
    }

    public long getAudioFadeOutDuration() {
        return audioFadeOutDuration;
    }

    /**
     * Compares only the timing and audio fields plus the transition; null returns false, and a
     * null transition matches only another null one. Fields are read directly rather than through
     * getters, so this also works for ImageClip, whose audio getters throw.
     */
    public boolean isSameTiming(final MovieClip movieClip) {
        if (movieClip == null) {
            return false;
        } else {
            if (startTimeUs == movieClip.startTimeUs &&
                    durationUs == movieClip.durationUs &&
                    speedRate == movieClip.speedRate &&
                    reversed == movieClip.reversed &&
                    (transition!=null?(transition.equals(movieClip.transition)):(movieClip.transition==null)) &&
                    (volumePercentage == movieClip.volumePercentage) &&
                    (audioFadeInDuration == movieClip.audioFadeInDuration) &&
                    (audioFadeOutDuration == movieClip.audioFadeOutDuration)
            ) {
                return true;
            }
            return false;
        }
    }

    /**
     * Exact class test that equals depends on: a subclass that does not override it finds no
     * instance equal to it except itself, since its own class is not MovieClip.class.
     */
    protected boolean isSameClass(MovieClip movieClip) {
        if (movieClip.getClass() == MovieClip.class) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Package-private; the argument order must match the builders' build calls, and many
     * neighbouring parameters share a type (int or float), so a swapped pair would still compile.
     */
    MovieClip(String UUID, Uri path, String mediaHash,
              long startTimeUs, long durationUs, float speedRate, boolean reversed, Transition transition, int volumePercentage, int colorFilterType, Uri colorFilterPathUri, int colorFilterPercentage,
              int brightness, int exposure, int contrast, int saturation, int sharpness, int colorTemper, int scaleLimitType, float scale, int translateLimitType,
              float translateX, float translateY, float foregroundRotationAngle, int rotation, int ratio, int flip, int backgroundColor, int cropBackgroundMode, int blurRadiusInPixels, float blurScaleFactor, long audioFadeInDuration, long audioFadeOutDuration) {

        this.uuid = UUID;
        this.path = path;
        this.mediaHash = mediaHash;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.speedRate = speedRate;
        this.reversed = reversed;
        this.transition = transition;
        this.volumePercentage = volumePercentage;

        this.colorFilterType = colorFilterType;

        this.colorFilterPathUri = colorFilterPathUri;
        this.colorFilterPercentage = colorFilterPercentage;

        this.brightness = brightness;
        this.exposure = exposure;
        this.contrast = contrast;
        this.saturation = saturation;
        this.sharpness = sharpness;
        this.colorTemper = colorTemper;

        this.scaleLimitType = scaleLimitType;
        this.scale = scale;

        this.translateLimitType = translateLimitType;
        this.translateX = translateX;
        this.translateY = translateY;

        this.foregroundRotationAngle = foregroundRotationAngle;

        this.rotation = rotation;
        this.ratio = ratio;
        this.flip = flip;

        this.backgroundColor = backgroundColor;
        this.cropBackgroundMode = cropBackgroundMode;

        this.blurRadiusInPixels = blurRadiusInPixels;
        this.blurScaleFactor = blurScaleFactor;

        this.audioFadeInDuration = audioFadeInDuration;
        this.audioFadeOutDuration = audioFadeOutDuration;
    }

    public Transition getTransition() {
        return transition;
    }

    public int getTranslateLimitType() {
        return translateLimitType;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVolumePercentage() {
        return volumePercentage;
    }

    public boolean isReversed() {
        return reversed;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBlurRadiusInPixels() {
        return blurRadiusInPixels;
    }

    public float getBlurScaleFactor() {
        return blurScaleFactor;
    }

    /**
     * Checks run from the cheap identity tests to the long field list, returning false at the
     * first difference. mediaHash, blurRadiusInPixels and blurScaleFactor are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof MovieClip)) {
            return false;
        }
        MovieClip movieClip = (MovieClip) obj;

        // Called on this, so each class decides which runtime class it accepts; the check fails in
        // both directions between MovieClip and ImageClip.
        if (!isSameClass(movieClip)) return false;

        // uuid is dereferenced on both sides, and contentEquals throws NullPointerException for a
        // null argument, so both clips need a non-null uuid. Paths compare by their string form,
        // so two distinct Uri objects with the same text match.
        if (!uuid.contentEquals(movieClip.uuid) ||
                !((path!=null) ? (movieClip.path != null && path.toString().contentEquals(movieClip.path.toString())) : movieClip.path == null)
        ) {
            return false;
        }
        // Float fields use ==, so 0.0f and -0.0f count as equal while NaN never equals itself. The
        // filter Uri again compares through toString, with null matching only null.
        if (!isSameTiming(movieClip) ||
                colorFilterType != movieClip.colorFilterType ||
                !((colorFilterPathUri!=null) ? (movieClip.colorFilterPathUri != null && colorFilterPathUri.toString().contentEquals(movieClip.colorFilterPathUri.toString())) : movieClip.colorFilterPathUri == null) ||
                colorFilterPercentage != movieClip.colorFilterPercentage ||
                brightness != movieClip.brightness ||
                exposure != movieClip.exposure ||
                contrast != movieClip.contrast ||
                saturation != movieClip.saturation ||
                sharpness != movieClip.sharpness ||
                colorTemper != movieClip.colorTemper ||
                scaleLimitType != movieClip.scaleLimitType ||
                scale != movieClip.scale ||
                translateLimitType != movieClip.translateLimitType ||
                translateX != movieClip.translateX ||
                translateY != movieClip.translateY ||
                foregroundRotationAngle != movieClip.foregroundRotationAngle ||
                rotation != movieClip.rotation ||
                ratio != movieClip.ratio ||
                flip != movieClip.flip ||
                backgroundColor != movieClip.backgroundColor ||
                cropBackgroundMode != movieClip.cropBackgroundMode) {
            return false;
        }

        return true;
    }

    /**
     * Built only from fields that equals compares exactly, so equal clips share a hash code.
     */
    @Override
    public int hashCode() {
        // A null uuid or path contributes 0. Each long is folded as its high 32 bits XOR its low
        // 32 bits, so startTimeUs 1 and 2^32 both add 1.
        int result = uuid != null ? uuid.hashCode() : 0;
        result = 31 * result + (path != null ? path.toString().hashCode() : 0);
        result = 31 * result + (int) (startTimeUs ^ (startTimeUs >>> 32));
        result = 31 * result + (int) (durationUs ^ (durationUs >>> 32));
        return result;
    }

    public int getBrightness() {
        return brightness;
    }

    public Uri getColorFilterPathUri() {
        return colorFilterPathUri;
    }

    public int getColorFilterPercentage() {
        return colorFilterPercentage;
    }

    public int getColorFilterType() {
        return colorFilterType;
    }

    public int getColorTemper() {
        return colorTemper;
    }

    public int getContrast() {
        return contrast;
    }

    public int getCropBackgroundMode() {
        return cropBackgroundMode;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public int getExposure() {
        return exposure;
    }

    public int getFlip() {
        return flip;
    }

    public float getForegroundRotationAngle() {
        return foregroundRotationAngle;
    }

    public String getMediaHash() {
        return mediaHash;
    }

    public Uri getPath() {
        return path;
    }

    public int getRotation() {
        return rotation;
    }

    public int getSaturation() {
        return saturation;
    }

    public float getScale() {
        return scale;
    }

    public int getScaleLimitType() {
        return scaleLimitType;
    }

    /**
     * Length on the timeline after speed scaling, rounded half up: durationUs 10,000,000 at
     * speedRate 2 gives 5,000,000, and 1,000,001 at 2 gives 500,000.5 + 0.5, truncated to 500,001.
     */
    public long getTimelineDurationUs() {
        return (long)((double)durationUs/speedRate + 0.5);
    }

    public int getSharpness() {
        return sharpness;
    }

    public float getSpeedRate() {
        return speedRate;
    }

    public long getStartTimeUs() {
        return startTimeUs;
    }

    /**
     * Builder for ordinary movie clips; on top of the base settings it starts with startTimeUs 0,
     * speedRate 1, not reversed and volume 100. No setter here touches the audio fade fields,
     * which start at 0.
     */
    public static final class MovieClipBuilder extends MovieClipBuilderBase<MovieClipBuilder, MovieClip> {
        private long startTimeUs = 0;
        protected float speedRate = 1;
        protected boolean reversed = false;
        protected int volumePercentage = 100;
        protected long audioFadeInDuration = 0;
        protected long audioFadeOutDuration = 0;

        public MovieClipBuilder setReversed(boolean reversed) {
            this.reversed = reversed;
            return self();
        }

        @Override
        public MovieClip build() {
            prepareBuild();

            return new MovieClip(
                    uuid,
                    path,
                    mediaHash,
                    startTimeUs,
                    durationUs,
                    speedRate,
                    reversed,
                    transition,
                    volumePercentage,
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
                    blurScaleFactor,
                    audioFadeInDuration,
                    audioFadeOutDuration
            );
        }

        public MovieClipBuilder(String uuid, Uri videoUri, String mediaHash) {
            super(uuid, videoUri, mediaHash);
        }

        public MovieClipBuilder setStartTimeUs(long startTimeUs) {
            this.startTimeUs = startTimeUs;
            return self();
        }

        /**
         * Stored without a check; getTimelineDurationUs later divides by it.
         */
        public MovieClipBuilder setSpeedRate(float speedRate) {
            this.speedRate = speedRate;
            return self();
        }

        public MovieClipBuilder setVolumePercentage(int volumePercentage) {
            this.volumePercentage = volumePercentage;
            return self();
        }
    }
    
    /**
     * Identity key; equals compares it first and hashCode starts from it.
     */
    private final String uuid;
    private final Uri path;
    /**
     * Returned by getMediaHash but not compared in equals.
     */
    private final String mediaHash;
    /**
     * startTimeUs and durationUs feed both isSameTiming and hashCode.
     */
    private final long startTimeUs;
    private final long durationUs;
    /**
     * Divisor in getTimelineDurationUs; 1 leaves the duration unchanged.
     */
    private final float speedRate;
    private final boolean reversed;
    /**
     * Null when no transition was set; isSameTiming treats two nulls as matching.
     */
    private final Transition transition;
    private final int volumePercentage;

    private final int colorFilterType;

    private final Uri colorFilterPathUri;
    private final int colorFilterPercentage;

    private final int brightness;
    private final int exposure;
    private final int contrast;
    private final int saturation;
    private final int sharpness;
    private final int colorTemper;

    private final int scaleLimitType;
    private final float scale;

    private final int translateLimitType;
    private final float translateX;
    private final float translateY;
    private final float foregroundRotationAngle;
    private final int rotation;
    private final int ratio;
    private final int flip;

    private final int backgroundColor;
    private final int cropBackgroundMode;

    /**
     * Unlike the other fields, these two are protected and not final, and equals does not compare
     * them.
     */
    protected int blurRadiusInPixels;
    protected float blurScaleFactor;

    /**
     * Read only by their getters and isSameTiming; ImageClip's constructor passes 0 for both.
     */
    private final long audioFadeInDuration;
    private final long audioFadeOutDuration;

    /**
     * This and the following annotation types are source-only markers with no members. They tag
     * int parameters of the builder setters and leave no trace at runtime, so they restrict no
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorFilter {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Flip {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Ratio {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Rotation {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CropBackgroundMode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FgScaleLimitType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FgTranslateLimitType {
    }

    /**
     * Fluent base for clip builders: B is the concrete builder type, so each setter returns it for
     * chaining, and T is the clip type that build produces. Holds only the settings that every
     * clip kind shares; subclasses add their own fields and implement build.
     */
    @SuppressWarnings({"unchecked", "WeakerAccess"})
    public static abstract class MovieClipBuilderBase<B extends MovieClipBuilderBase, T extends MovieClip> {
        protected final String uuid;
        protected final Uri path;
        protected final String mediaHash;
        protected long durationUs;
        protected Transition transition;

        protected int colorFilterType;

        protected Uri colorFilterPathUri;
        protected int colorFilterPercentage;

        protected int brightness;
        protected int exposure;
        protected int contrast;
        protected int saturation;
        protected int sharpness;
        protected int colorTemper;

        protected int scaleLimitType;
        protected float scale;

        protected int translateLimitType;
        protected float translateX;
        protected float translateY;
        protected float foregroundRotationAngle;

        protected int rotation;
        protected int ratio;
        protected int flip;

        protected int backgroundColor;
        protected int cropBackgroundMode;

        protected int blurRadiusInPixels;
        protected float blurScaleFactor;

        public abstract T build();

        // Empty hook that both shown build methods call first; overriding it is the place to
        // derive or validate fields before construction.
        protected void prepareBuild() { }

        @SuppressWarnings("unchecked")
        public final B self() {
            return (B) this;
        }

        public B setBlurRadiusInPixels(int blurRadiusInPixels) {
            this.blurRadiusInPixels = blurRadiusInPixels;
            return self();
        }

        public B setScale(float scale) {
            this.scale = scale;
            return self();
        }

        public B setColorFilterPercentage(int percentage) {
            colorFilterPercentage = percentage;
            return self();
        }

        // The annotation is source-only, so any int is accepted here.
        public B setColorFilterType(@ColorFilter int type) {
            colorFilterType = type;
            return self();
        }

        public B setForegroundRotationAngle(float foregroundRotationAngle) {
            this.foregroundRotationAngle = foregroundRotationAngle;
            return self();
        }

        // Like the other colour setters below, stores the int as given with no range check.
        public B setBrightness(int percentage) {
            brightness = percentage;
            return self();
        }

        public B setColorTemper(int percentage) {
            colorTemper = percentage;
            return self();
        }

        public B setContrast(int percentage) {
            contrast = percentage;
            return self();
        }

        public B setSaturation(int percentage) {
            saturation = percentage;
            return self();
        }

        public B setSharpness(int percentage) {
            sharpness = percentage;
            return self();
        }

        public B setScaleLimitType(@FgScaleLimitType int scaleLimitType) {
            this.scaleLimitType = scaleLimitType;
            return self();
        }

        public B setTranslateLimitType(@FgTranslateLimitType int translateLimitType) {
            this.translateLimitType = translateLimitType;
            return self();
        }

        public B setRotation(@Rotation int rotation) {
            this.rotation = rotation;
            return self();
        }

        public B setFlip(@Flip int flip) {
            this.flip = flip;
            return self();
        }

        public B setBackgroundColor(int color) {
            this.backgroundColor = color;
            return self();
        }

        public B setCropBackgroundMode(@CropBackgroundMode int mode) {
            this.cropBackgroundMode = mode;
            return self();
        }

        public B setTransition(Transition transition) {
            this.transition = transition;
            return self();
        }

        public B setTranslateX(float translateX) {
            this.translateX = translateX;
            return self();
        }

        public B setTranslateY(float translateY) {
            this.translateY = translateY;
            return self();
        }

        public B setColorFilterPathUri(Uri colorFilterPathUri) {
            this.colorFilterPathUri = colorFilterPathUri;
            return self();
        }

        public B setBlurScaleFactor(float blurScaleFactor) {
            this.blurScaleFactor = blurScaleFactor;
            return self();
        }

        public B setDurationUs(long durationUs) {
            this.durationUs = durationUs;
            return self();
        }

        // Sets every default in one place: durationUs starts at -1 and nothing here checks it,
        // colorFilterPercentage at 100, scale at 1, and blur at radius 5 with factor 0.5. exposure
        // and ratio have no setter in this class, so they keep their 0 from here.
        protected MovieClipBuilderBase(String uuid, Uri videoUri, String mediaHash) {
            this.uuid = uuid;
            this.path = videoUri;
            this.mediaHash = mediaHash;

            this.durationUs = -1;
            this.transition = null;

            this.colorFilterType = 0;

            this.colorFilterPathUri = Uri.parse("");
            this.colorFilterPercentage = 100;

            this.brightness = 0;
            this.exposure = 0;
            this.contrast = 0;
            this.saturation = 0;
            this.sharpness = 0;
            this.colorTemper = 0;

            this.scaleLimitType = 1;
            this.scale = 1;

            this.translateLimitType = 0;
            this.translateX = 0;
            this.translateY = 0;
            this.foregroundRotationAngle = 0;

            this.rotation = 0;
            this.ratio = 0;
            this.flip = 0;

            this.backgroundColor = 0;
            this.cropBackgroundMode = 0;

            this.blurRadiusInPixels = 5;
            this.blurScaleFactor = 0.5f;
        }
    }
}
