/*
 * Opens a media file once and keeps the format and index of its first video track and its first
 * audio track. It releases the extractor and closes the descriptor before returning. The extract
 * methods then build info objects from those stored formats without touching the file again,
 * replacing missing keys with defaults.
 */
package com.navercorp.vtech.vodsdk.decoder;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException;
import com.navercorp.vtech.filemanager.PrismFileManager;
import com.navercorp.vtech.media.video.ColorInfo;
import com.navercorp.vtech.media.video.ColorTransfer;

import java.io.IOException;

/**
 * Reads the track formats of a media file (through MediaExtractor) into VideoMediaInfo / AudioMediaInfo for the
 * first video and the first audio track.
 */
public class MediaInfoExtractor {
    /** What the extraction accepts; the default takes any file MediaExtractor can open. */
    public static class Policy {
        /**
         * A single shared instance, handed out by getDefault.
         */
        private static final Policy DEFAULT = new Policy();

        public static Policy getDefault() {
            return DEFAULT;
        }
    }

    private final Uri filePathUri;
    @Nullable
    private final MediaFormat videoFormat;
    /**
     * Holds -1 when the file has no video track; videoFormat is null in that case.
     */
    private final int videoTrack;
    @Nullable
    private final MediaFormat audioFormat;
    private final int audioTrack;

    private MediaInfoExtractor(Uri filePathUri, @Nullable MediaFormat videoFormat, int videoTrack,
                               @Nullable MediaFormat audioFormat, int audioTrack) {
        this.filePathUri = filePathUri;
        this.videoFormat = videoFormat;
        this.videoTrack = videoTrack;
        this.audioFormat = audioFormat;
        this.audioTrack = audioTrack;
    }

    /**
     * Opens filePathUri and reads its tracks. A file without any audio or video track is an
     * UnsupportedMediaException; one that cannot be read an IOException.
     */
    public static MediaInfoExtractor createWithException(@NonNull Policy policy, @NonNull Uri filePathUri)
            throws IOException, UnsupportedMediaException, DecoderQueryException {
        MediaExtractor extractor = new MediaExtractor();
        // try-with-resources closes the descriptor and the finally block releases the extractor
        // whether reading succeeds or throws. The returned object therefore holds track formats
        // but no open file.
        try (ParcelFileDescriptor pfd = PrismFileManager.openParcelFileDescriptor(filePathUri, "r")) {
            extractor.setDataSource(pfd.getFileDescriptor());
            MediaFormat video = null;
            MediaFormat audio = null;
            int videoTrack = -1;
            int audioTrack = -1;
            // Takes the first track of each kind. For example, tracks ordered video, audio, audio
            // give video 0 and audio 1, and the second audio track is ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // A track without a mime type is skipped rather than failing the whole scan.
                if (mime == null) {
                    continue;
                }
                if (video == null && mime.startsWith("video/")) {
                    video = format;
                    videoTrack = i;
                } else if (audio == null && mime.startsWith("audio/")) {
                    audio = format;
                    audioTrack = i;
                }
            }
            // A file with only video or only audio still succeeds; only a file with neither
            // throws.
            if (video == null && audio == null) {
                throw new UnsupportedMediaException("no audio or video track in " + filePathUri);
            }
            return new MediaInfoExtractor(filePathUri, video, videoTrack, audio, audioTrack);
        } finally {
            extractor.release();
        }
    }

    public Uri getFilePathUri() {
        return filePathUri;
    }

    private static int getInt(MediaFormat format, String key, int defaultValue) {
        // Returns the default instead of letting MediaFormat throw on a missing key.
        return format.containsKey(key) ? format.getInteger(key) : defaultValue;
    }

    private static long getLong(MediaFormat format, String key, long defaultValue) {
        return format.containsKey(key) ? format.getLong(key) : defaultValue;
    }

    /** The first video track, or null when there is none. Rotated 90 or 270 degrees, the surface is turned. */
    @Nullable
    public VideoMediaInfo extractDefaultVideoMediaInfo() {
        if (videoFormat == null) {
            return null;
        }
        int width = getInt(videoFormat, MediaFormat.KEY_WIDTH, 0);
        int height = getInt(videoFormat, MediaFormat.KEY_HEIGHT, 0);
        // A missing rotation value counts as 0 degrees.
        int rotation = getInt(videoFormat, "rotation-degrees", 0);
        // Example: a 1920x1080 track rotated 90 degrees gets a 1080x1920 surface. Any other angle
        // leaves width and height as they are.
        boolean turned = rotation == 90 || rotation == 270;
        long duration = getLong(videoFormat, MediaFormat.KEY_DURATION, 0L);
        ColorInfo.Builder color = new ColorInfo.Builder();
        // Only ST2084 and HLG transfers are recorded; any other or missing transfer leaves the
        // builder's default color info.
        int transfer = getInt(videoFormat, MediaFormat.KEY_COLOR_TRANSFER, 0);
        if (transfer == MediaFormat.COLOR_TRANSFER_ST2084) {
            color.setColorTransfer(ColorTransfer.ST2084);
        } else if (transfer == MediaFormat.COLOR_TRANSFER_HLG) {
            color.setColorTransfer(ColorTransfer.Hlg);
        }
        return new VideoMediaInfo.Builder(videoTrack)
                .setMime(videoFormat.getString(MediaFormat.KEY_MIME))
                .setWidth(width)
                .setHeight(height)
                .setStrideWidth(getInt(videoFormat, "stride", width))
                .setStrideHeight(getInt(videoFormat, "slice-height", height))
                .setSurfaceWidth(turned ? height : width)
                .setSurfaceHeight(turned ? width : height)
                .setRotation(rotation)
                .setFps(getInt(videoFormat, MediaFormat.KEY_FRAME_RATE, 0))
                .setBitrate(getInt(videoFormat, MediaFormat.KEY_BIT_RATE, 0))
                .setDuration(duration)
                .setStartPts(0L)
                .setEndPts(duration)
                .setColorInfo(color.build())
                .build();
    }

    /** The first audio track, or null when there is none. */
    @Nullable
    public AudioMediaInfo extractDefaultAudioMediaInfo() {
        if (audioFormat == null) {
            return null;
        }
        return new AudioMediaInfo(audioTrack, audioFormat.getString(MediaFormat.KEY_MIME),
                getInt(audioFormat, MediaFormat.KEY_SAMPLE_RATE, 0),
                getInt(audioFormat, MediaFormat.KEY_CHANNEL_COUNT, 0),
                getLong(audioFormat, MediaFormat.KEY_DURATION, 0L));
    }
}
