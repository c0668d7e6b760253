/*
 * Rewrites a QuickTime/MP4 file so that its moov atom sits right after ftyp, ahead of the media
 * data, and shifts every chunk offset in moov by the moov size to match. The Builder checks both
 * Uris, build() starts a dedicated HandlerThread, and start() drives a chain of messages on that
 * thread: open streams (0), scan atoms (1), relocate moov (2), copy one chunk per message (3),
 * then succeed (5) or fail (4). One QtFastStartInternal object carries the channels and scan
 * results from stage to stage. Each stage posts the next one, while failures and cancel() jump to
 * the front of the queue; both endings close the streams, report through the callbacks and quit
 * the looper.
 */
package com.navercorp.vtech.vodsdk.utilities;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.navercorp.vtech.filemanager.PrismFileManager;
import com.navercorp.vtech.vodsdk.utilities.exceptions.UnsupportedSchemeException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class QtFastStart {
    private static final String TAG = QtFastStart.class.getSimpleName();
    private static boolean DEBUG = false;

    public interface ProcessCallback {
        void onProcess(float progress);
    }

    public interface ErrorCallback {
        void onError(@ErrorType int errorType, String message);
    }

    /**
     * Constrains the int passed to ErrorCallback.onError to the four ERR_ codes below.
     */
    @IntDef({ERR_PREPARE, ERR_CANCELED, ERR_ALREADY_FAST_START, ERR_UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorType {
    }

    public static final int ERR_PREPARE = 0;
    public static final int ERR_CANCELED = 1;
    public static final int ERR_ALREADY_FAST_START = 2;
    public static final int ERR_UNKNOWN = -1;

    public static class Builder {
        private final Uri inputUri;
        private final Uri outputUri;
        private ProcessCallback processCallback;
        private ErrorCallback errorCallback;

        /**
         * The two isSeekable calls differ only in their boolean argument, true for the input and
         * false for the output; a Uri that fails the check is rejected here, before any thread
         * exists.
         */
        public Builder(@NonNull Uri inputFilePathUri, @NonNull Uri outputFilePathUri) throws UnsupportedOperationException, UnsupportedSchemeException {
            if (!PrismFileManager.isSeekable(inputFilePathUri, true)) {
                throw new UnsupportedSchemeException("inputFilePathUri is not supported");
            }

            if (!PrismFileManager.isSeekable(outputFilePathUri, false)) {
                throw new UnsupportedSchemeException("outputFilePathUri is not supported");
            }
            this.inputUri = inputFilePathUri;
            this.outputUri = outputFilePathUri;
        }

        /**
         * Starts a new HandlerThread at once, but no work runs until start() is called on the
         * result.
         */
        public QtFastStart build() {
            return new QtFastStart(this);
        }

        public Builder setProcessCallback(ProcessCallback processCallback) {
            this.processCallback = processCallback;
            return this;
        }

        public Builder setErrorCallback(ErrorCallback errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

    }

    private QtFastStartHandler handler;

    /**
     * Callable before start(): the front-of-queue error message still runs cleanup and reports
     * ERR_CANCELED. After the worker has released itself, it throws IllegalStateException.
     */
    public void cancel() {
        handler.cancel();
    }

    private QtFastStart(Builder builder) {
        // The output Uri in the thread name tells concurrent conversions apart.
        HandlerThread thread = new HandlerThread(TAG + "#" + builder.outputUri);
        thread.start();

        this.handler = new QtFastStartHandler(thread.getLooper(), builder);
    }

    private static class QtFastStartHandler extends Handler {
        private final Uri inputUri;
        private final Uri outputUri;
        /**
         * 1 MiB per copy message, so cancel and other messages can run between chunks.
         */
        private final long copyChunkSize = 1024 * 1024;

        private final QtFastStart.ProcessCallback processCallback;
        private final QtFastStart.ErrorCallback errorCallback;

        private FileInputStream inputStream;
        private FileOutputStream outputStream;
        /**
         * Guards state changes together with the sends from the caller's thread (start, cancel)
         * and the worker's release.
         */
        private final Object lock = new Object();

        private static class ErrorMessage {
            private final int type;
            private final String message;

            private ErrorMessage(@ErrorType int type, String message) {
                this.type = type;
                this.message = message;
            }
        }

        private enum State {
            IDLE,
            RUNNING,
            RELEASED
        }

        /**
         * Volatile because cleanup reads it on the worker thread without taking the lock.
         */
        private volatile State state = State.IDLE;


        QtFastStartHandler(Looper looper, Builder builder) {
            super(looper);
            this.inputUri = builder.inputUri;
            this.outputUri = builder.outputUri;
            this.processCallback = builder.processCallback;
            this.errorCallback = builder.errorCallback;
        }


        /**
         * Allowed once: a second call, or a call after release, throws because state is no longer
         * IDLE.
         */
        void start() {
            synchronized (lock) {
                if (this.state != State.IDLE) {
                    throw new IllegalStateException(TAG + ": encoder already started.");
                }

                this.state = State.RUNNING;

                sendEmptyMessage(0);
            }
        }

        void cancel() {
            synchronized (lock) {
                if (this.state == State.RELEASED) {
                    throw new IllegalStateException(TAG + ": encoder already released.");
                }

                // Placed at the front so it runs before any queued stage. cleanup and release then
                // quit the looper, which drops the pending stage messages.
                sendMessageAtFrontOfQueue(obtainMessage(4, new ErrorMessage(ERR_CANCELED, TAG + ": canceled")));
            }
        }

        private void openStreams() {
            if (DEBUG) Log.d(TAG, "openStreams");
            try {
                // Parent folders are created only when the output is a plain file path; for other
                // kinds of Uri the directory step is skipped.
                if (PrismFileManager.isFile(outputUri)) {
                    ensureParentDir(outputUri);
                }
                // The casts are needed because the stages work on FileChannels from getChannel();
                // a stream of another type raises ClassCastException, which is reported as
                // ERR_PREPARE.
                inputStream = (FileInputStream) PrismFileManager.openInputStream(inputUri);
                outputStream = (FileOutputStream) PrismFileManager.openOutputStream(outputUri);
                sendMessage(obtainMessage(1, new QtFastStartInternal(inputStream.getChannel(), outputStream.getChannel())));
            } catch (Exception e) {
                if (DEBUG) Log.e(TAG, e.getMessage(), e);
                sendMessageAtFrontOfQueue(obtainMessage(4, new ErrorMessage(ERR_PREPARE, e.getMessage())));
            }
        }

        private void checkFastStart(QtFastStartInternal task) {
            if (DEBUG) Log.d(TAG, "checkFastStart");
            try {
                // false means the last atom reached was not moov, for example ftyp, moov, mdat;
                // such a file ends with ERR_ALREADY_FAST_START and its output is deleted.
                if (task.scanAtoms()) {
                    sendMessage(obtainMessage(2, task));
                } else {
                    sendMessageAtFrontOfQueue(obtainMessage(4, new ErrorMessage(ERR_ALREADY_FAST_START, "input file is already fast start")));
                }
            } catch (Exception e) {
                if (DEBUG) Log.e(TAG, e.getMessage(), e);
                sendMessageAtFrontOfQueue(obtainMessage(4, new ErrorMessage(ERR_UNKNOWN, e.getMessage())));
            }
        }

        private void processRelocate(QtFastStartInternal task) {
            if (DEBUG) Log.d(TAG, "processRelocate");
            try {
                task.relocateMoov();
                sendMessage(obtainMessage(3, task));
            } catch (Exception e) {
                if (DEBUG) Log.e(TAG, e.getMessage(), e);
                sendMessageAtFrontOfQueue(obtainMessage(4, new ErrorMessage(ERR_UNKNOWN, e.getMessage())));
            }
        }

        private void copyChunk(QtFastStartInternal task) {
            if (DEBUG) Log.d(TAG, "copyChunk");
            try {
                // Re-posts itself while copyData returns true. The message after the last chunk
                // gets false and sends the success message 5.
                if (task.copyData(copyChunkSize, processCallback)) {
                    sendMessage(obtainMessage(3, task));
                } else {
                    sendEmptyMessage(5);
                }
            } catch (Exception e) {
                if (DEBUG) Log.e(TAG, e.getMessage(), e);
                sendMessageAtFrontOfQueue(obtainMessage(4, new ErrorMessage(ERR_UNKNOWN, e.getMessage())));
            }
        }


        private void release() {
            synchronized (lock) {
                this.state = State.RELEASED;

                getLooper().quit();
            }
        }

        /**
         * Runs on both endings before release; on failure the partly written output is removed so
         * no truncated file is left.
         */
        private void cleanup(boolean success) {
            if (state == State.RELEASED) {
                throw new IllegalStateException(TAG + ": encoder already released.");
            }

            closeQuietly(inputStream);
            closeQuietly(outputStream);
            if (!success) {
                deleteIfExists(outputUri);
            }
        }

        private void reportFinalProgress() {
            // Needed because copyData reports progress only for full chunks, never for the last
            // partial one.
            if (processCallback != null) processCallback.onProcess(1.0f);
        }

        private void reportError(QtFastStartHandler.ErrorMessage msg) {
            if (errorCallback != null) errorCallback.onError(msg.type, msg.message);
        }

        private static String parentPath(String file) {
            // Drops everything from the last separator on, e.g. /a/b/out.mp4 gives /a/b.
            return file.substring(0, file.lastIndexOf(File.separatorChar));
        }


        private void deleteIfExists(Uri fileUri) {
            if (PrismFileManager.exists(fileUri)) PrismFileManager.delete(fileUri);
        }

        private void ensureParentDir(Uri outputFilePathUri) {
            File outputParentDir = new File(parentPath(outputFilePathUri.getPath()));

            if (!outputParentDir.exists()) outputParentDir.mkdirs();
        }

        private void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close file ", e);
                }
            }
        }

        /**
         * Message codes: 0 open, 1 scan, 2 relocate, 3 copy chunk, 4 failure with an ErrorMessage,
         * 5 success. Stages 1 to 3 carry the same QtFastStartInternal in msg.obj.
         */
        @SuppressWarnings("WeakerAccess")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    openStreams();
                    break;
                case 1:
                    checkFastStart((QtFastStartInternal) msg.obj);
                    break;
                case 2:
                    processRelocate((QtFastStartInternal) msg.obj);
                    break;
                case 3:
                    copyChunk((QtFastStartInternal) msg.obj);
                    break;
                case 5:
                    cleanup(true);
                    // Cleanup runs before the callbacks, so the output file is closed when the
                    // caller hears of success or failure.
                    reportFinalProgress();
                    release();
                    break;
                case 4:
                    cleanup(false);
                    reportError((QtFastStartHandler.ErrorMessage) msg.obj);
                    release();
                    break;
                default:
                    throw new IllegalArgumentException("Undefined message: " + msg.what);
            }
        }
    }

    static class QtFastStartException extends Exception {

        private QtFastStartException(String message) {
            super(message);
        }
    }

    static class MalformedFileException extends QtFastStartException {

        private MalformedFileException(String message) {
            super(message);
        }
    }

    static class UnsupportedFileException extends QtFastStartException {

        private UnsupportedFileException(String message) {
            super(message);
        }
    }

    /**
     * Keeps the state that scanAtoms, relocateMoov and copyData share: scanAtoms sets atomSize,
     * atomBuffer and mdatOffset, relocateMoov uses them and sets copyPosition and copySize, and
     * copyData consumes those. They must be called in that order.
     */
    private static class QtFastStartInternal {
        private FileChannel inputChannel;
        private FileChannel outputChannel;

        private long copyPosition;
        private long copySize;
        private int atomType = 0;
        private long atomSize = 0;

        private ByteBuffer atomBuffer = null;
        private long mdatOffset = 0;

        QtFastStartInternal(FileChannel inputChannel, FileChannel outputChannel) {
            this.inputChannel = inputChannel;
            this.outputChannel = outputChannel;
        }

        // Convert signed 32bit to unsigned 64bit
        static long toUnsignedLong(final int i) {
            // Masks off sign extension, e.g. -1 becomes 4294967295.
            return i & 0xffffffffL;
        }

        // throws exception
        static long checkUint64(long i) throws UnsupportedFileException {
            // An unsigned 64-bit size of 2^63 or more reads as a negative long and is rejected.
            if (i < 0) {
                throw new UnsupportedFileException("uint64 value is too large");
            } else {
                return i;
            }
        }

        // throws exception
        static int checkUint32(int i) throws UnsupportedFileException {
            if (i < 0) {
                throw new UnsupportedFileException("uint32 value is too large");
            } else {
                return i;
            }
        }


        // throws exception
        static int toSafeInt(long i) throws UnsupportedFileException {
            // Allows 0 to Integer.MAX_VALUE, the largest size a ByteBuffer can hold, e.g.
            // 3000000000 is rejected.
            if (i > Integer.MAX_VALUE || i < 0) {
                throw new UnsupportedFileException("uint32 value is too large");
            } else {
                return (int) i;
            }
        }

        private static int readInt32BigEndian(byte[] bytes) {
            return ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).getInt();
        }

        // Returns true only if the whole buffer was filled.
        private static boolean readFully(FileChannel infile, ByteBuffer buf) throws IOException {
            buf.clear();
            // A single read call; a short read, e.g. 5 of 8 bytes at end of file, counts as
            // failure and ends the caller's loop.
            final int bytesRead = infile.read(buf);
            buf.flip();
            return bytesRead == buf.capacity();
        }

        // Returns true only if the whole buffer was filled from the given offset.
        private static boolean readFullyAt(FileChannel infile, ByteBuffer buf, long offset) throws IOException {
            buf.clear();
            final int bytesRead = infile.read(buf, offset);
            buf.flip();
            return bytesRead == buf.capacity();
        }

        /**
         * Walks the top-level atoms by their 8-byte headers and skips each body by moving the
         * channel position. The ftyp atom is the exception: it is copied whole into atomBuffer,
         * and the position after it becomes mdatOffset. The scan stops at end of data, at an
         * unknown type or at a size below 8, and atomType and atomSize keep the values of the last
         * atom reached.
         */
        boolean scanAtoms() throws IOException, UnsupportedFileException {
            ByteBuffer ioBuffer = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
            while (readFully(inputChannel, ioBuffer)) {
                atomSize = toUnsignedLong(ioBuffer.getInt());
                atomType = ioBuffer.getInt();
                if (atomType == ATOM_FTYP) {
                    // The 8 header bytes are already consumed, so they are added back when
                    // checking that the whole ftyp fits in what remains.
                    if (atomSize > inputChannel.size() - inputChannel.position() + 8L) {
                        // no more data
                        break;
                    }
                    int atomSizeInt = toSafeInt(atomSize);
                    atomBuffer = ByteBuffer.allocate(atomSizeInt).order(ByteOrder.BIG_ENDIAN);
                    // guaranteed that sizeof(atomType)+sizeof(atomSize) == 8
                    ioBuffer.rewind();
                    atomBuffer.put(ioBuffer);
                    if (inputChannel.read(atomBuffer) < atomSizeInt - 8) {
                        // no more data
                        break;
                    }
                    atomBuffer.flip();
                    mdatOffset = inputChannel.position();
                } else {
                    // Size 1 marks a 64-bit size in the next 8 bytes.
                    if (atomSize == 1) {
                        // 64-bit atom size
                        ioBuffer.clear();
                        if (!readFully(inputChannel, ioBuffer)) {
                            // no more data
                            break;
                        }
                        atomSize = checkUint64(ioBuffer.getLong());
                        // Subtracts 16 because the basic header and the 64-bit size are both
                        // consumed, e.g. a 0x1000-byte atom moves the position 0xFF0 further.
                        inputChannel.position(inputChannel.position() + atomSize - 16L);
                    } else {
                        // 32-bit atom size
                        inputChannel.position(inputChannel.position() + atomSize - 8L);
                    }
                }

                if (DEBUG) {
                    Log.d(TAG, String.format(Locale.US, "%c%c%c%c %x %x",
                            (atomType >> 24) & 0xff,
                            (atomType >> 16) & 0xff,
                            (atomType >> 8) & 0xff,
                            atomType & 0xff,
                            inputChannel.position() - atomSize,
                            atomSize));
                }


                // Any type outside this list is taken as the end of the top-level atoms, so the
                // scan stops there.
                if (atomType != ATOM_FTYP
                        && atomType != ATOM_FREE
                        && atomType != ATOM_JUNK
                        && atomType != ATOM_MDAT
                        && atomType != ATOM_MOOV
                        && atomType != ATOM_PNOT
                        && atomType != ATOM_SKIP
                        && atomType != ATOM_WIDE
                        && atomType != ATOM_PREVIEW
                        && atomType != ATOM_UUID
                ) {
                    break;
                }

                if (atomSize < 8) {
                    // The smallest value that makes sense is 8
                    break;
                }
            }

            if (atomType != ATOM_MOOV) {
                return false;
            }

            return true;
        }

        boolean copyData(final long chunkSize, final ProcessCallback processCallback) throws IOException {
            if (DEBUG) {
                Log.d(TAG, String.format(Locale.US,
                        "copyData from %x to %x, %x bytes...",
                        copyPosition, copySize, chunkSize));
            }

            // copyPosition starts at mdatOffset, not 0. With a 0x20-byte ftyp and copySize
            // 0x250000, two full 1 MiB chunks are reported, then the rest is copied, and the next
            // call returns false.
            if (copyPosition >= copySize) {
                return false;
            } else if (copyPosition + chunkSize < copySize) {
                // transferTo may move fewer bytes than asked; copyPosition advances by the count
                // actually moved, so the next call resumes there.
                long proceeded = inputChannel.transferTo(copyPosition, chunkSize, outputChannel);
                copyPosition += proceeded;
                if (processCallback != null) {
                    processCallback.onProcess((float) copyPosition / copySize);
                }
                return true;
            } else {
                long proceeded = inputChannel.transferTo(copyPosition, copySize - copyPosition, outputChannel);
                copyPosition += proceeded;
                return true;
            }
        }

        // compressed header is not supported yet
        void relocateMoov() throws IOException, MalformedFileException, UnsupportedFileException {
            int atomSizeInt = toSafeInt(atomSize);
            if (atomSizeInt > inputChannel.size()) {
                throw new MalformedFileException("bad atom size");
            }

            final long moovOffset = inputChannel.size() - atomSizeInt;
            ByteBuffer moovBuffer = ByteBuffer.allocate(atomSizeInt).order(ByteOrder.BIG_ENDIAN);
            if (!readFullyAt(inputChannel, moovBuffer, moovOffset)) {
                throw new MalformedFileException("failed to read moov atom");
            }

            // A moov header is 8 bytes, so offset 12 holds the type of its first child; a cmov
            // there means the moov contents are compressed.
            if (moovBuffer.getInt(12) == ATOM_CMOV) {
                throw new UnsupportedFileException("this utility does not support compressed moov atoms yet");
            }

            // Scans one byte at a time for the four-character type at base+4; at least 8 remaining
            // bytes keep that read inside the buffer.
            while (moovBuffer.remaining() >= 8) {
                final int basePosition = moovBuffer.position();
                atomType = moovBuffer.getInt(basePosition + 4);
                if ((atomType != ATOM_STCO) && (atomType != ATOM_CO64)) {
                    moovBuffer.position(moovBuffer.position() + 1);
                    continue;
                }

                atomSize = toUnsignedLong(moovBuffer.getInt(basePosition));

                if (atomSize > moovBuffer.remaining()) {
                    throw new MalformedFileException("bad atom size");
                }

                // Skips the 8-byte header plus 4 bytes of version and flags to reach the entry
                // count.
                moovBuffer.position(basePosition + 12);
                if (moovBuffer.remaining() < 4) {
                    throw new MalformedFileException("malformed atom");
                }
                int elementCount = checkUint32(moovBuffer.getInt());
                if (atomType == ATOM_STCO) {
                    if (DEBUG) {
                        Log.d(TAG, "patching stco atom.." + moovBuffer.position());
                    }
                    if (moovBuffer.remaining() < elementCount * 4) {
                        throw new MalformedFileException("bad atom size/element count");
                    }

                    for (int i = 0; i < elementCount; ++i) {
                        int offset = moovBuffer.getInt(moovBuffer.position());
                        int newOffset = offset + atomSizeInt;
                        // A negative int is an unsigned offset of at least 2^31; if adding the
                        // moov size makes it non-negative, it has wrapped past 2^32, e.g.
                        // 0xFFFFF000 + 0x2000 = 0x1000, and is rejected.
                        if (offset < 0 && newOffset >= 0) {
                            throw new UnsupportedFileException(
                                    "This is bug in original qt-faststart.c: stco atom should be extended to" +
                                            " co64 atom as new offset value overflows uint32, but is not implemented.");
                        }

                        // Relative putInt writes the patched value over the one just read and
                        // advances past it, so the next entry comes next.
                        moovBuffer.putInt(newOffset);
                    }
                } else if (atomType == ATOM_CO64) {
                    if (DEBUG) {
                        Log.d(TAG, "patching co64 atom.." + moovBuffer.position());
                    }
                    if (moovBuffer.remaining() < elementCount * 8) {
                        throw new MalformedFileException("bad atom size/element count");
                    }

                    for (int i = 0; i < elementCount; ++i) {
                        long offset = moovBuffer.getLong(moovBuffer.position());
                        long newOffset = offset + atomSizeInt;
                        moovBuffer.putLong(newOffset);
                    }
                }
            }

            // Output order: ftyp, patched moov, then the input bytes from mdatOffset up to
            // moovOffset, which copyData copies.
            inputChannel.position(mdatOffset);

            if (atomBuffer != null) {
                if (DEBUG) {
                    Log.d(TAG, "putting left atom data before moov...");
                }
                atomBuffer.rewind();
                outputChannel.write(atomBuffer);
            }
            if (DEBUG) {
                Log.d(TAG, "putting moov atom data into outfile...");
            }
            moovBuffer.rewind();
            outputChannel.write(moovBuffer);
            copyPosition = mdatOffset;
            copySize = moovOffset;
        }
    }

    /**
     * Each constant packs four ASCII characters big-endian, matching how scanAtoms reads the type
     * field as an int.
     */
    private static final int ATOM_FTYP = QtFastStartInternal.readInt32BigEndian(new byte[]{'f', 't', 'y', 'p'});
    private static final int ATOM_FREE = QtFastStartInternal.readInt32BigEndian(new byte[]{'f', 'r', 'e', 'e'});
    private static final int ATOM_JUNK = QtFastStartInternal.readInt32BigEndian(new byte[]{'j', 'u', 'n', 'k'});
    private static final int ATOM_MDAT = QtFastStartInternal.readInt32BigEndian(new byte[]{'m', 'd', 'a', 't'});
    private static final int ATOM_MOOV = QtFastStartInternal.readInt32BigEndian(new byte[]{'m', 'o', 'o', 'v'});
    private static final int ATOM_PNOT = QtFastStartInternal.readInt32BigEndian(new byte[]{'p', 'n', 'o', 't'});
    private static final int ATOM_SKIP = QtFastStartInternal.readInt32BigEndian(new byte[]{'s', 'k', 'i', 'p'});
    private static final int ATOM_WIDE = QtFastStartInternal.readInt32BigEndian(new byte[]{'w', 'i', 'd', 'e'});
    private static final int ATOM_UUID = QtFastStartInternal.readInt32BigEndian(new byte[]{'u', 'u', 'i', 'd'});
    private static final int ATOM_PREVIEW = QtFastStartInternal.readInt32BigEndian(new byte[]{'P', 'I', 'C', 'T'});
    private static final int ATOM_CMOV = QtFastStartInternal.readInt32BigEndian(new byte[]{'c', 'm', 'o', 'v'});
    private static final int ATOM_STCO = QtFastStartInternal.readInt32BigEndian(new byte[]{'s', 't', 'c', 'o'});
    private static final int ATOM_CO64 = QtFastStartInternal.readInt32BigEndian(new byte[]{'c', 'o', '6', '4'});

    /**
     * Starts the message chain on the worker thread and returns at once; results come only through
     * the callbacks.
     */
    public void start() {
        handler.start();
    }
}
