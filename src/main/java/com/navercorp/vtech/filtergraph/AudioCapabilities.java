/*
 * Describes which audio formats a filter pad accepts: a mime string, allowed channel counts, an
 * inclusive sample-rate range and allowed bits-per-sample values, all set through the nested
 * Builder. intersect narrows two descriptions to what both accept, and returns null as soon as the
 * mime, channels, formats or rates have nothing in common. supports tests one AudioFormat2 against
 * all four parts. A mime starting with "any" acts as a wildcard: supports then accepts anything,
 * and intersect returns a copy of this instance when the other side carries it.
 */
package com.navercorp.vtech.filtergraph;

import android.util.Range;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class AudioCapabilities
        implements FilterCapabilities {
    private final String mimeType;
    /**
     * Channel counts, matched by exact membership in supports and by overlap in intersect.
     */
    private final List<Integer> channels;
    private final Range<Integer> rateRange;
    /**
     * Bits-per-sample values, compared with AudioFormat2.getBitsPerSample in supports.
     */
    private final List<Integer> formats;

    @Override
    public String getMimeType() {
        return mimeType;
    }

    public List<Integer> getChannels() {
        return channels;
    }

    /**
     * Used by intersect; the lists are wrapped read-only, so callers of getChannels and getFormats
     * cannot change them.
     */
    private AudioCapabilities(String mimeType, List<Integer> channels, Range<Integer> rateRange, List<Integer> formats) {
        this.mimeType = mimeType;
        this.channels = Collections.unmodifiableList(channels);
        this.rateRange = rateRange;
        this.formats = Collections.unmodifiableList(formats);
    }

    /**
     * Tests only the other side's mime, as a prefix, so any string beginning with "any" counts as
     * a wildcard.
     */
    public boolean matchesAnyMime(FilterCapabilities anotherFilterCap) {
        return anotherFilterCap.getMimeType().startsWith("any");
    }

    /**
     * Example: [1, 48000] with [8000, 96000] gives [8000, 48000]. [1, 22050] with [44100, 48000]
     * throws inside Range.intersect and yields null, which intersect reads as no common rate.
     */
    private static Range<Integer> safeIntersect(Range<Integer> r1, Range<Integer> r2) {
        // it appears that bad range cause exception. And also we need those exception as an invalid range.
        try {
            return r1.intersect(r2);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public FilterCapabilities intersect(FilterCapabilities anotherFilterCap) {
        // A wildcard or equal peer skips all checks. A wildcard on this side alone does not, and
        // it then fails the mime comparison below unless the peer's mime matches it.
        if (!matchesAnyMime(anotherFilterCap) && !equals(anotherFilterCap)) {

            if (!(anotherFilterCap instanceof AudioCapabilities)) {
                return null;
            }
            AudioCapabilities another = (AudioCapabilities) anotherFilterCap;

            // Case-insensitive here, whereas equals compares mime strings case-sensitively.
            if (mimeType.compareToIgnoreCase(another.getMimeType()) != 0) {
                return null;
            }

            // Copied first because this.channels is unmodifiable and retainAll would throw on it.
            // Example: {1, 2} kept against {2, 6} leaves {2}, in this side's order.
            List<Integer> channels = new ArrayList<>(this.channels);
            channels.retainAll(another.getChannels());

            if (channels.isEmpty()) {
                return null;
            }

            // Same overlap rule for bits per sample: {16, 24} against {16} leaves {16}.
            List<Integer> formats = new ArrayList<>(this.formats);
            formats.retainAll(another.getFormats());
            if (formats.isEmpty()) {
                return null;
            }

            Range<Integer> rateRange = safeIntersect(this.rateRange, another.getRateRange());
            if (rateRange == null) {
                return null;
            }

            // The result keeps this side's mime spelling.
            return new AudioCapabilities(this.mimeType, channels, rateRange, formats);
        } else {
            return new AudioCapabilities(this.mimeType, this.channels, this.rateRange, this.formats);
        }
    }

    private AudioCapabilities(Builder builder) {
        this.mimeType = builder.mimeType;
        this.channels = Collections.unmodifiableList(builder.channels);
        this.rateRange = builder.rateRange;
        this.formats = Collections.unmodifiableList(builder.formats);
    }

    @Override
    public boolean supports(MediaFormat2 format) {
        // A wildcard on this side accepts every format, including non-audio ones.
        if (mimeType.startsWith("any")) {
            return true;
        }
        if (!(format instanceof AudioFormat2)) {
            return false;
        }
        AudioFormat2 audioFormat = (AudioFormat2) format;
        // All four must hold. Example: with channels {1, 2}, rates [8000, 48000] and formats {16},
        // a 2-channel 44100 Hz 16-bit format passes; the same format at 24 bits fails.
        return mimeType.compareToIgnoreCase(audioFormat.getMimeType()) == 0
                && channels.contains(audioFormat.getChannelCount())
                && rateRange.contains(audioFormat.getSampleRate())
                && formats.contains(audioFormat.getBitsPerSample());
    }

    public List<Integer> getFormats() {
        return formats;
    }

    public Range<Integer> getRateRange() {
        return rateRange;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof AudioCapabilities)) {
            return false;
        }
        AudioCapabilities another = (AudioCapabilities) other;

        boolean isEqual = true;

        // Non-short-circuit & runs all four comparisons. List equality depends on order, so {1, 2}
        // and {2, 1} differ.
        isEqual = isEqual & this.mimeType.equals(another.mimeType);
        isEqual = isEqual & this.channels.equals(another.channels);
        isEqual = isEqual & this.rateRange.equals(another.rateRange);
        isEqual = isEqual & this.formats.equals(another.formats);

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, so equal instances hash alike.
        int hash = 17;

        hash = 31 * hash + this.mimeType.hashCode();
        hash = 31 * hash + this.channels.hashCode();
        hash = 31 * hash + this.rateRange.hashCode();
        hash = 31 * hash + this.formats.hashCode();

        return hash;
    }

    public static class Builder {
        private String mimeType;
        private List<Integer> channels;
        private Range<Integer> rateRange;
        private List<Integer> formats;

        /**
         * Defaults: wildcard mime, mono, 1 to 48000 Hz and 16 bits per sample.
         */
        public Builder() {
            mimeType = "any";
            channels = Arrays.asList(1);
            rateRange = new Range<>(1, 48000);
            formats = Arrays.asList(16);
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * Requiring front guarantees at least one channel; a null rest array throws
         * NullPointerException.
         */
        public Builder setChannels(int front, int ... rest) {
            Objects.requireNonNull(rest);
            this.channels = new ArrayList<>();
            this.channels.add(front);
            for(int i : rest)
                this.channels.add(i);
            return this;
        }

        /**
         * Stores the caller's list itself, and the built instance wraps it without copying, so
         * later changes to that list show through.
         */
        public Builder setChannels(List<Integer> channels) {
            this.channels = channels;
            return this;
        }

        /**
         * Replaces the whole list, so only one bits-per-sample value can be set here.
         */
        public Builder setFormat(int format) {
            this.formats = new ArrayList<>();
            this.formats.add(format);
            return this;
        }

        /**
         * android.util.Range throws IllegalArgumentException when begin is greater than end.
         */
        public Builder setRateRange(int begin, int end) {
            this.rateRange = new Range<>(begin, end);
            return this;
        }

        public AudioCapabilities build() {
            return new AudioCapabilities(this);
        }
    }
}
