/*
 * Holds the encoder and muxer settings a storyboard is written and read with. Every field starts
 * at a default and is read through a getter. Width, height, video bitrate, audio sample rate and
 * muxer option also have setters, each storing the value unchecked and then calling
 * onModelPropertyChanged. The codec types, profile, bitrate mode, audio bitrate and channel count
 * change only through what deserialization puts into the fields.
 */
package com.navercorp.vtech.vodsdk.editor.models;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Output settings of a storyboard: the encoders' formats and the muxer option. The defaults are
 * the ones EncodePreset.Builder falls back to (AVC baseline, VBR, AAC stereo at 44100 Hz).
 */
public class EncodingModel extends BaseModel {
    /**
     * The defaults give a 1280 by 720 frame; zero or negative sizes are stored as given.
     */
    @Expose
    @SerializedName("EncodingWidth")
    private int mEncodingWidth = 1280;

    @Expose
    @SerializedName("EncodingHeight")
    private int mEncodingHeight = 720;

    @Expose
    @SerializedName("EncodingVideoCodecMimeType")
    private String mEncodingVideoCodecMimeType = MediaFormat.MIMETYPE_VIDEO_AVC;

    @Expose
    @SerializedName("EncodingVideoCodecProfile")
    private int mEncodingVideoCodecProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;

    /**
     * Read as bits per second, the unit MediaFormat's bit-rate key uses, 4000000 is 4 Mbit/s; the
     * audio default 128000 is likewise 128 kbit/s.
     */
    @Expose
    @SerializedName("EncodingVideoBitrate")
    private int mEncodingVideoBitrate = 4000000;

    @Expose
    @SerializedName("EncodingVideoBitrateMode")
    private int mEncodingVideoBitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;

    @Expose
    @SerializedName("EncodingAudioCodecMimeType")
    private String mEncodingAudioCodecMimeType = MediaFormat.MIMETYPE_AUDIO_AAC;

    @Expose
    @SerializedName("EncodingAudioBitrate")
    private int mEncodingAudioBitrate = 128000;

    @Expose
    @SerializedName("EncodingAudioSampleRate")
    private int mEncodingAudioSampleRate = 44100;

    @Expose
    @SerializedName("EncodingAudioChannels")
    private int mEncodingAudioChannels = 2;

    /**
     * 1 asks for the alternative muxer (MuxerFilter.createAlternative), anything else the default.
     */
    @Expose
    @SerializedName("MuxerOption")
    private int mMuxerOption = 0;

    public int getEncodingWidth() {
        return mEncodingWidth;
    }

    /**
     * Width and height have separate setters, so changing both raises two change notifications.
     */
    public void setEncodingWidth(int encodingWidth) {
        this.mEncodingWidth = encodingWidth;
        onModelPropertyChanged();
    }

    public int getEncodingHeight() {
        return mEncodingHeight;
    }

    public void setEncodingHeight(int encodingHeight) {
        this.mEncodingHeight = encodingHeight;
        onModelPropertyChanged();
    }

    public String getEncodingVideoCodecMimeType() {
        return mEncodingVideoCodecMimeType;
    }

    public int getEncodingVideoCodecProfile() {
        return mEncodingVideoCodecProfile;
    }

    public int getEncodingVideoBitrate() {
        return mEncodingVideoBitrate;
    }

    public void setEncodingVideoBitrate(int encodingVideoBitrate) {
        this.mEncodingVideoBitrate = encodingVideoBitrate;
        onModelPropertyChanged();
    }

    public int getEncodingVideoBitrateMode() {
        return mEncodingVideoBitrateMode;
    }

    public String getEncodingAudioCodecMimeType() {
        return mEncodingAudioCodecMimeType;
    }

    public int getEncodingAudioBitrate() {
        return mEncodingAudioBitrate;
    }

    public int getEncodingAudioSampleRate() {
        return mEncodingAudioSampleRate;
    }

    public void setEncodingAudioSampleRate(int encodingAudioSampleRate) {
        this.mEncodingAudioSampleRate = encodingAudioSampleRate;
        onModelPropertyChanged();
    }

    public int getEncodingAudioChannels() {
        return mEncodingAudioChannels;
    }

    public int getMuxerOption() {
        return mMuxerOption;
    }

    /**
     * Any int is accepted; since only 1 chooses the alternative muxer, values such as 2 or -1 give
     * the default.
     */
    public void setMuxerOption(int muxerOption) {
        this.mMuxerOption = muxerOption;
        onModelPropertyChanged();
    }
}
