package com.navercorp.vtech.media.codec;

import android.graphics.Rect;
import android.util.Size;

import com.navercorp.vtech.media.MediaType;

/**
 * Describes a frame tagged with its media type. Any getter a subclass does not override throws
 * UnsupportedOperationException, so audio getters fail on video info and video getters fail on
 * audio info.
 */
public class FrameInfo {
    private final MediaType mMediaType;

    /**
     * Create FrameInfo for video frame
     * <p>
     * Stride size equals to the frame size.
     * Crop area will be (0, 0) - (width - 1, height - 1)
     *
     * @param width The width of the frame
     * @param height The height of the frame
     * @param colorFormat {@link android.media.MediaCodecInfo.CodecCapabilities} frame color format.
     * @return The FrameInfo
     */
    public static FrameInfo createVideoFrameInfo(int width, int height, int colorFormat) {
        // The stride defaults to the frame size, the crop to the full frame, and the rotation to
        // 0.
        return createVideoFrameInfo(width, height, width, height, colorFormat);
    }

    /**
     * Create FrameInfo for video frame
     * <p>
     * Stride size equals to the frame size.
     * Crop area will be (0, 0) - (width - 1, height - 1)
     *
     * @param width  The width of the frame
     * @param height The height of the frame
     * @param colorFormat {@link android.media.MediaCodecInfo.CodecCapabilities} frame color format.
     * @param rotation  The rotation in degree from the correct rotation.
     * @return The FrameInfo
     */
    public static FrameInfo createVideoFrameInfo(int width, int height, int colorFormat, int rotation) {
        // The stride defaults to the frame size and the crop to the full frame. The given rotation
        // is kept.
        return createVideoFrameInfo(width, height, width, height, colorFormat, rotation);
    }

    /**
     * Create FrameInfo for video frame
     * <p>
     * Crop area will be (0, 0) - (width - 1, height - 1)
     *
     * @param width The width of the frame
     * @param height The height of the frame
     * @param strideWidth The frame stride width
     * @param strideHeight The frame stride height
     * @param colorFormat {@link android.media.MediaCodecInfo.CodecCapabilities} frame color format.
     * @return The FrameInfo
     */
    public static FrameInfo createVideoFrameInfo(int width, int height
            , int strideWidth, int strideHeight, int colorFormat) {
        // The crop edges are passed as width - 1 and height - 1. For a 1920x1080 frame this gives
        // the rect (0, 0, 1919, 1079).
        return createVideoFrameInfo(width, height, strideWidth, strideHeight
            , 0, 0, width - 1, height - 1, colorFormat);
    }

    /**
     * Create FrameInfo for video frame
     * <p>
     * Crop area will be (0, 0) - (width - 1, height - 1)
     *
     * @param width  The width of the frame
     * @param height The height of the frame
     * @param strideWidth The frame stride width
     * @param strideHeight The frame stride height
     * @param colorFormat {@link android.media.MediaCodecInfo.CodecCapabilities} frame color format.
     * @param rotation  The rotation in degree from the correct rotation.
     * @return The FrameInfo
     */
    public static FrameInfo createVideoFrameInfo(int width, int height
            , int strideWidth, int strideHeight, int colorFormat, int rotation) {
        // Same default crop as the overload without rotation, but the given rotation is kept.
        return createVideoFrameInfo(width, height, strideWidth, strideHeight
            , 0, 0, width - 1, height - 1, colorFormat, rotation);
    }

    /**
     * Create FrameInfo for video frame
     *
     * @param width The width of the frame
     * @param height The height of the frame
     * @param strideWidth The frame stride width
     * @param strideHeight The frame stride height
     * @param cropLeft The left edge coordinate of the crop rect
     * @param cropTop The top edge coordinate of the crop rect
     * @param cropRight The right edge coordinate of the crop rect
     * @param cropBottom The bottom edge coordinate of the crop rect
     * @param colorFormat {@link android.media.MediaCodecInfo.CodecCapabilities} frame color format.
     * @return The FrameInfo
     */
    public static FrameInfo createVideoFrameInfo(int width, int height
            , int strideWidth, int strideHeight, int cropLeft, int cropTop
            , int cropRight, int cropBottom, int colorFormat) {
        // The rotation defaults to 0.
        return createVideoFrameInfo(width, height, strideWidth, strideHeight
            , cropLeft, cropTop, cropRight, cropBottom, colorFormat, 0);
    }

    /**
     * Create FrameInfo for video frame
     *
     * @param width The width of the frame
     * @param height The height of the frame
     * @param strideWidth The frame stride width
     * @param strideHeight The frame stride height
     * @param cropLeft The left edge coordinate of the crop rect
     * @param cropTop The top edge coordinate of the crop rect
     * @param cropRight The right edge coordinate of the crop rect
     * @param cropBottom The bottom edge coordinate of the crop rect
     * @param colorFormat {@link android.media.MediaCodecInfo.CodecCapabilities} frame color format.
     * @param rotation  The rotation in degree from the correct rotation.
     * @return The FrameInfo
     */
    public static FrameInfo createVideoFrameInfo(int width, int height
            , int strideWidth, int strideHeight, int cropLeft, int cropTop
            , int cropRight, int cropBottom, int colorFormat, int rotation) {
        // Every video overload ends here. All values are stored exactly as given, with no
        // validation of sizes, crop edges or rotation.
        return new VideoFrameInfo(width, height, strideWidth, strideHeight
            , cropLeft, cropTop, cropRight, cropBottom, colorFormat, rotation);
    }

    /**
     * Create FrameInfo for audio frame
     *
     * @param sampleRate The sample rate
     * @param channelCount The number of channels
     * @param bitsPerSample The sample size
     * @return The FrameInfo
     */
    public static FrameInfo createAudioFrameInfo(int sampleRate, int channelCount, int bitsPerSample) {
        // The audio values are stored exactly as given, with no range checks.
        return new AudioFrameInfo(sampleRate, channelCount, bitsPerSample);
    }

    /**
     * The constructor is package-private, so instances come only from the nested subclasses
     * through the static factory methods.
     */
    FrameInfo(MediaType mediaType) {
        mMediaType = mediaType;
    }

    public final MediaType getMediaType() {
        return mMediaType;
    }

    public int getBitsPerSample() {
        throw new UnsupportedOperationException();
    }

    public int getChannelCount() {
        throw new UnsupportedOperationException();
    }

    public int getColorFormat() {
        throw new UnsupportedOperationException();
    }

    public Rect getCropRect() {
        throw new UnsupportedOperationException();
    }

    public int getHeight() {
        throw new UnsupportedOperationException();
    }

    public int getRotation() {
        throw new UnsupportedOperationException();
    }

    public int getSampleRate() {
        throw new UnsupportedOperationException();
    }

    public int getStrideHeight() {
        throw new UnsupportedOperationException();
    }

    public int getStrideWidth() {
        throw new UnsupportedOperationException();
    }

    public int getWidth() {
        throw new UnsupportedOperationException();
    }

    /**
     * Only the sample rate, channel count and bits per sample are available here. All video
     * getters throw.
     */
    private static final class AudioFrameInfo extends FrameInfo {
        private final int mSampleRate;
        private final int mChannelCount;
        private final int mBitsPerSample;

        AudioFrameInfo(int sampleRate, int channelCount, int bitsPerSample) {
            super(MediaType.AUDIO);
            mSampleRate = sampleRate;
            mChannelCount = channelCount;
            mBitsPerSample = bitsPerSample;
        }

        @Override
        public int getSampleRate() {
            return mSampleRate;
        }

        @Override
        public int getChannelCount() {
            return mChannelCount;
        }

        @Override
        public int getBitsPerSample() {
            return mBitsPerSample;
        }

        @Override
        public String toString() {
            return "AudioFrameInfo(sampleRate=" + getSampleRate()
                + ", channelCount=" + getChannelCount()
                + ", bitsPerSample=" + getBitsPerSample() + ")";
        }
    }

    /**
     * The crop edges go into the Rect exactly as passed. Rect.width() therefore reports width - 1
     * for the default crop.
     */
    private static final class VideoFrameInfo extends FrameInfo {
        private final Size mSize;
        private final Size mStrideSize;
        private final Rect mCropRect;
        private final int mColorFormat;
        private final int mRotation;

        VideoFrameInfo(int width, int height, int strideWidth, int strideHeight
            , int cropLeft, int cropTop, int cropRight, int cropBottom
            , int colorFormat, int rotation) {
            super(MediaType.VIDEO);
            mSize = new Size(width, height);
            mStrideSize = new Size(strideWidth, strideHeight);
            // The default crop is built as Rect(0, 0, width - 1, height - 1).
            mCropRect = new Rect(cropLeft, cropTop, cropRight, cropBottom);
            mColorFormat = colorFormat;
            mRotation = rotation;
        }

        @Override
        public int getWidth() {
            return mSize.getWidth();
        }

        @Override
        public int getHeight() {
            return mSize.getHeight();
        }

        @Override
        public int getStrideWidth() {
            return mStrideSize.getWidth();
        }

        @Override
        public int getStrideHeight() {
            return mStrideSize.getHeight();
        }

        @Override
        public Rect getCropRect() {
            // Returns a copy so callers cannot change the stored crop rect.
            return new Rect(mCropRect);
        }

        @Override
        public int getColorFormat() {
            return mColorFormat;
        }

        @Override
        public int getRotation() {
            return mRotation;
        }

        @Override
        public String toString() {
            // Builds the text through the getters, so each call allocates a new crop Rect.
            return "VideoFrameInfo(width=" + getWidth()
                + ", height=" + getHeight()
                + ", strideWidth=" + getStrideWidth()
                + ", strideHeight=" + getStrideHeight()
                + ", cropRect=" + getCropRect()
                + ", colorFormat=" + getColorFormat()
                + ", rotation=" + getRotation() + ")";
        }
    }
 }
