/*
 * Immutable description of one video track that reports itself as MediaType.VIDEO. Values are
 * gathered in the package-private Builder, whose constructor fixes the track index, and are copied
 * into final fields by build. Every field is marked for Gson with its JSON key given by
 * @SerializedName, and toString gives a one-line summary for logs. Fields a caller never sets keep
 * Java defaults: 0, false or null.
 */
package com.navercorp.vtech.vodsdk.decoder;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.media.video.ColorInfo;

public class VideoMediaInfo extends MediaInfo {
    /**
     * toString divides this by 1000 and labels it Kbps.
     */
    @Expose
    @SerializedName("Bitrate")
    private final long bitrate;
    @Expose
    @SerializedName("CodecType")
    @Deprecated
    private final CodecType codecType;
    @Expose
    @SerializedName("ColorFormat")
    @Deprecated
    private final ColorFormat colorFormat;
    /**
     * Null when the builder received no colour information; toString then prints null.
     */
    @Expose
    @SerializedName("ColorInfo")
    @Nullable
    private final ColorInfo colorInfo;
    @Expose
    @SerializedName("Duration")
    private final long duration;
    /**
     * startPts and endPts are stored as given and labelled as microseconds in toString.
     */
    @Expose
    @SerializedName("EndPts")
    private final long endPts;
    @Expose
    @SerializedName("Fps")
    private final int fps;
    @Expose
    @SerializedName("Gop")
    private final int gop;
    @Expose
    @SerializedName("HasBSlice")
    private final boolean hasBSlice;
    @Expose
    @SerializedName("Height")
    private final int height;
    @Expose
    @SerializedName("Mime")
    private final String mime;
    @Expose
    @SerializedName("Rotation")
    private final int rotation;
    @Expose
    @SerializedName("StartPts")
    private final long startPts;
    @Expose
    @SerializedName("StrideHeight")
    private final int strideHeight;
    @Expose
    @SerializedName("StrideWidth")
    private final int strideWidth;
    @Expose
    @SerializedName("SurfaceHeight")
    private final int surfaceHeight;
    @Expose
    @SerializedName("SurfaceWidth")
    private final int surfaceWidth;
    @Expose
    @SerializedName("TrackIndex")
    private final int trackIndex;
    @Expose
    @SerializedName("Width")
    private final int width;

    public enum ColorFormat {
        NV12
    }

    public enum CodecType {
        H264
    }

    /**
     * Copies each builder value, so later builder changes do not affect this instance; the
     * ColorInfo object itself is shared by reference.
     */
    private VideoMediaInfo(Builder builder) {
        this.trackIndex = builder.trackIndex;
        this.width = builder.width;
        this.height = builder.height;
        this.surfaceWidth = builder.surfaceWidth;
        this.surfaceHeight = builder.surfaceHeight;
        this.colorFormat = builder.colorFormat;
        this.strideWidth = builder.strideWidth;
        this.strideHeight = builder.strideHeight;
        this.fps = builder.fps;
        this.bitrate = builder.bitrate;
        this.codecType = builder.codecType;
        this.duration = builder.duration;
        this.startPts = builder.startPts;
        this.endPts = builder.endPts;
        this.gop = builder.gop;
        this.rotation = builder.rotation;
        this.hasBSlice = builder.hasBSlice;
        this.colorInfo = builder.colorInfo;
        this.mime = builder.mime;
    }

    public int getTrackIndex() {
        return this.trackIndex;
    }

    /**
     * Constant, so callers holding a MediaInfo can tell this subclass apart without a type check.
     */
    @Override
    public MediaInfo.MediaType getMediaType() {
        return MediaInfo.MediaType.VIDEO;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getSurfaceWidth() {
        return this.surfaceWidth;
    }

    public int getSurfaceHeight() {
        return this.surfaceHeight;
    }

    @Deprecated
    public ColorFormat getColorFormat() {
        return this.colorFormat;
    }

    public int getStrideWidth() {
        return this.strideWidth;
    }

    public int getStrideHeight() {
        return this.strideHeight;
    }

    public int getFps() {
        return this.fps;
    }

    public long getBitrate() {
        return this.bitrate;
    }

    @Deprecated
    public CodecType getCodecType() {
        return this.codecType;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getStartPts() {
        return this.startPts;
    }

    public long getEndPts() {
        return this.endPts;
    }

    public int getGop() {
        return this.gop;
    }

    public String getMime() {
        return this.mime;
    }

    public int getRotation() {
        return this.rotation;
    }

    public boolean hasBSlice() {
        return this.hasBSlice;
    }

    @Nullable
    public ColorInfo getColorInfo() {
        return this.colorInfo;
    }

    @Override
    public String toString() {
        // Integer division truncates the bitrate: 2500999 prints as 2500 Kbps.
        return "VideoMediaInfo(" + this.trackIndex + ", " + this.mime + ", " + this.width + "x" + this.height + "@" + this.fps + ", " + (this.bitrate / 1000) + " Kbps, gop=" + this.gop + ", rotate=" + this.rotation + ", b-slices=" + this.hasBSlice + ", startPtsUs=" + this.startPts + ", endPtsUs=" + this.endPts + ", duration=" + this.duration + ", colorInfo=" + this.colorInfo + ")";
    }

    /**
     * Mutable accumulator whose setters return this for chaining; since the enclosing constructor
     * is private, only this package can create VideoMediaInfo instances through it.
     */
    static class Builder {
        private long bitrate;
        private CodecType codecType;
        @Nullable
        private ColorInfo colorInfo;
        private ColorFormat colorFormat;
        private long duration;
        private long endPts;
        private int fps;
        private int gop;
        private boolean hasBSlice;
        private int height;
        private String mime;
        private int rotation;
        private long startPts;
        private int strideHeight;
        private int strideWidth;
        private int surfaceHeight;
        private int surfaceWidth;
        private int trackIndex;
        private int width;

        /**
         * The track index is the only value required up front; every other field may be left
         * unset.
         */
        Builder(int trackIndex) {
            this.trackIndex = trackIndex;
        }

        Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        Builder setMime(String mime) {
            this.mime = mime;
            return this;
        }

        Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        Builder setStrideHeight(int height) {
            this.strideHeight = height;
            return this;
        }

        Builder setStrideWidth(int width) {
            this.strideWidth = width;
            return this;
        }

        Builder setSurfaceHeight(int height) {
            this.surfaceHeight = height;
            return this;
        }

        Builder setSurfaceWidth(int width) {
            this.surfaceWidth = width;
            return this;
        }

        Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        Builder setGop(int gop) {
            this.gop = gop;
            return this;
        }

        /**
         * The parameter is stored with no unit conversion, so callers must already pass the unit
         * toString labels.
         */
        Builder setEndPts(long us) {
            this.endPts = us;
            return this;
        }

        Builder setStartPts(long us) {
            this.startPts = us;
            return this;
        }

        Builder setBitrate(long bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        Builder setHasBSlice(boolean hasBSlice) {
            this.hasBSlice = hasBSlice;
            return this;
        }

        /**
         * Null is accepted and leaves getColorInfo returning null.
         */
        Builder setColorInfo(@Nullable ColorInfo colorInfo) {
            this.colorInfo = colorInfo;
            return this;
        }

        /**
         * Each call builds a new instance from the current values, so one builder can produce
         * several.
         */
        VideoMediaInfo build() {
            return new VideoMediaInfo(this);
        }
    }
}
