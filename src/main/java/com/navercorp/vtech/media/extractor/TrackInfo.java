package com.navercorp.vtech.media.extractor;

import android.media.MediaFormat;

import com.navercorp.vtech.media.MediaFormatUtil;
import com.navercorp.vtech.media.MediaType;
import com.navercorp.vtech.media.video.ColorInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a track of a media holds: its index, MIME type and codec-specific data, and for video its
 * size, frame rate, rotation and colours, for audio its sample rate, channels and sample size.
 * A video getter on an audio track (and the reverse) throws UnsupportedOperationException.
 */
public abstract class TrackInfo {
    private final int trackIndex;
    private final String mime;
    private final List<ByteBuffer> csd;
    private final MediaType mediaType;

    public static TrackInfo createVideoTrackInfo(int trackIndex, String mime, List<ByteBuffer> csd,
            int width, int height, int fps, int rotation, ColorInfo colorInfo) {
        return new VideoTrackInfo(trackIndex, mime, csd, width, height, fps, rotation, colorInfo);
    }

    public static TrackInfo createAudioTrackInfo(int trackIndex, String mime, List<ByteBuffer> csd,
            int sampleRate, int channelCount, int bitsPerSample) {
        return new AudioTrackInfo(trackIndex, mime, csd, sampleRate, channelCount, bitsPerSample);
    }

    /**
     * The track described by a format an extractor gives, or null for a track that is neither
     * audio nor video. Missing values take the usual defaults (30 fps, 16-bit samples).
     */
    public static TrackInfo fromMediaFormat(int trackIndex, MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime == null) {
            return null;
        }
        List<ByteBuffer> csd = new ArrayList<>();
        for (int i = 0; format.containsKey("csd-" + i); i++) {
            csd.add(format.getByteBuffer("csd-" + i));
        }
        if (mime.startsWith("video/")) {
            return createVideoTrackInfo(trackIndex, mime, csd,
                    format.getInteger(MediaFormat.KEY_WIDTH),
                    format.getInteger(MediaFormat.KEY_HEIGHT),
                    getInteger(format, MediaFormat.KEY_FRAME_RATE, 30),
                    getInteger(format, "rotation-degrees", 0),
                    MediaFormatUtil.colorInfoFrom(format));
        } else if (mime.startsWith("audio/")) {
            return createAudioTrackInfo(trackIndex, mime, csd,
                    format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                    format.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                    getInteger(format, "bits-per-sample", 16));
        }
        return null;
    }

    private static int getInteger(MediaFormat format, String key, int defaultValue) {
        if (!format.containsKey(key)) {
            return defaultValue;
        }
        try {
            return format.getInteger(key);
        } catch (ClassCastException e) {
            return (int) format.getFloat(key);
        }
    }

    TrackInfo(int trackIndex, String mime, List<ByteBuffer> csd, MediaType mediaType) {
        this.trackIndex = trackIndex;
        this.mime = mime;
        this.csd = Collections.unmodifiableList(new ArrayList<>(csd));
        this.mediaType = mediaType;
    }

    public final int getTrackIndex() {
        return trackIndex;
    }

    public final String getMime() {
        return mime;
    }

    public final List<ByteBuffer> getCsd() {
        return csd;
    }

    public final MediaType getMediaType() {
        return mediaType;
    }

    /**
     * A format to configure a decoder of this track with.
     */
    public MediaFormat toMediaFormat() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        for (int i = 0; i < csd.size(); i++) {
            format.setByteBuffer("csd-" + i, csd.get(i).duplicate());
        }
        return format;
    }

    public int getWidth() {
        throw new UnsupportedOperationException();
    }

    public int getHeight() {
        throw new UnsupportedOperationException();
    }

    public int getFps() {
        throw new UnsupportedOperationException();
    }

    public int getRotation() {
        throw new UnsupportedOperationException();
    }

    public ColorInfo getColorInfo() {
        throw new UnsupportedOperationException();
    }

    public int getSampleRate() {
        throw new UnsupportedOperationException();
    }

    public int getChannelCount() {
        throw new UnsupportedOperationException();
    }

    public int getBitsPerSample() {
        throw new UnsupportedOperationException();
    }

    private static final class VideoTrackInfo extends TrackInfo {
        private final int width;
        private final int height;
        private final int fps;
        private final int rotation;
        private final ColorInfo colorInfo;

        VideoTrackInfo(int trackIndex, String mime, List<ByteBuffer> csd, int width, int height, int fps,
                int rotation, ColorInfo colorInfo) {
            super(trackIndex, mime, csd, MediaType.VIDEO);
            this.width = width;
            this.height = height;
            this.fps = fps;
            this.rotation = rotation;
            this.colorInfo = colorInfo;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getFps() {
            return fps;
        }

        @Override
        public int getRotation() {
            return rotation;
        }

        @Override
        public ColorInfo getColorInfo() {
            return colorInfo;
        }

        @Override
        public MediaFormat toMediaFormat() {
            MediaFormat format = super.toMediaFormat();
            format.setInteger(MediaFormat.KEY_WIDTH, width);
            format.setInteger(MediaFormat.KEY_HEIGHT, height);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            return format;
        }

        @Override
        public String toString() {
            return "VideoTrackInfo(index=" + getTrackIndex() + ", mime=" + getMime() + ", size=" + width + "x" + height
                    + ", fps=" + fps + ", rotation=" + rotation + ", color=" + colorInfo + ")";
        }
    }

    private static final class AudioTrackInfo extends TrackInfo {
        private final int sampleRate;
        private final int channelCount;
        private final int bitsPerSample;

        AudioTrackInfo(int trackIndex, String mime, List<ByteBuffer> csd, int sampleRate, int channelCount,
                int bitsPerSample) {
            super(trackIndex, mime, csd, MediaType.AUDIO);
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.bitsPerSample = bitsPerSample;
        }

        @Override
        public int getSampleRate() {
            return sampleRate;
        }

        @Override
        public int getChannelCount() {
            return channelCount;
        }

        @Override
        public int getBitsPerSample() {
            return bitsPerSample;
        }

        @Override
        public MediaFormat toMediaFormat() {
            MediaFormat format = super.toMediaFormat();
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
            return format;
        }

        @Override
        public String toString() {
            return "AudioTrackInfo(index=" + getTrackIndex() + ", mime=" + getMime() + ", sampleRate=" + sampleRate
                    + ", channels=" + channelCount + ", bits=" + bitsPerSample + ")";
        }
    }
}
