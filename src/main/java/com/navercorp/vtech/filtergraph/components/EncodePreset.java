/*
 * Builder collects the settings, and build() copies each one into the final fields of a new
 * EncodePreset through the private constructor. Builder(preset) copies them back, so a preset can
 * be varied without touching the original. The two MIME types are required. Unset fields keep the
 * defaults: 30 fps, VBR, surface color format, a 1 s key frame interval, AVC Baseline at level
 * 4.1, stereo and 44100 Hz. Width, height and both bitrates start at 0, and no setter checks its
 * value.
 */
package com.navercorp.vtech.filtergraph.components;

import android.media.MediaCodecInfo;

/**
 * The settings of one encode: video codec, size, rate and bitrate, and the audio codec, channels,
 * sample rate and bitrate. Built with {@link Builder}; a built preset does not change.
 */
public final class EncodePreset {
    private final String videoMimeType;
    private final String audioMimeType;
    private final int videoOutputWidth;
    private final int videoOutputHeight;
    private final int videoEncodeFPS;
    private final int videoBitrate;
    /**
     * A MediaCodecInfo.EncoderCapabilities bitrate mode constant; VBR unless set.
     */
    private final int videoBitrateMode;
    private final int videoKeyColorFormat;
    private final int videoKeyFrameInterval;
    /**
     * A MediaCodecInfo.CodecProfileLevel profile constant; the builder defaults to AVC Baseline
     * whatever the video MIME type is.
     */
    private final int videoCodecProfile;
    /**
     * A CodecProfileLevel level constant, AVC level 4.1 by default. The builder has no setter for
     * it, so it changes only by copying a preset.
     */
    private final int videoCodecLevel;
    private final int audioBitrate;
    /**
     * Number of audio channels; 2 unless set.
     */
    private final int audioSampleChannel;
    private final int audioSampleRate;

    /**
     * Only build() calls this, and each field is read from the builder once, so later builder
     * changes do not reach this preset.
     */
    private EncodePreset(Builder builder) {
        this.videoMimeType = builder.videoMimeType;
        this.audioMimeType = builder.audioMimeType;
        this.videoOutputWidth = builder.width;
        this.videoOutputHeight = builder.height;
        this.videoEncodeFPS = builder.frameRate;
        this.videoBitrate = builder.videoBitrate;
        this.videoBitrateMode = builder.videoBitrateMode;
        this.videoKeyColorFormat = builder.keyColorFormat;
        this.videoKeyFrameInterval = builder.keyFrameInterval;
        this.videoCodecProfile = builder.avcProfile;
        this.videoCodecLevel = builder.avcLevel;
        this.audioBitrate = builder.audioBitrate;
        this.audioSampleChannel = builder.audioChannels;
        this.audioSampleRate = builder.audioSampleRate;
    }

    public String getVideoMimeType() {
        return videoMimeType;
    }

    public String getAudioMimeType() {
        return audioMimeType;
    }

    public int getVideoOutputWidth() {
        return videoOutputWidth;
    }

    public int getVideoOutputHeight() {
        return videoOutputHeight;
    }

    public int getVideoEncodeFPS() {
        return videoEncodeFPS;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getVideoBitrateMode() {
        return videoBitrateMode;
    }

    /**
     * The encoder takes its input from a surface.
     */
    public int getVideoKeyColorFormat() {
        return videoKeyColorFormat;
    }

    /**
     * Seconds between key frames.
     */
    public int getVideoKeyFrameInterval() {
        return videoKeyFrameInterval;
    }

    public int getVideoCodecProfile() {
        return videoCodecProfile;
    }

    public int getVideoCodecLevel() {
        return videoCodecLevel;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioSampleChannel() {
        return audioSampleChannel;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    /**
     * Mutable and unsynchronized. Each setter returns the same builder for chaining, and build()
     * can be called again to make more presets.
     */
    public static final class Builder {
        private final String videoMimeType;
        private final String audioMimeType;
        /**
         * Width, height and both bitrates stay 0 when the builder starts from MIME types and
         * nothing sets them.
         */
        private int width;
        private int height;
        private int frameRate = 30;
        private int videoBitrate;
        private int videoBitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
        /**
         * keyColorFormat and keyFrameInterval have no setter either; they keep these defaults
         * unless the builder starts from a preset.
         */
        private int keyColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        private int keyFrameInterval = 1;
        private int avcProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        private int avcLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        private int audioBitrate;
        private int audioChannels = 2;
        private int audioSampleRate = 44100;

        public Builder(String videoMimeType, String audioMimeType) {
            this.videoMimeType = videoMimeType;
            this.audioMimeType = audioMimeType;
        }

        /**
         * Starts from every setting of the given preset.
         */
        public Builder(EncodePreset preset) {
            // Reads the preset's private fields directly, which a nested class may do. The MIME
            // types are final here and cannot be changed afterwards.
            this.videoMimeType = preset.videoMimeType;
            this.audioMimeType = preset.audioMimeType;
            this.width = preset.videoOutputWidth;
            this.height = preset.videoOutputHeight;
            this.frameRate = preset.videoEncodeFPS;
            this.videoBitrate = preset.videoBitrate;
            this.videoBitrateMode = preset.videoBitrateMode;
            this.keyColorFormat = preset.videoKeyColorFormat;
            this.keyFrameInterval = preset.videoKeyFrameInterval;
            this.avcProfile = preset.videoCodecProfile;
            this.avcLevel = preset.videoCodecLevel;
            this.audioBitrate = preset.audioBitrate;
            this.audioChannels = preset.audioSampleChannel;
            this.audioSampleRate = preset.audioSampleRate;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder videoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        public Builder videoBitrateMode(int videoBitrateMode) {
            this.videoBitrateMode = videoBitrateMode;
            return this;
        }

        public Builder avcProfile(int avcProfile) {
            this.avcProfile = avcProfile;
            return this;
        }

        public Builder audioBitrate(int audioBitrate) {
            this.audioBitrate = audioBitrate;
            return this;
        }

        public Builder audioChannels(int audioChannels) {
            this.audioChannels = audioChannels;
            return this;
        }

        public Builder audioSampleRate(int audioSampleRate) {
            this.audioSampleRate = audioSampleRate;
            return this;
        }

        /**
         * Makes a new preset on each call. No setting is checked, so a zero width or bitrate
         * passes through unchanged.
         */
        public EncodePreset build() {
            return new EncodePreset(this);
        }
    }
}
