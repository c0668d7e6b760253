/*
 * Plays a sequence of cached image frames as a textured layer. A cursor walks the frames by their
 * per-frame delays against the presentation time, and when the current frame changes its image is
 * decoded and uploaded into one reused texture. Seeks come through a weakly referencing control
 * and wait in an atomic slot; the next update applies the latest one before the cursor advances.
 * initialize must run before update or draw, since it creates the renderer and the texture they
 * use, and release frees both.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.navercorp.vtech.filemanager.PrismFileManager;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 이미지 캐시를 매 프레임 렌더링하는 필터
 */
public class GifPlaybackFilter extends FrameFilter {

    private static final String TAG = "w1";

    private OpacityRenderer drawer;

    private final Matrix identityMatrix = Matrix.identity();

    /**
     * Created in initialize from the first decoded frame and refilled each time the frame changes.
     */
    private Texture texture;

    private final GifFrameCursor frameCursor;

    private final WeakSeekHandler seekControl;

    /**
     * Holds only the latest unapplied seek; update takes it with getAndSet(null), so each request
     * applies once and an earlier one that was never applied is replaced.
     */
    private final AtomicReference<PendingSeek> pendingSeek = new AtomicReference<>();

    private static class PendingSeek {
        private final long startTimeMs;
        private final long durationMs;

        PendingSeek(long startTimeMs, long durationTimeMs) {
            this.startTimeMs = startTimeMs;
            this.durationMs = durationTimeMs;
        }
    }

    /**
     * 필터를 WeakReference로 참조하는 필터 컨트롤 구현체
     */
    public static final class WeakSeekHandler extends FrameFilter.FrameFilterControl {

        private WeakReference<GifPlaybackFilter> owner;

        WeakSeekHandler(GifPlaybackFilter filter) {
            super(filter);
            this.owner = new WeakReference<>(filter);
        }

        /**
         * Does nothing once the weak reference is cleared; otherwise the seek waits for the next
         * update.
         */
        public void seek(long startTimeMs, long durationMs) {
            GifPlaybackFilter filter = owner.get();
            if (filter != null)
                filter.requestSeek(startTimeMs, durationMs);
        }
    }

    private static final class GifFrameCursor {

        private final GifPlaybackInfo playbackInfo;

        /**
         * frameIndex and nextPtsMs give the frame now shown and the ms time at which it began;
         * reset puts them at frame 0 and the playback start.
         */
        private int frameIndex;

        private long nextPtsMs;

        /**
         * The stream is closed by try-with-resources, a null decode result throws, and the caller
         * must recycle the returned bitmap.
         */
        Bitmap decodeFrame() throws IOException {
            Uri imagePathUri = playbackInfo.getFrame(frameIndex).getImagePathUri();
            Bitmap textureBitmap;
            try (InputStream fs = PrismFileManager.openInputStream(imagePathUri)) {
                textureBitmap = BitmapFactory.decodeStream(fs);
            }
            if (textureBitmap == null) {
                throw new RuntimeException(TAG + " : could not be decoded frame. " + imagePathUri);
            }

            return textureBitmap;
        }

        /**
         * Going backward (the current frame begins after the requested time) rewinds to the start
         * and walks forward again, reporting a change even if the index ends where it was.
         */
        boolean advanceTo(final long reqPtsMs) {
            if (nextPtsMs > reqPtsMs) {
                reset();
                advanceFrames(reqPtsMs);

                return true;
            }

            return advanceFrames(reqPtsMs);
        }

        private void reset() {
            nextPtsMs = playbackInfo.getStartTimeMs();
            frameIndex = 0;
        }

        /**
         * Writes the new range into the shared playback info and rewinds to frame 0.
         */
        void setRange(long startTimeMs, long durationMs) {
            playbackInfo.setStartTimeMs(startTimeMs);
            playbackInfo.setDurationMs(durationMs);
            reset();
        }

        private boolean advanceFrames(final long reqPtsMs) {
            boolean advanced = false;
            // Steps while the current frame has ended by min(request, end), wrapping to frame 0 so
            // playback loops. e.g. 3 frames of 100 ms from 0: a request of 250 stops on index 2 at
            // 200, and 350 wraps to index 0 at 300. An end time that overflows is returned as
            // Long.MAX_VALUE, so then only the request limits the walk.
            while (nextPtsMs + playbackInfo.getFrame(frameIndex).getDelayMs()
                    <= Math.min(reqPtsMs, playbackInfo.getEndTimeMs())
                    ) {
                nextPtsMs += playbackInfo.getFrame(frameIndex).getDelayMs();
                frameIndex = (frameIndex + 1) % playbackInfo.getFrameCount();
                advanced = true;
            }

            return advanced;
        }

        GifFrameCursor(GifPlaybackInfo playbackInfo) {
            this.playbackInfo = playbackInfo;
            reset();
        }

    }

    @Override
    protected void draw(Matrix mvpMatrix, FullRectangleVertices imageRect, float opacity) {
        drawer.draw(mvpMatrix,
                imageRect.getVertexBuffer(),
                0,
                imageRect.getVertexCount(),
                imageRect.getCoordsPerVertex(),
                imageRect.getTexCoordStride(),
                identityMatrix,
                imageRect.getTexCoordBuffer(),
                texture,
                imageRect.getVertexStride(),
                opacity
        );
    }

    /**
     * Only stores the request; the cursor changes during update.
     */
    private void requestSeek(long startTimeMs, long durationMs) {
        pendingSeek.set(new PendingSeek(startTimeMs, durationMs));
    }

    GifPlaybackFilter(GifPlaybackInfo imageCachePlaybackInfo, LayerRenderer2 renderer) {
        super(renderer);

        this.frameCursor = new GifFrameCursor(imageCachePlaybackInfo);
        this.seekControl = new WeakSeekHandler(this);
    }

    private void uploadCurrentFrame() {
        Bitmap textureBitmap;
        try {
            textureBitmap = frameCursor.decodeFrame();
        } catch (IOException e) {
            throw new RuntimeException("ImageDecoder can't decode current frame bitmap", e);
        }

        texture.setData(textureBitmap);
        // Recycled right after upload, since each frame change decodes a new bitmap.
        textureBitmap.recycle();
    }

    @Override
    protected IFilterControl getFilterControl() {
        return seekControl;
    }

    @Override
    protected void initialize(FrameBuffer currentFb) {
        super.initialize(currentFb);

        drawer = new OpacityRenderer(Texture.Type.TEXTURE_2D);
        Bitmap textureBitmap;
        try {
            textureBitmap = frameCursor.decodeFrame();
        } catch (IOException e) {
            throw new RuntimeException("ImageDecoder can't decode current frame bitmap", e);
        }

        // Starts from the frame at the cursor's current index.
        texture = Texture.create(textureBitmap);
        textureBitmap.recycle();
    }

    @Override
    protected void release() {
        // The null checks allow release before initialize or more than once.
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }

        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    @Override
    protected void update(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        super.update(currentFb, elapsedTimeUs, presentationTimeUs);

        // A seek forces an upload because setRange rewinds to frame 0 even when advanceTo then
        // leaves the index unchanged.
        PendingSeek pendingSeek = this.pendingSeek.getAndSet(null);
        if (pendingSeek != null) {
            frameCursor.setRange(pendingSeek.startTimeMs, pendingSeek.durationMs);
        }

        // Microseconds to milliseconds, e.g. 1,250,000 us gives 1250 ms. The texture is uploaded
        // only when the frame index moved or a seek was applied.
        if (frameCursor.advanceTo(presentationTimeUs / 1000) || pendingSeek != null) {
            uploadCurrentFrame();
        }
    }
}
