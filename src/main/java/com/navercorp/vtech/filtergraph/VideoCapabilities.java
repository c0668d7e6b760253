/*
 * Describes which video formats a filter pad accepts: a mime string plus inclusive width, height
 * and frame-rate ranges, set through the nested Builder. intersect narrows two descriptions to the
 * overlap of all three ranges, and returns null when the mime differs or any range has no overlap.
 * supports tests one VideoFormat against every part. A mime starting with "any" is a wildcard:
 * supports on this side accepts anything, and intersect returns a copy of this instance when the
 * other side carries it.
 */
package com.navercorp.vtech.filtergraph;

import android.util.Range;

public final class VideoCapabilities
        implements FilterCapabilities {
    /**
     * Example: widths [1, 1920] and [640, 3840] give [640, 1920]. [1, 720] and [1080, 3840] do not
     * overlap, so Range.intersect throws and this returns null.
     */
    private static Range<Integer> safeIntersect(Range<Integer> r1, Range<Integer> r2) {
        // it appears that bad range cause exception. And also we need those exception as an invalid range.
        try {
            return r1.intersect(r2);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Looks only at the other side's mime, as a prefix match.
     */
    public boolean matchesAnyMime(FilterCapabilities anotherFilterCap) {
        return anotherFilterCap.getMimeType().startsWith("any");
    }

    private final String mimeType;
    /**
     * All three ranges are inclusive at both ends in supports and intersect.
     */
    private final Range<Integer> widthRange;
    private final Range<Integer> heightRange;
    private final Range<Integer> frameRateRange;

    private VideoCapabilities(String mimeType, Range<Integer> widthRange, Range<Integer> heightRange, Range<Integer> frameRateRange) {
        this.mimeType = mimeType;
        this.widthRange = widthRange;
        this.heightRange = heightRange;
        this.frameRateRange = frameRateRange;
    }

    @Override
    public FilterCapabilities intersect(FilterCapabilities anotherFilterCap) {
        // A wildcard or equal peer skips all checks; a wildcard only on this side still goes
        // through the mime comparison below.
        if (!matchesAnyMime(anotherFilterCap) && !equals(anotherFilterCap)) {
            if (!(anotherFilterCap instanceof VideoCapabilities)) {
                return null;
            }
            VideoCapabilities another = (VideoCapabilities) anotherFilterCap;

            // Case-insensitive, unlike the case-sensitive mime check in equals.
            if (mimeType.compareToIgnoreCase(another.getMimeType()) != 0) {
                return null;
            }

            // Ranges are checked in the order width, height, frame rate, and the first with no
            // overlap ends the call with null.
            Range<Integer> widthRange = safeIntersect(this.widthRange, another.getWidthRange());
            if (widthRange == null) {
                return null;
            }

            Range<Integer> heightRange = safeIntersect(this.heightRange, another.getHeightRange());
            if (heightRange == null) {
                return null;
            }

            Range<Integer> frameRateRange = safeIntersect(this.frameRateRange, another.getFrameRateRange());
            if (frameRateRange == null) {
                return null;
            }

            // The local ranges shadow the fields here, so the result carries the intersected
            // ranges and this side's mime.
            return new VideoCapabilities(
                    mimeType,
                    widthRange,
                    heightRange,
                    frameRateRange
            );

        } else {
            // No locals exist in this branch, so these names are the fields and the result equals
            // this instance.
            return new VideoCapabilities(
                    mimeType,
                    widthRange,
                    heightRange,
                    frameRateRange
            );
        }
    }

    public Range<Integer> getFrameRateRange() {
        return frameRateRange;
    }

    private VideoCapabilities(Builder builder) {
        this.mimeType = builder.mimeType;
        this.widthRange = builder.widthRange;
        this.heightRange = builder.heightRange;
        this.frameRateRange = builder.frameRateRange;
    }

    @Override
    public boolean supports(MediaFormat2 format) {
        if (mimeType.startsWith("any")) {
            return true;
        }

        // Once past the wildcard check, only VideoFormat instances can match.
        if (!(format instanceof VideoFormat)) {
            return false;
        }
        VideoFormat videoFormat = (VideoFormat) format;

        // Example: with width [1, 3840], height [1, 2160] and rate [1, 60], 1920x1080 at 30
        // passes; the same at 120 fails.
        return
                mimeType.compareToIgnoreCase(videoFormat.getMimeType()) == 0
                        && widthRange.contains(videoFormat.getWidth())
                        && heightRange.contains(videoFormat.getHeight())
                        && frameRateRange.contains(videoFormat.getFrameRate())
                ;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    public Range<Integer> getHeightRange() {
        return heightRange;
    }

    public Range<Integer> getWidthRange() {
        return widthRange;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof VideoCapabilities)) {
            return false;
        }
        VideoCapabilities another = (VideoCapabilities) other;

        boolean isEqual = true;

        // Non-short-circuit & runs all four comparisons; mime is compared case-sensitively.
        isEqual = isEqual & this.mimeType.equals(another.mimeType);
        isEqual = isEqual & this.widthRange.equals(another.widthRange);
        isEqual = isEqual & this.heightRange.equals(another.heightRange);
        isEqual = isEqual & this.frameRateRange.equals(another.frameRateRange);

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, so equal instances hash alike.
        int hash = 17;

        hash = 31 * hash + this.mimeType.hashCode();
        hash = 31 * hash + this.widthRange.hashCode();
        hash = 31 * hash + this.heightRange.hashCode();
        hash = 31 * hash + this.frameRateRange.hashCode();

        return hash;
    }

    public static class Builder {
        private String mimeType;

        private Range<Integer> widthRange;
        private Range<Integer> heightRange;
        private Range<Integer> frameRateRange;

        /**
         * Defaults: wildcard mime, width and height 1 to 3840, and frame rate 1 to 240.
         */
        public Builder() {
            mimeType = "any";
            widthRange = new Range<>(1, 3840);
            heightRange = new Range<>(1, 3840);
            frameRateRange = new Range<>(1, 240);
        }
        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * android.util.Range throws IllegalArgumentException when begin is greater than end; the
         * same holds for the other two range setters.
         */
        public Builder setHeightRange(int begin, int end) {
            this.heightRange = new Range<>(begin, end);
            return this;
        }

        public Builder setWidthRange(int begin, int end) {
            this.widthRange = new Range<>(begin, end);
            return this;
        }

        public Builder setFrameRateRange(int begin, int end) {
            this.frameRateRange = new Range<>(begin, end);
            return this;
        }

        public VideoCapabilities build() {
            return new VideoCapabilities(this);
        }
    }
}
