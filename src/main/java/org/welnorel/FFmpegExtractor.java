package org.welnorel;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.navercorp.vtech.filemanager.PrismFileManager;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.welnorel.exceptions.UnsupportedSchemeException;

/**
 * Plays back a media file through native FFmpeg code. Track formats come from an Android
 * MediaExtractor, while reading, seeking, selection and track count go to the native side.
 */
public final class FFmpegExtractor {
    /**
     * Never assigned in Java; only the native side writes this field.
     */
    private long mNativeContext;
    @NonNull
    private final Uri mPathUri;
    /**
     * Used only by getTrackFormat and release.
     */
    private final MediaExtractor mAndroidExtractor;
    /**
     * Seek to the sync sample with timestamp equals to or greater than the specified one.
     *
     * @see #seekTo(long, int)
     */
    public static final int SEEK_TO_NEXT_SYNC = 1;

    /**
     * Seek to the sync sample with timestamp equals to or less than the specified one.
     *
     * @see #seekTo(long, int)
     */
    public static final int SEEK_TO_PREVIOUS_SYNC = 0;

    /**
     * Seek to the sync sample with timestamp nearest to the specified one.
     *
     * @see #seekTo(long, int)
     */
    public static final int SEEK_TO_CLOSEST_SYNC = 2;

    /**
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SeekMode {}

    /**
     * Sample flag that indicates that the sample is (at least partially) encrypted.
     */
    public static final int SAMPLE_FLAG_ENCRYPTED = 2;

    /**
     * Sample flag that indicates that the buffer is a sync frame.
     */
    public static final int SAMPLE_FLAG_SYNC =
            1 /* MediaCodec.BUFFER_FLAG_KEY_FRAME */;

    /**
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SampleFlag {}


    // File descriptors opened for the native code, keyed by fd
    private final ConcurrentMap<Integer, ParcelFileDescriptor> mPfd = new ConcurrentHashMap<>();


    /**
     * Instantiates the ffmpeg extractor
     * @param pathUri uri of the media file
     * @throws IOException
     * @throws UnsupportedSchemeException if the uri is an asset or is not seekable
     */
    public FFmpegExtractor(@NonNull Uri pathUri) throws IOException,UnsupportedSchemeException {
        // Checked before anything is opened, so a rejected uri leaves nothing to release.
        if(PrismFileManager.isAsset(pathUri) || !PrismFileManager.isSeekable(pathUri, true)) {
            throw new UnsupportedSchemeException("pathUri is not supported in FFmpegExtractor");
        }
        this.mPathUri = pathUri;
        MediaExtractor androidExtractor = new MediaExtractor();
        try {
            // The descriptor is closed when this block exits, even if setDataSource throws.
            try (ParcelFileDescriptor pfd = PrismFileManager.openSeekableParcelFileDescriptor(pathUri, "r")) {
                androidExtractor.setDataSource(pfd.getFileDescriptor()); //MediaExtractor.setDataSource throws IOException
            }
            this.mAndroidExtractor = androidExtractor;
            // Runs only after the MediaExtractor is ready. The native side gets only a display name,
            // so it reads the file through descriptors from openFile.
            nativeInit(PrismFileManager.getDisplayName(pathUri));
        } catch (Throwable t) {
            androidExtractor.release();
            throw t;
        }
    }

    private native void nativeInit(String name);

    /**
     * Advance to the next sample. Returns false if no more sample data
     * is available (end of stream).
     */
    public boolean advance() {
        return nativeAdvance();
    }
    private native boolean nativeAdvance();

    /**
     * Retrieve the current encoded sample and store it in the byte
     * buffer starting at the given offset. Returns the sample size
     * (or -1 if no more samples are available).
     */
    public int readSampleData(@NonNull ByteBuffer byteBuf, int offset) {
        return nativeReadSampleData(byteBuf, offset);
    }
    private native int nativeReadSampleData(ByteBuffer byteBuf, int offset);

    /**
     * Returns the track format.
     *
     * @param index of track.
     * @return the desired format.
     * @throws IllegalArgumentException if the track index is invalid.
     */
    public MediaFormat getTrackFormat(int index) {
        // The index uses the MediaExtractor's numbering, which is what throws for an invalid
        // index.
        return mAndroidExtractor.getTrackFormat(index);
    }

    /**
     * Returns the sample flags.
     *
     * @see #SAMPLE_FLAG_SYNC #SAMPLE_FLAG_ENCRYPTED
     */
    @SampleFlag
    public int getSampleFlags() {
        return nativeGetSampleFlags();
    }
    private native int nativeGetSampleFlags();

    /**
     * Returns the current sample's presentation time in microseconds.
     * or -1 if no more samples are available.
     */
    public long getSampleTime() {
        return nativeGetSampleTime();
    }
    private native long nativeGetSampleTime();

    /**
     * Returns the track index the current sample originates from (or -1
     * if no more samples are available)
     */
    public int getSampleTrackIndex() {
        return nativeGetSampleTrackIndex();
    }
    private native int nativeGetSampleTrackIndex();

    /**
     * Returns the number of tracks.
     */
    public int getTrackCount() {
        return nativeGetTrackCount();
    }
    private native int nativeGetTrackCount();

    /**
     * Enable a track.
     * @param index which track to select
     */
    public void selectTrack(int index) {
        nativeSelectTrack(index);
    }
    private native void nativeSelectTrack(int index);

    /**
     * Disable a track.
     * @param index which track to unselect
     */
    public void unselectTrack(int index) {
        nativeUnselectTrack(index);
    }
    private native void nativeUnselectTrack(int index);

    /**
     * Seek to a sync sample near the specified time, according to the given mode
     */
    public void seekTo(long timeUs, @SeekMode int mode) {
        nativeSeekTo(timeUs, mode);
    }
    private native void nativeSeekTo(long timeUs, int mode);

    /**
     * Call release if resources are no longer being used
     */
    public void release() {
        // Native release comes before the descriptors are closed. That way the native side stops
        // using them first, and any it never passed to closeFile are closed here.
        mAndroidExtractor.release();
        nativeRelease();
        for(ParcelFileDescriptor pfd : mPfd.values()) {
            closeWithLoggingErrors(pfd);
        }
        // Cleared so that no closed descriptor stays in the map.
        mPfd.clear();
    }
    private native void nativeRelease();

    private static native void nativeClassInit();

    // Called from native code to open the source file
    @Keep
    private int openFile() {
        // A new descriptor is opened for every call. Keys stay unique while descriptors are open,
        // because an open fd number is not reused.
        ParcelFileDescriptor pfd = PrismFileManager.openSeekableParcelFileDescriptor(mPathUri, "r");
        int fd = pfd.getFd();
        mPfd.put(fd, pfd);
        return fd;
    }
    // Called from native code to close a file opened by openFile
    @Keep
    private void closeFile(int fd) {
        // Removed before closing, so the same fd cannot be closed twice. An fd this instance did
        // not open throws back into the caller.
        ParcelFileDescriptor pfd = mPfd.remove(fd);
        if(pfd == null) {
            throw new IllegalArgumentException("Trying to close a file that is not opened by this instance");
        }
        closeWithLoggingErrors(pfd);
    }
    /**
     * Failures are logged instead of thrown, so release keeps closing the remaining descriptors.
     */
    private static void closeWithLoggingErrors(ParcelFileDescriptor pfd) {
        try {
            pfd.close();
        } catch(IOException e) {
            Log.e("FFmpegExtractor", "Failed to close a ParcelFileDescriptor", e);
        }
    }

    static {
        // Libraries already loaded through NativeLibraryLoader are not loaded again. The order
        // loads each FFmpeg library before the ones that depend on it.
        if(!NativeLibraryLoader.isLoaded()) {
            System.loadLibrary("avutil");
            System.loadLibrary("avcodec");
            System.loadLibrary("avformat");
            System.loadLibrary("ffmpeg-jni");
        }
        // Runs in both branches, and only after the library load, because it is itself a native
        // method.
        nativeClassInit();
    }
}
