/*
 * Holds one immutable snapshot of a device's broadcast-relevant traits: OS, GPU, RAM, OpenGL ES
 * version, display, identifiers, media codecs and cameras. Callers fill the nested Builder step by
 * step, adding each codec to one of four hardware/software and encoder/decoder buckets of a
 * CodecSet and each camera to a list. They then call build, which throws until every required
 * field is present. Codec capabilities follow the same pattern one level down: a CodecCapabilities
 * subclass builder produces audio or video capabilities, a Codec builder maps them by media type,
 * and then the codec itself is built. The remaining nested types, such as Size, DisplayInfo and
 * CodecProfileLevel, are plain value holders that print themselves through toString.
 */
package com.navercorp.vtech.broadcast.stats.model;

import android.util.ArrayMap;
import android.util.Range;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BroadcastPolicyStats {

    /**
     * Always 1; the constructor sets it, nothing can change it, and toString leaves it out.
     */
    private final int schemaVer;
    private final String sid;
    private final String osVersion;
    private final String gpu;
    private final long ram;
    private final String openGlEsVersion;
    private final DisplayInfo displayInfo;
    private final String deviceId;
    private final String deviceVendor;
    private final String deviceModelName;
    private final CodecSet<VideoCodec> videoCodecs;
    private final CodecSet<AudioCodec> audioCodecs;
    private final List<Camera> cameras;

    /**
     * Stores every argument as given, with no copying or null checks; the Builder passes its own
     * codec sets and camera list, so the built instance shares those collections with that
     * builder.
     */
    public BroadcastPolicyStats(
            String sid,
            String osVersion,
            String gpu,
            long ram,
            String openGlEsVersion,
            DisplayInfo displayInfo,
            String deviceId,
            String deviceVendor,
            String deviceModelName,
            CodecSet<VideoCodec> videoCodecs,
            CodecSet<AudioCodec> audioCodecs,
            List<Camera> cameras
    ) {
        this.schemaVer = 1;
        this.sid = sid;
        this.osVersion = osVersion;
        this.gpu = gpu;
        this.ram = ram;
        this.openGlEsVersion = openGlEsVersion;
        this.displayInfo = displayInfo;
        this.deviceId = deviceId;
        this.deviceVendor = deviceVendor;
        this.deviceModelName = deviceModelName;
        this.videoCodecs = videoCodecs;
        this.audioCodecs = audioCodecs;
        this.cameras = cameras;
    }

    public List<Camera> getCameras() {
        return cameras;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public String getDeviceVendor() {
        return deviceVendor;
    }

    public DisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    public String getGpu() {
        return gpu;
    }

    public String getOpenGlEsVersion() {
        return openGlEsVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public long getRam() {
        return ram;
    }

    public String getSid() {
        return sid;
    }

    /**
     * Prints the fields in a fixed order; deviceId and schemaVer are not included.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BroadcastPolicyStats{");
        sb.append("sid='").append(sid).append('\'');
        sb.append(", osVersion='").append(osVersion).append('\'');
        sb.append(", gpu='").append(gpu).append('\'');
        sb.append(", ram=").append(ram);
        sb.append(", videoCodecs=").append(videoCodecs);
        sb.append(", audioCodecs=").append(audioCodecs);
        sb.append(", openGlEsVersion='").append(openGlEsVersion).append('\'');
        sb.append(", displayInfo=").append(displayInfo);
        sb.append(", cameras=").append(cameras);
        sb.append(", deviceVendor='").append(deviceVendor).append('\'');
        sb.append(", deviceModelName='").append(deviceModelName).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Audio-specific capabilities: the highest input channel count and the accepted sample-rate
     * ranges, on top of the shared profile, bitrate and rate-control fields.
     */
    public static final class AudioCapabilities extends CodecCapabilities {

        private final int maxInputChannelCount;
        private final List<Range<Integer>> sampleRateRanges;

        public AudioCapabilities(
                List<CodecProfileLevel> profileLevels,
                Range<Integer> bitrate,
                boolean tunneledPlayback,
                boolean cbr,
                boolean cq,
                boolean vbr, int maxInputChannelCount,
                List<Range<Integer>> sampleRateRanges

        ) {
            super(profileLevels, bitrate, tunneledPlayback, cbr, cq, vbr);
            this.maxInputChannelCount = maxInputChannelCount;
            // Copies into a new list, so later changes to the caller's list are not seen here; a
            // null list throws NullPointerException, so setSampleRateRanges must be called before
            // the builder's build.
            this.sampleRateRanges = new LinkedList<>(sampleRateRanges);
        }

        public int getMaxInputChannelCount() {
            return maxInputChannelCount;
        }

        public List<Range<Integer>> getSampleRateRanges() {
            // Returns a read-only view over the private copy; trying to modify it throws
            // UnsupportedOperationException.
            return Collections.unmodifiableList(sampleRateRanges);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("AudioCapabilities{");
            sb.append("profileLevels=").append(profileLevels);
            sb.append(", bitrate=").append(bitrate);
            sb.append(", tunneledPlayback=").append(tunneledPlayback);
            sb.append(", cbr=").append(cbr);
            sb.append(", cq=").append(cq);
            sb.append(", vbr=").append(vbr);
            sb.append(", maxInputChannelCount=").append(maxInputChannelCount);
            sb.append(", sampleRateRanges=").append(sampleRateRanges);
            sb.append('}');
            return sb.toString();
        }

        /**
         * Writes the public fields inherited from CodecCapabilities.Builder directly; each
         * override does what the base setter does but returns this subtype, so a chain of calls
         * can still reach setMaxInputChannelCount and setSampleRateRanges.
         */
        public static final class Builder extends CodecCapabilities.Builder {

            private int maxInputChannelCount;
            private List<Range<Integer>> sampleRateRanges;

            @Override
            public AudioCapabilities build() {
                return new AudioCapabilities(profileLevels, bitrate, tunneledPlayback, cbr, cq,
                        vbr, maxInputChannelCount, sampleRateRanges);
            }

            @Override
            public Builder setBitrate(Range<Integer> bitrate) {
                this.bitrate = bitrate;
                return this;
            }

            @Override
            public Builder setCbr(boolean cbr) {
                this.cbr = cbr;
                return this;
            }

            @Override
            public Builder setCq(boolean cq) {
                this.cq = cq;
                return this;
            }

            @Override
            public Builder setProfileLevels(List<CodecProfileLevel> profileLevels) {
                this.profileLevels = profileLevels;
                return this;
            }

            @Override
            public Builder setTunneledPlayback(boolean tunneledPlayback) {
                this.tunneledPlayback = tunneledPlayback;
                return this;
            }

            @Override
            public Builder setVbr(boolean vbr) {
                this.vbr = vbr;
                return this;
            }

            public Builder setMaxInputChannelCount(int maxInputChannelCount) {
                this.maxInputChannelCount = maxInputChannelCount;
                return this;
            }

            /**
             * Keeps the list by reference; it is copied only when build runs, so edits made to it
             * before build are picked up.
             */
            public Builder setSampleRateRanges(List<Range<Integer>> sampleRateRanges) {
                this.sampleRateRanges = sampleRateRanges;
                return this;
            }

        }

    }

    /**
     * Binds a codec name and its supported media types to AudioCapabilities keyed by media type.
     */
    public static final class AudioCodec extends Codec<AudioCapabilities> {

        public AudioCodec(String name, List<String> supportedTypes,
                Map<String, AudioCapabilities> capabilities) {
            super(name, supportedTypes, capabilities);
        }

        /**
         * Inherits the name, the types and the capability map from Codec.Builder and only supplies
         * the concrete codec type.
         */
        public static final class Builder extends Codec.Builder<AudioCodec, AudioCapabilities> {

            @Override
            public AudioCodec build() {
                return new AudioCodec(name, supportedTypes, capabilities);
            }

        }

    }

    /**
     * Collects every field of a BroadcastPolicyStats; setters may be called in any order and
     * repeated, and the last value is the one kept.
     */
    public static final class Builder {

        private String mSid;
        private String mOsVersion;
        private String mGpu;
        private long mRam;
        private String mOpenGlEsVersion;
        private DisplayInfo mDisplayInfo;
        private String mDeviceId;
        private String mDeviceVendor;
        private String mDeviceModelName;
        private CodecSet<VideoCodec> mVideoCodecs;
        private CodecSet<AudioCodec> mAudioCodecs;
        private List<Camera> mCameras;

        /**
         * Creates the three collections up front, so add calls never meet null; because they are
         * never reassigned, the collection checks in hasAllNonGlBound always pass.
         */
        public Builder() {
            mVideoCodecs = new CodecSet<>();
            mAudioCodecs = new CodecSet<>();
            mCameras = new LinkedList<>();
        }

        /**
         * Routes the codec into one of the four buckets of the audio CodecSet; for example,
         * hardware=false and encoder=true puts it in the software-encoder list.
         */
        public Builder addAudioCodec(AudioCodec codec, boolean hardware, boolean encoder) {
            mAudioCodecs.add(codec, hardware, encoder);
            return this;
        }

        /**
         * Appends to a list that build hands over without copying, so cameras added after build
         * also show up in the built instance; the same holds for both codec sets.
         */
        public Builder addCamera(Camera camera) {
            mCameras.add(camera);
            return this;
        }

        public Builder addVideoCodec(VideoCodec codec, boolean hardware, boolean encoder) {
            mVideoCodecs.add(codec, hardware, encoder);
            return this;
        }

        /**
         * Throws IllegalStateException unless hasAll is true: every string field, the GPU and the
         * display info must be non-null and ram must be above zero.
         */
        public BroadcastPolicyStats build() throws IllegalStateException {
            if (!hasAll()) {
                throw new IllegalStateException(
                        "every field should be set before building an instance");
            }
            return new BroadcastPolicyStats(mSid, mOsVersion, mGpu, mRam, mOpenGlEsVersion,
                    mDisplayInfo, mDeviceId, mDeviceVendor, mDeviceModelName, mVideoCodecs,
                    mAudioCodecs, mCameras);
        }

        /**
         * Full readiness check: everything hasAllNonGlBound requires, plus a non-null GPU string.
         */
        public boolean hasAll() {
            return hasAllNonGlBound() && mGpu != null;
        }

        /**
         * Checks every field except the GPU string, so a caller can test whether the rest is ready
         * while the GPU is still unset. Ram must be strictly positive, so setRam(0) or a negative
         * value keeps this false; empty strings still count as set.
         */
        public boolean hasAllNonGlBound() {
            return mSid != null && mOsVersion != null && mRam > 0 && mOpenGlEsVersion != null && mDisplayInfo != null && mDeviceId != null && mDeviceVendor != null && mDeviceModelName != null && mVideoCodecs != null && mAudioCodecs != null && mCameras != null;
        }

        public Builder setDeviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public Builder setDeviceModelName(String deviceModelName) {
            mDeviceModelName = deviceModelName;
            return this;
        }

        public Builder setDeviceVendor(String deviceVendor) {
            mDeviceVendor = deviceVendor;
            return this;
        }

        public Builder setDisplayInfo(DisplayInfo displayInfo) {
            mDisplayInfo = displayInfo;
            return this;
        }

        public Builder setGpu(String gpu) {
            mGpu = gpu;
            return this;
        }

        public Builder setOpenGlEsVersion(String openGlEsVersion) {
            mOpenGlEsVersion = openGlEsVersion;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            mOsVersion = osVersion;
            return this;
        }

        public Builder setRam(long ram) {
            mRam = ram;
            return this;
        }

        public Builder setSid(String sid) {
            mSid = sid;
            return this;
        }

    }

    /**
     * One camera's supported resolutions, frame-rate ranges and a type string.
     */
    public static final class Camera {

        private final List<Size> resolutions;
        private final List<Range<Double>> fpsRanges;
        private final String type;

        public Camera(List<Size> resolutions, List<Range<Double>> fpsRanges, String type) {
            // Wraps the given lists in read-only views rather than copying them, so later changes
            // to the caller's lists show through; null lists throw NullPointerException here.
            this.resolutions = Collections.unmodifiableList(resolutions);
            this.fpsRanges = Collections.unmodifiableList(fpsRanges);
            this.type = type;
        }

        public List<Range<Double>> getFpsRanges() {
            return fpsRanges;
        }

        public List<Size> getResolutions() {
            return resolutions;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Camera{");
            sb.append("resolutions=").append(resolutions);
            sb.append(", fpsRanges=").append(fpsRanges);
            sb.append(", type=").append(type);
            sb.append('}');
            return sb.toString();
        }

    }

    /**
     * A profile and level pair kept as plain ints, with no check on either value.
     */
    public static final class CodecProfileLevel {

        private final int profile;
        private final int level;

        public CodecProfileLevel(int profile, int level) {
            this.profile = profile;
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public int getProfile() {
            return profile;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("CodecProfileLevel{");
            sb.append("profile=").append(profile);
            sb.append(", level=").append(level);
            sb.append('}');
            return sb.toString();
        }

    }

    /**
     * Keeps codecs of one kind in four lists, split into hardware and software and into encoders
     * and decoders.
     */
    public static final class CodecSet<T> {

        private final List<T> hwDecoders;
        private final List<T> hwEncoders;
        private final List<T> swDecoders;
        private final List<T> swEncoders;

        public CodecSet() {
            this.hwDecoders = new LinkedList<>();
            this.hwEncoders = new LinkedList<>();
            this.swDecoders = new LinkedList<>();
            this.swEncoders = new LinkedList<>();
        }

        /**
         * Picks the list from the two flags and appends to it, keeping insertion order and
         * allowing the same codec more than once; for example, hardware=true and encoder=false
         * puts it in hwDecoders.
         */
        public void add(T codec, boolean hardware, boolean encoder) {
            List<T> list;
            if (hardware) {
                if (encoder) {
                    list = hwEncoders;
                } else {
                    list = hwDecoders;
                }
            } else {
                if (encoder) {
                    list = swEncoders;
                } else {
                    list = swDecoders;
                }
            }
            list.add(codec);
        }

    }

    /**
     * Screen resolution plus a size in inches and a ratio, all stored as given with no checks.
     */
    public static final class DisplayInfo {

        private final Size resolution;
        private final double inch;
        private final double ratio;

        public DisplayInfo(Size resolution, double inch, double ratio) {
            this.resolution = resolution;
            this.inch = inch;
            this.ratio = ratio;
        }

        public double getInch() {
            return inch;
        }

        public double getRatio() {
            return ratio;
        }

        public Size getResolution() {
            return resolution;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("DisplayInfo{");
            sb.append("resolution=").append(resolution);
            sb.append(", inch=").append(inch);
            sb.append(", ratio=").append(ratio);
            sb.append('}');
            return sb.toString();
        }

    }

    /**
     * Width and height as ints, stored without range checks.
     */
    public static final class Size {

        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Size{");
            sb.append("width=").append(width);
            sb.append(", height=").append(height);
            sb.append('}');
            return sb.toString();
        }

    }

    /**
     * Video-specific capabilities: supported size and frame-rate pairs plus adaptive and secure
     * playback flags, on top of the shared fields.
     */
    public static final class VideoCapabilities extends CodecCapabilities {

        private final List<VideoSizeFrameRate> sizeFrameRates;
        private final boolean adaptivePlayback;
        private final boolean securePlayback;

        public VideoCapabilities(
                List<CodecProfileLevel> profileLevels,
                Range<Integer> bitrate,
                boolean tunneledPlayback,
                boolean cbr,
                boolean cq,
                boolean vbr,
                List<VideoSizeFrameRate> sizeFrameRates,
                boolean adaptivePlayback,
                boolean securePlayback

        ) {
            super(profileLevels, bitrate, tunneledPlayback, cbr, cq, vbr);
            // Copies the list, so the caller's later edits are not seen here; build must therefore
            // pass a non-null sizeFrameRates, or this throws NullPointerException.
            this.sizeFrameRates = new LinkedList<>(sizeFrameRates);
            this.adaptivePlayback = adaptivePlayback;
            this.securePlayback = securePlayback;
        }

        public List<VideoSizeFrameRate> getSizeFrameRates() {
            return Collections.unmodifiableList(sizeFrameRates);
        }

        public boolean isAdaptivePlayback() {
            return adaptivePlayback;
        }

        public boolean isSecurePlayback() {
            return securePlayback;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("VideoCapabilities{");
            sb.append("profileLevels=").append(profileLevels);
            sb.append(", bitrate=").append(bitrate);
            sb.append(", tunneledPlayback=").append(tunneledPlayback);
            sb.append(", cbr=").append(cbr);
            sb.append(", cq=").append(cq);
            sb.append(", vbr=").append(vbr);
            sb.append(", sizeFrameRates=").append(sizeFrameRates);
            sb.append(", adaptivePlayback=").append(adaptivePlayback);
            sb.append(", securePlayback=").append(securePlayback);
            sb.append('}');
            return sb.toString();
        }

        /**
         * Declares its own private copies of the capability fields, which hide the public ones it
         * inherits. Every shared setter is overridden to write these copies and build reads them,
         * so values set through a reference typed as the base Builder still land here.
         */
        public static final class Builder extends CodecCapabilities.Builder {

            private List<CodecProfileLevel> profileLevels;
            private Range<Integer> bitrate;
            private boolean tunneledPlayback;
            private boolean cbr;
            private boolean cq;
            private boolean vbr;
            private boolean adaptivePlayback;
            private boolean securePlayback;
            private List<VideoSizeFrameRate> sizeFrameRates;

            @Override
            public VideoCapabilities build() {
                // Reads only this class's own fields, so profileLevels and sizeFrameRates must
                // have been set through this builder's setters, or the copying constructors
                // receive null.
                return new VideoCapabilities(profileLevels, bitrate, tunneledPlayback, cbr, cq,
                        vbr, sizeFrameRates, adaptivePlayback, securePlayback);
            }

            @Override
            public Builder setBitrate(Range<Integer> bitrate) {
                this.bitrate = bitrate;
                return this;
            }

            @Override
            public Builder setCbr(boolean cbr) {
                this.cbr = cbr;
                return this;
            }

            @Override
            public Builder setCq(boolean cq) {
                this.cq = cq;
                return this;
            }

            @Override
            public Builder setProfileLevels(List<CodecProfileLevel> profileLevels) {
                this.profileLevels = profileLevels;
                return this;
            }

            @Override
            public Builder setTunneledPlayback(boolean tunneledPlayback) {
                this.tunneledPlayback = tunneledPlayback;
                return this;
            }

            @Override
            public Builder setVbr(boolean vbr) {
                this.vbr = vbr;
                return this;
            }

            public Builder setAdaptivePlayback(boolean adaptivePlayback) {
                this.adaptivePlayback = adaptivePlayback;
                return this;
            }

            public Builder setSecurePlayback(boolean securePlayback) {
                this.securePlayback = securePlayback;
                return this;
            }

            /**
             * Kept by reference until build copies it.
             */
            public Builder setSizeFrameRates(List<VideoSizeFrameRate> sizeFrameRates) {
                this.sizeFrameRates = sizeFrameRates;
                return this;
            }

        }

    }

    /**
     * Binds a codec name and its supported media types to VideoCapabilities keyed by media type.
     */
    public static final class VideoCodec extends Codec<VideoCapabilities> {

        public VideoCodec(String name, List<String> supportedTypes,
                Map<String, VideoCapabilities> capabilities) {
            super(name, supportedTypes, capabilities);
        }

        public static final class Builder extends Codec.Builder<VideoCodec, VideoCapabilities> {

            @Override
            public VideoCodec build() {
                return new VideoCodec(name, supportedTypes, capabilities);
            }

        }

    }

    /**
     * One width and height paired with a frame-rate range, all stored as given.
     */
    public static final class VideoSizeFrameRate {

        private final int width;
        private final int height;
        private final Range<Double> frameRate;

        public VideoSizeFrameRate(int width, int height, Range<Double> frameRate) {
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
        }

        public Range<Double> getFrameRate() {
            return frameRate;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("VideoSizeFrameRate{");
            sb.append("width=").append(width);
            sb.append(", height=").append(height);
            sb.append(", frameRate=").append(frameRate);
            sb.append('}');
            return sb.toString();
        }

    }

    /**
     * Shared base for audio and video capabilities: profile and level pairs, a bitrate range, and
     * flags for tunneled playback and the three rate-control modes. profileLevels is a private
     * copy made in the constructor, while bitrate is kept by reference.
     */
    public static abstract class CodecCapabilities {

        public final List<CodecProfileLevel> profileLevels;
        public final Range<Integer> bitrate;
        public final boolean tunneledPlayback;
        public final boolean cbr;
        public final boolean cq;
        public final boolean vbr;

        public CodecCapabilities(
                List<CodecProfileLevel> profileLevels,
                Range<Integer> bitrate,
                boolean tunneledPlayback,
                boolean cbr,
                boolean cq,
                boolean vbr
        ) {
            // The ArrayList copy throws NullPointerException on a null list, so every subclass
            // builder must set profileLevels before build.
            this.profileLevels = new ArrayList<>(profileLevels);
            this.bitrate = bitrate;
            this.tunneledPlayback = tunneledPlayback;
            this.cbr = cbr;
            this.cq = cq;
            this.vbr = vbr;
        }

        public Range<Integer> getBitrate() {
            return bitrate;
        }

        public List<CodecProfileLevel> getProfileLevels() {
            // Returns a read-only view over the copied list.
            return Collections.unmodifiableList(profileLevels);
        }

        public boolean supportsCbr() {
            return cbr;
        }

        public boolean supportsCq() {
            return cq;
        }

        public boolean supportsTunneledPlayback() {
            return tunneledPlayback;
        }

        public boolean supportsVbr() {
            return vbr;
        }

        /**
         * Holds the shared setter state in public fields; the audio builder writes these directly,
         * while the video builder hides them with its own.
         */
        public static abstract class Builder {

            public List<CodecProfileLevel> profileLevels;
            public Range<Integer> bitrate;
            public boolean tunneledPlayback;
            public boolean cbr;
            public boolean cq;
            public boolean vbr;

            /**
             * Each subclass returns its own concrete capabilities type built from its fields.
             */
            public abstract CodecCapabilities build();

            public Builder setBitrate(Range<Integer> bitrate) {
                this.bitrate = bitrate;
                return this;
            }

            public Builder setCbr(boolean cbr) {
                this.cbr = cbr;
                return this;
            }

            public Builder setCq(boolean cq) {
                this.cq = cq;
                return this;
            }

            public Builder setProfileLevels(List<CodecProfileLevel> profileLevels) {
                this.profileLevels = profileLevels;
                return this;
            }

            public Builder setTunneledPlayback(boolean tunneledPlayback) {
                this.tunneledPlayback = tunneledPlayback;
                return this;
            }

            public Builder setVbr(boolean vbr) {
                this.vbr = vbr;
                return this;
            }

        }

    }

    /**
     * Generic codec record typed by its capability class; the name, the supported types and the
     * type-to-capability map are stored by reference, without copies.
     */
    public static abstract class Codec<T extends CodecCapabilities> {

        public final String name;
        public final List<String> supportedTypes;
        public final Map<String, T> capabilities;

        public Codec(String name, List<String> supportedTypes, Map<String, T> capabilities) {
            this.name = name;
            this.supportedTypes = supportedTypes;
            this.capabilities = capabilities;
        }

        /**
         * C is the concrete codec to build and CC its capabilities type, which keeps
         * addCapabilities type-checked against the matching subclass.
         */
        public static abstract class Builder<C extends Codec<CC>, CC extends CodecCapabilities> {

            public String name;
            public List<String> supportedTypes;
            public Map<String, CC> capabilities;

            public Builder() {
                // Starts with an empty ArrayMap so addCapabilities can be called first; name and
                // supportedTypes stay null until set.
                this.capabilities = new ArrayMap<>();
            }

            /**
             * The map is keyed by media type; adding a second entry for the same type replaces the
             * first, and nothing checks the key against supportedTypes.
             */
            public Builder<C, CC> addCapabilities(String type, CC capabilities) {
                this.capabilities.put(type, capabilities);
                return this;
            }

            /**
             * Subclasses pass the fields straight to the codec constructor, including this
             * builder's own map, so later addCapabilities calls on the same builder also change
             * the built codec.
             */
            public abstract C build();

            public Builder<C, CC> setName(String name) {
                this.name = name;
                return this;
            }

            public Builder<C, CC> setSupportedTypes(List<String> supportedTypes) {
                this.supportedTypes = supportedTypes;
                return this;
            }

        }

    }

}
