/*
 * Describes one audio clip on a timeline: a source Uri with start, duration and speed passed to
 * ClipBase, a media hash and UUID, a volume factor, and optional fade-in and fade-out envelopes.
 * The envelopes are built once in the constructor from fade durations and are then only read; a
 * fade duration of zero or less gives a null envelope. createZeroPadded builds a silent
 * placeholder clip, the only way isZeroPadded() can report true.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.net.Uri;
import android.util.Range;

public final class AudioClip extends ClipBase {
    /**
     * Accepted range is 0 to 200 inclusive; the zero-padded clip uses 0.
     */
    private final int volumeFactor;
    private final String mediaHash;
    private final String uuid;
    private boolean zeroPadded = false;
    private FadeEnvelope fadeInEnvelope;  // null when fading in disabled
    private FadeEnvelope fadeOutEnvelope; // null when fading out disabled

    public AudioClip(
            Uri path,
            String mediaHash,
            String UUID,
            long startTime,
            long duration,
            float speedRate,
            int volumeFactor) throws IllegalArgumentException {
        // Delegates with both fade durations set to 0, so a clip built this way has null fade-in
        // and fade-out envelopes.
        this(path, mediaHash, UUID, startTime, duration, speedRate, volumeFactor, 0, 0);
    }

    public static AudioClip createZeroPadded(
            long duration) {
        // Null path, start 0, speed 1 and volume 0, so the clip spans the requested duration with
        // no source Uri and no audible level.
        AudioClip clip = new AudioClip(null, "309634876", "UUID_ZERO_PADDED_CLIP", 0, duration, 1, 0);
        clip.setZeroPadded(true);
        return clip;
    }

    public AudioClip(
            Uri path,
            String mediaHash,
            String UUID,
            long startTime,
            long duration,
            float speedRate,
            int volumeFactor,
            long fadeInDuration,
            long fadeOutDuration) {
        super(path, startTime, duration, speedRate);
        // The check runs after ClipBase's constructor, and a value outside 0..200 aborts
        // construction before any field here is set.
        if (volumeFactor < 0 || volumeFactor > 200) {
            throw new IllegalArgumentException("AudioClip volume factor must be 0~100");
        }

        this.volumeFactor = volumeFactor;
        this.uuid = UUID;
        this.mediaHash = mediaHash;
        this.fadeInEnvelope = fadeInDuration > 0 ? new FadeEnvelope(fadeInDuration, 0, true) : null;
        // The fade-out window ends at the clip duration: duration 10,000,000 with fadeOutDuration
        // 2,000,000 gives a start of 8,000,000 and a window of [8,000,000, 10,000,000].
        this.fadeOutEnvelope = fadeOutDuration > 0 ? new FadeEnvelope(fadeOutDuration, duration - fadeOutDuration, false) : null;
    }

    private void setZeroPadded(boolean zeroPadded) {
        this.zeroPadded = zeroPadded;
    }

    public FadeEnvelope getFadeInEnvelope() {
        return fadeInEnvelope;
    }

    public FadeEnvelope getFadeOutEnvelope() {
        return fadeOutEnvelope;
    }

    public String getMediaHash() {
        return mediaHash;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * @return volume factor between 0~200.
     */
    public int getVolumeFactor() {
        return volumeFactor;
    }

    public boolean isZeroPadded() {
        return zeroPadded;
    }

    /**
     * Time window of one fade, with start and length in the same units as the clip's duration; the
     * window runs from fadeStartUs to fadeStartUs + fadeDurationUs.
     */
    public static class FadeEnvelope {
        private final long fadeDurationUs;
        private final long fadeStartUs;
        private final Range<Long> ptsRange;
        private final boolean fadeInFlag;

        public long getFadeDurationUs() {
            return fadeDurationUs;
        }

        /**
         * Both ends of the range are inclusive, so the first and last timestamps of the fade count
         * as inside it.
         */
        public boolean containsPts(long pts) {
            return ptsRange.contains(pts);
        }

        public FadeEnvelope(long fadeDurationUs, long fadeStartUs, boolean fadeInFlag) {
            this.fadeDurationUs = fadeDurationUs;
            this.fadeStartUs = fadeStartUs;
            this.ptsRange = new Range<Long>(fadeStartUs, fadeStartUs + fadeDurationUs);
            this.fadeInFlag = fadeInFlag;
        }

        public long getFadeStartUs() {
            return fadeStartUs;
        }

        public boolean isFadeIn() {
            return fadeInFlag;
        }
    }

}
