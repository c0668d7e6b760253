package org.welnorel;

import android.media.MediaCodec;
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
 * Responsible for muxing audio and video stream to a file
 */
public class FFmpegMuxer {
    /**
     * Only FORMAT_MPEG4 passes the constructor's check.
     */
    public static final class OutputFormatConstants {
        public static final int  FORMAT_MPEG4 = 0;
        private OutputFormatConstants() {}
    }

    /**
     * Format for writing out media data
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OutputFormat {}

    //Pointer to the native muxer instance
    private long mNativeContext;
    /**
     * States move only forward: UNINITIALIZED, then INITIALIZED after the constructor, STARTED
     * after start and STOPPED after stop. release sets UNINITIALIZED, and no method leaves that
     * state, so a released muxer cannot be reused.
     */
    private final static int MUXER_STATE_UNINITIALIZED = -1;
    private final static int MUXER_STATE_INITIALIZED = 0;
    private final static int MUXER_STATE_STARTED = 1;
    private final static int MUXER_STATE_STOPPED = 2;

    /**
     * Stays UNINITIALIZED if the constructor throws.
     */
    private int mState = MUXER_STATE_UNINITIALIZED;
    @NonNull
    private final Uri mPathUri;
    // File descriptors opened for the native code, keyed by fd
    private final ConcurrentMap<Integer, ParcelFileDescriptor> mPfd = new ConcurrentHashMap<>();
    /**
     * -1 means no track has been added yet. writeSampleData accepts indexes from 0 up to this
     * value.
     */
    private int mLastTrackIndex = -1;

    /**
     * Instantiates the ffmpeg muxer
     * @param pathUri uri of the output file
     * @throws IOException
     */
    public FFmpegMuxer(@NonNull Uri pathUri, @OutputFormat int format) throws IOException {
        // Assigned first because the seekability check reads the field.
        this.mPathUri = pathUri;
        if(!PrismFileManager.isSeekable(mPathUri, false)) {
            throw new UnsupportedSchemeException("pathUri is not supported");
        }
        if(format != OutputFormatConstants.FORMAT_MPEG4) {
            throw new IllegalArgumentException("Unsupported format: " + format);
        }
        // The native side gets only a display name and writes through descriptors from openFile.
        // The state changes only after this returns.
        nativeInit(PrismFileManager.getDisplayName(pathUri), format);
        mState = MUXER_STATE_INITIALIZED;
    }

    private native void nativeInit(String name, int format);

    /**
     * Adds a new track with the specified format to the output file.
     *
     * @return The track index for this newly added track.
     */
    public int addTrack(@NonNull MediaFormat format) {
        // @NonNull is not enforced at run time, so null is checked here.
        if(format == null) {
            throw new IllegalArgumentException("format must not be null.");
        }
        // Tracks can be added only before start.
        if(mState != MUXER_STATE_INITIALIZED) {
            throw new IllegalStateException("Muxer is not initialized.");
        }
        if(mNativeContext == 0) {
            throw new IllegalStateException("Muxer has been release!");
        }

        int trackIndex = nativeAddTrack(format);
        // Native indexes must strictly increase. After tracks 0 and 1, a returned 1 or -1 is
        // treated as a rejected format.
        if(mLastTrackIndex >= trackIndex) {
            throw new IllegalArgumentException("Invalid format.");
        }
        mLastTrackIndex = trackIndex;
        return trackIndex;
    }
    private native int nativeAddTrack(MediaFormat format);

    /**
     * Fallback for a muxer that was never released. Descriptors are closed here even if native
     * release throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if(mNativeContext != 0) {
                nativeRelease();
                mNativeContext = 0;
            }
        } finally {
            for(ParcelFileDescriptor pfd : mPfd.values()) {
                closeWithLoggingErrors(pfd);
            }
            mPfd.clear();
            super.finalize();
        }
    }

    /**
     * Sets orientation in degrees: 0, 90, 180 or 270
     */
    public void setOrientationHint(int degrees) {
        // The angle is checked before the state, so a bad angle gives IllegalArgumentException in
        // any state.
        if(degrees != 0 && degrees != 90 && degrees != 180 && degrees != 270) {
            throw new IllegalArgumentException("Unsupported angle: " + degrees);
        }

        if(mState != MUXER_STATE_INITIALIZED) {
            throw new IllegalStateException("Can't set rotation degrees due to wrong state.");
        }
        nativeSetOrientationHint(degrees);
    }

    private native void nativeSetOrientationHint(int degrees);

    /**
     * Muxer start
     *
     * Call this method before {@link #writeSampleData(int, ByteBuffer, MediaCodec.BufferInfo)} is called.
     *
     * @throws IllegalStateException if the muxer has been released or is not in the initialized state
     */
    public void start() {
        if(mNativeContext == 0) {
            throw new IllegalStateException("Muxer has been released!");
        }
        if(mState != MUXER_STATE_INITIALIZED) {
            throw new IllegalStateException("Can't start due to wrong state.");
        }
        nativeStart();
        mState = MUXER_STATE_STARTED;
    }
    private native void nativeStart();

    /**
     * Make the underlying muxer stop recording.
     *
     * Need to call this method after muxing is finished.
     */
    public void stop() {
        // Valid only once after start, so a second stop throws.
        if(mState != MUXER_STATE_STARTED) {
            throw new IllegalStateException("Can't stop due to wrong state.");
        }
        nativeStop();
        mState = MUXER_STATE_STOPPED;
    }
    private native void nativeStop();

    /**
     * Release the resources
     *
     * Need to call this method One the muxing is finished so no more context existing at the end
     */
    public void release() {
        // A started muxer is stopped first, so release from STARTED also runs nativeStop.
        if(mState == MUXER_STATE_STARTED) {
            stop();
        }
        // The guard makes repeated release calls safe for the native side.
        if(mNativeContext != 0) {
            nativeRelease();
            mNativeContext = 0;
        }
        mState = MUXER_STATE_UNINITIALIZED;
    }
    private native void nativeRelease();

    /**
     * Writes an encoded sample into the muxer.
     *
     * <P>Although this method explicitly blocks, the content is written (multiplexed) into the
     * output file only once the full interleaving with the samples in the other tracks can be
     * achieved.This may require to first store the samples in the internal buffer of the
     * muxer.</P>
     *
     * @throws IllegalStateException if the muxer is in wrong state or the muxer has been released.
     * @throws IllegalArgumentException if trackIndex is invalid
     * @param trackIndex The track index for this sample.
     * @param byteBuffer The encoded sample.
     * @param bufferInfo The buffer properties.
     */
    public void writeSampleData(int trackIndex, @NonNull ByteBuffer byteBuffer,
                                @NonNull MediaCodec.BufferInfo bufferInfo,
                                long presentationTimeUs) {
        // Compared with the highest index returned by addTrack.
        if(trackIndex < 0 || trackIndex > mLastTrackIndex) {
            throw new IllegalArgumentException("trackIndex is invalid");
        }

        if(byteBuffer == null) {
            throw new IllegalArgumentException("byteBuffer must not be null");
        }

        if(bufferInfo == null) {
            throw new IllegalArgumentException("bufferInfo must not be null");
        }

        // Codec config buffers and empty end-of-stream buffers are silently skipped
        if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 ||
                ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && bufferInfo.size == 0)) {
            return;
        }

        // Example: with offset 10 and size 100, a 100-byte buffer is rejected because 110 is
        // greater than 100.
        if(bufferInfo.size < 0 ||
                bufferInfo.offset < 0 ||
                (bufferInfo.offset + bufferInfo.size) > byteBuffer.capacity() ||
                bufferInfo.presentationTimeUs < 0) {
            throw new IllegalArgumentException("bufferInfo must specify a" +
                    " valid buffer offset, size and presentation time");
        }

        // Arguments are checked before the state, so bad arguments give IllegalArgumentException
        // even on a released muxer.
        if(mNativeContext == 0) {
            throw new IllegalStateException("Muxer has been released!");
        }

        if(mState != MUXER_STATE_STARTED) {
            throw new IllegalStateException("Can't write, muxer is not started");
        }

        // Only bufferInfo's time is checked for being non-negative. The separate
        // presentationTimeUs argument goes to the native side unchecked as sampleTimeUs.
        nativeWriteSampleData(
                trackIndex,
                byteBuffer,
                bufferInfo.offset,
                bufferInfo.size,
                bufferInfo.presentationTimeUs,
                presentationTimeUs,
                bufferInfo.flags);
    }

    /**
     * Writes an encoded sample into the muxer.
     *
     * @see #writeSampleData(int, ByteBuffer, MediaCodec.BufferInfo)
     * @param trackIndex The track index for this sample.
     * @param byteBuffer The encoded sample.
     * @param bufferInfo The buffer properties.
     */
    public void writeSampleData(int trackIndex, @NonNull ByteBuffer byteBuffer,
                                @NonNull MediaCodec.BufferInfo bufferInfo) {
        // Uses the same time for both the presentation time and the sample time.
        writeSampleData(trackIndex, byteBuffer, bufferInfo, bufferInfo.presentationTimeUs);
    }
    private native void nativeWriteSampleData(int trackIndex, ByteBuffer byteBuffer, int offset, int size,
                                              long presentationTimeUs, long sampleTimeUs, int flags);

    // Called from native code to open the output file
    @Keep
    private int openFile() {
        ParcelFileDescriptor pfd = PrismFileManager.openParcelFileDescriptor(mPathUri, "w");
        int fd = pfd.getFd();
        mPfd.put(fd , pfd);
        return fd;
    }
    // Called from native code to close a file opened by openFile
    @Keep
    private void closeFile(int fd) {
        // Removed before closing, so the same fd cannot be closed twice. An fd this instance did
        // not open throws.
        ParcelFileDescriptor pfd = mPfd.remove(fd);
        if(pfd == null) {
            throw new IllegalArgumentException("Trying to close a file that is not opened by this instance");
        }
        closeWithLoggingErrors(pfd);
    }

    /**
     * Failures are logged instead of thrown, so finalize keeps closing the remaining descriptors.
     */
    private static void closeWithLoggingErrors(ParcelFileDescriptor pfd) {
        try {
            pfd.close();
        } catch(IOException e) {
            Log.e("FFMpegMuxer", "Failed to close a ParcelFileDescriptor", e);
        }
    }

    static {
        if(!NativeLibraryLoader.isLoaded()) {
            System.loadLibrary("ffmpeg-jni");
        }
        // Runs only after the library load, because it is itself a native method.
        nativeClassInit();
    }
    private static native void nativeClassInit();
}
