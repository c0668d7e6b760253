/*
 * Turns an animated GIF into Android bitmaps one frame at a time. One of the read methods parses a
 * Uri or a stream into an AnimatedImage, checks its size and duration, and stores it. Every method
 * other than read and close throws IllegalStateException while that stored image is null.
 * frameIndex selects the frame that getNextFrame renders and getNextDelay reports, and advance
 * steps it forward with wraparound. Frames are rendered into one cached bitmap that is erased and
 * reused while the requested size stays the same, and close recycles it and drops the image.
 */
package app.gif;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.navercorp.vtech.IGifDecoder;

import java.io.IOException;
import java.io.InputStream;

import animated.frame.AnimatedFrame;
import animated.frame.AnimatedImage;
import gifparser.GifMetadataParser;

public class GifFrameDecoder implements IGifDecoder {

    /**
     * Prefix of every exception message thrown by this class.
     */
    private static final String TAG = "a";

    private int frameIndex = 0;
    /**
     * Null before a successful read and again after close; this is the state every guard in the
     * class checks.
     */
    private AnimatedImage metadata;

    /**
     * Both getNextFrame overloads return this same object. A caller that keeps a frame must copy
     * it before the next call, which erases it, or before a size change or close, which recycles
     * it.
     */
    private Bitmap reusableBitmap;

    /**
     * Renders the frame at frameIndex through drawFrame at the image's own size and leaves the
     * index unchanged, so two calls in a row return the same frame.
     */
    @Override
    @Nullable
    public Bitmap getNextFrame() {
        if (this.metadata == null) {
            throw new IllegalStateException(TAG + " : getNextFrame called before read");
        } else {
            AnimatedFrame frame = this.metadata.getFrame(this.frameIndex);
            Bitmap bitmap = this.obtainBitmap(this.metadata.getWidth(), this.metadata.getHeight());
            frame.drawFrame(bitmap.getWidth(), bitmap.getHeight(), bitmap);
            return bitmap;
        }
    }

    /**
     * The image is validated before it is stored, so a failed parse or a rejected image leaves
     * metadata null and read can be tried again.
     */
    @Override
    public void read(Uri uri) throws IOException {
        if (this.metadata != null) {
            throw new IllegalStateException(TAG + " : read called multiple times");
        } else {
            GifMetadataParser parser = new GifMetadataParser();

            AnimatedImage gifMetadata = parser.parseUri(uri);
            validateMetadata(gifMetadata);
            this.metadata = gifMetadata;
        }
    }

    /**
     * Renders at the caller's size instead of the image's. Alternating between two sizes allocates
     * a new bitmap on every call.
     */
    @Override
    @Nullable
    public Bitmap getNextFrame(int width, int height) {
        if (this.metadata == null) {
            throw new IllegalStateException(TAG + " : getNextFrame called before read");
        } else {
            AnimatedFrame frame = this.metadata.getFrame(this.frameIndex);
            Bitmap bitmap = this.obtainBitmap(width, height);
            frame.drawFrame(width, height, bitmap);
            return bitmap;
        }
    }

    /**
     * Synchronized on this instance, like close, so this read and close cannot run at the same
     * time; the Uri overload has no such lock.
     */
    @Override
    public synchronized void read(InputStream stream, int readLimit) throws IllegalArgumentException, IllegalStateException {
        if (this.metadata != null) {
            throw new IllegalStateException(TAG + " : read called multiple times");
        } else {
            GifMetadataParser parser = new GifMetadataParser();
            // The mark is set at the stream's current position before the parser reads from it;
            // this method never resets the stream.
            stream.mark(readLimit);
            AnimatedImage gifMetadata = parser.parseStream(stream, readLimit);
            validateMetadata(gifMetadata);
            this.metadata = gifMetadata;
        }
    }

    private static void validateMetadata(AnimatedImage gifMetadata) {
        // Width, height and duration must each be at least 1. A parsed height of 0, for example,
        // makes read throw IllegalArgumentException.
        if ((gifMetadata.getWidth() >= 1 &&
                gifMetadata.getHeight() >= 1) && gifMetadata.getDuration() >= 1) {
            // DO NOTHING
        } else {
            throw new IllegalArgumentException(TAG + " : Error while metadata decoding gif");
        }
    }

    private static Bitmap createBitmap(int width, int height) {
        // ARGB_8888 uses 4 bytes per pixel, so a 100 by 50 frame takes 20,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        return bitmap;
    }

    // Reuses the cached bitmap when its size matches, otherwise replaces it.
    private Bitmap obtainBitmap(int width, int height) {
        if (this.reusableBitmap != null && !this.reusableBitmap.isRecycled()) {
            if (width == this.reusableBitmap.getWidth() && height == this.reusableBitmap.getHeight()) {
                // eraseColor(0) sets every pixel to fully transparent, so nothing of the previous
                // frame remains under the new one.
                this.reusableBitmap.eraseColor(0);
                return this.reusableBitmap;
            } else {
                // Example: the cache holds 100 by 50 and 200 by 100 is requested; the old bitmap
                // is recycled and an 80,000-byte bitmap replaces it.
                recycleBitmap(this.reusableBitmap);
                reusableBitmap = createBitmap(width, height);
                return this.reusableBitmap;
            }
        } else {
            this.reusableBitmap = createBitmap(width, height);
            return this.reusableBitmap;
        }
    }

    private static void recycleBitmap(Bitmap bitmap) {
        // Skips null and already-recycled bitmaps, so close does no harm when there is no cached
        // bitmap or when it is called twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void advance() {
        if (this.metadata == null) {
            throw new IllegalStateException(TAG + " : advance called before read");
        } else {
            // With 3 frames, index 2 becomes (2 + 1) % 3 = 0, so playback loops back to the first
            // frame.
            this.frameIndex = (this.frameIndex + 1) % this.metadata.getFrameCount();
        }
    }

    @Override
    public synchronized void close() {
        // Frees the bitmap's pixel data now instead of leaving it to the garbage collector.
        // Clearing metadata returns the decoder to its before-read state.
        recycleBitmap(this.reusableBitmap);
        this.reusableBitmap = null;
        this.metadata = null;
    }

    @Override
    public int getCurrentFrameIndex() {
        if (this.metadata == null) {
            throw new IllegalStateException(TAG + " : getCurrentFrameIndex called before read");
        } else {
            return this.frameIndex;
        }
    }

    @Override
    public int getDelay(int i) {
        if (this.metadata == null) {
            throw new IllegalStateException(TAG + " : getDelay called before read");
        } else {
            return this.metadata.getFrame(i).getDurationMs();
        }
    }

    @Override
    public int getFrameCount() {
        if (this.metadata == null) {
            throw new IllegalStateException(TAG + " : getFrameCount called before read");
        } else {
            return this.metadata.getFrameCount();
        }
    }

    @Override
    public int getHeight() {
        if (this.metadata == null) {
            throw new IllegalStateException(TAG + " : getHeight called before read");
        } else {
            return this.metadata.getHeight();
        }
    }

    /**
     * Delay of the frame at frameIndex, which is the frame getNextFrame renders now, not the one
     * that follows advance.
     */
    @Override
    public int getNextDelay() {
        if (this.metadata == null) {
            throw new IllegalStateException(TAG + " : getNextDelay called before read");
        } else {
            return this.metadata.getFrame(this.frameIndex).getDurationMs();
        }
    }

    @Override
    public int getWidth() {
        if (this.metadata == null) {
            throw new IllegalStateException(TAG + " : getWidth called before read");
        } else {
            return this.metadata.getWidth();
        }
    }

    @Override
    public void resetFrameIndex() {
        if (this.metadata == null) {
            throw new IllegalStateException(TAG + " : resetFrameIndex called before read");
        } else {
            this.frameIndex = 0;
        }
    }
}
