/*
 * Presents a still image as a 30 fps video stream drawn onto a Surface made from the given
 * SurfaceTexture. The constructor decodes the image, uses its EXIF orientation to work out the
 * output size and a drawing matrix, and sizes the texture buffer to match. nextFrame hands out
 * surface frames whose close draws the image and whose skip does nothing; a frame counter gives
 * each frame's PTS, offset by the period start, until the clip's timeline duration is reached.
 * seekTo and setPeriod move the counter and mark the image for a full redraw.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.net.Uri;
import android.view.Surface;

import com.navercorp.vtech.filemanager.PrismFileManager;
import com.navercorp.vtech.media.codec.Frame;
import com.navercorp.vtech.media.codec.FrameInfo;
import com.navercorp.vtech.media.codec.TryAgainException;
import com.navercorp.vtech.vodsdk.previewer.ExifHelper;
import com.navercorp.vtech.vodsdk.previewer.Timeline;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

class ImageSurfaceReader implements EditorDecoder {
    private final Surface surface;

    private final PeriodReader source;

    private final Bitmap bitmap;

    private final BitmapFactory.Options options;

    /**
     * True when the next drawn frame must repaint the image; set at construction and on every
     * seek.
     */
    private final AtomicBoolean drawPending;

    private final Matrix matrix;

    private FrameInfo frameInfo;

    /**
     * Index of the next frame to hand out.
     */
    private int frameCount;

    /**
     * Skip action for the frames, so skipped frames never touch the surface.
     */
    private static final Runnable NO_OP_ACTION = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Shared empty dirty rectangle used when nothing needs repainting.
     */
    private static final Rect EMPTY_RECT = new Rect();

    private static FrameInfo createFrameInfo(int width, int height) {
        return FrameInfo.createVideoFrameInfo(width, height, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
    }

    /**
     * Both flags are ignored; the bitmap and surface are released on every call.
     */
    @Override
    public void release(boolean releaseExtractor, boolean releaseDecoder) {
        bitmap.recycle();
        surface.release();
    }

    @Override
    public void setPeriod(Timeline.Period2 period) {
        source.switchPeriod(period);
        // After switchPeriod, seeking to the new period start resets the counter to frame 0 and
        // forces a redraw.
        seekTo(period.getStartTimeUs(), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    /**
     * The reader must report isReversed as true, else IllegalArgumentException; an IOException
     * while opening or reading the file becomes an IllegalArgumentException.
     */
    ImageSurfaceReader(PeriodReader extractor, SurfaceTexture surfaceTexture) {
        if (!extractor.isReversed()) {
            throw new IllegalArgumentException();
        }

        drawPending = new AtomicBoolean(true);

        source = extractor;

        Uri filePathUri = extractor.getClip().getPath();
        options = new BitmapFactory.Options();

        try {
            try (InputStream stream = PrismFileManager.openInputStream(filePathUri)) {
                bitmap = BitmapFactory.decodeStream(stream, null, options);

                final int bitmapWidth = bitmap.getWidth();
                final int bitmapHeight = bitmap.getHeight();

                final int exifOrientation = ExifHelper.getExifOrientation(filePathUri);
                final boolean transposedOrientation = ExifHelper.isTransposedOrientation(exifOrientation);

                // A transposing orientation swaps width and height; e.g. a 4000x3000 bitmap gives
                // a 3000x4000 output.
                final int outputWidth = transposedOrientation ? bitmapHeight : bitmapWidth;
                final int outputHeight = transposedOrientation ? bitmapWidth : bitmapHeight;

                Matrix orientationMatrix = ExifHelper.getOrientationMatrix(exifOrientation);
                // The matrix first moves the bitmap center to the origin, then applies the
                // orientation, then moves to the output center; for the 4000x3000 example that is
                // (-2000, -1500) before and (1500, 2000) after.
                orientationMatrix.preTranslate(-bitmapWidth / 2.0f, -bitmapHeight / 2.0f);
                orientationMatrix.postTranslate(outputWidth / 2.0f, outputHeight / 2.0f);
                matrix = orientationMatrix;

                frameInfo = createFrameInfo(outputWidth, outputHeight);

                // The buffer size is set on the texture before the Surface is created from it.
                surfaceTexture.setDefaultBufferSize(outputWidth, outputHeight);
                surface = new Surface(surfaceTexture);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(
                    "an error has occurred while reading the EXIF data of file " + filePathUri, e);
        }

        resetFrameCount();
    }

    private void advanceFrame() {
        ++frameCount;
    }

    private void drawBitmap() {
        // compareAndSet lets only one draw consume a pending repaint.
        boolean drawRequired = drawPending.compareAndSet(true, false);

        // A null dirty rectangle asks for the whole surface; the empty one repaints nothing but
        // still posts a buffer.
        Rect dirtyRect = drawRequired ? null : EMPTY_RECT;
        Canvas canvas = surface.lockCanvas(dirtyRect);

        if (drawRequired) {
            // Clears leftover content so transparent parts of the image do not show the previous
            // buffer.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);

            canvas.drawBitmap(bitmap, matrix, null);
        }

        surface.unlockCanvasAndPost(canvas);
    }

    private long getFrameTimeUs() {
        final int FPS = 30;
        // Example: frame 45 is at 45 * 1,000,000 / 30 = 1,500,000 µs; multiplying in long before
        // dividing keeps the whole microseconds.
        return (long) frameCount * 1000000L / FPS;
    }

    private boolean isEnded() {
        long frameTimeUs = getFrameTimeUs();

        // Example: for a timeline duration of 2,000,000 µs, frames 0 to 59 are produced and frame
        // 60, at 2,000,000, ends the stream.
        return frameTimeUs >= source.getClip().getTimelineDurationUs();
    }

    private void resetFrameCount() {
        frameCount = 0;
    }

    @Override
    public Frame nextFrame() throws TryAgainException {
        if (isEnded()) {
            return Frame.eosFrame();
        } else {
            // Timeline PTS is the clip-relative frame time plus the period start.
            long ptsUs = getFrameTimeUs() + source.getPeriod().getStartTimeUs();
            // flag 1: key frame
            InternalSurfaceFrame frame = new InternalSurfaceFrame(frameInfo, ptsUs, 1,
                NO_OP_ACTION, new Runnable() {
                @Override
                public void run() {
                    drawBitmap();
                }
            });

            // The counter advances after the frame is built, so the first frame after a seek
            // carries the sought index.
            advanceFrame();

            return frame;
        }
    }

    @Override
    public void seekTo(long ptsInTimelineUs, int mode) {
        long pts = Math.max(ptsInTimelineUs - source.getPeriod().getStartTimeUs(), 0L);

        final int FPS = 30;
        // Rounds down to a frame index; e.g. 1,010,000 µs gives 30.3, stored as frame 30.
        long nearestFrameIndex = pts * (long) FPS / 1000000L;

        frameCount = (int) nearestFrameIndex;

        // Makes the next drawn frame repaint fully after a seek.
        drawPending.set(true);
    }
}
