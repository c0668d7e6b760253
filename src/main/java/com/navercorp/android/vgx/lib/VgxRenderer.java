/*
 * Runs a filter chain over image frames. Calls that change sources, filters or surface-texture
 * listeners are wrapped as Runnables and added to drawQueue under the lock on this object. Every
 * draw method drains that queue first, so the queued work runs on whichever thread draws.
 * drawFrame and drawFrameWithTime filter an external texture id into a cached output sprite and
 * return its handle. drawFilterChain pulls a frame from the SourceLoader, ping-pongs it through
 * the filters and hands the result to the OutputPipeline. onSurfaceCreated gives the loader and
 * pipeline their AssetResources context, and onSurfaceChanged sizes everything and drops the
 * cached sprites.
 */
package com.navercorp.android.vgx.lib;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;

import com.navercorp.android.vgx.lib.filter.VfxBounceRGBFilter;
import com.navercorp.android.vgx.lib.filter.VfxShakeRGBEffectFilter;
import com.navercorp.android.vgx.lib.filter.VfxZoomRGBFilter;
import com.navercorp.android.vgx.lib.filter.VgxFilter;
import com.navercorp.android.vgx.lib.io.output.OutputPipeline;
import com.navercorp.android.vgx.lib.io.output.OutputStage;

import gl.AssetResources;
import source.SourceLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.microedition.khronos.opengles.GL10;

public class VgxRenderer {
    /**
     * Shared capabilities object; onSurfaceCreated loads it from the GL context and
     * getMaxTextureSize reads from it.
     */
    private GlCapabilities config = GlCapabilities.getInstance();
    private AssetResources sourceHolder;
    /**
     * When false, the next drawFrame or drawFrameWithTime builds a new filterOutput at that
     * frame's size; releaseOutputFramebuffer resets it.
     */
    private boolean outputReady = false;
    private SourceLoader sourceLoader;
    private Sprite2 filterOutput;
    private OutputPipeline outputManager;
    private Sprite2 inputFramebuffer;
    /**
     * When false, the next drawFrame or drawFrameWithTime wraps its texture id in a new
     * inputFramebuffer; releaseInputFramebuffer resets it.
     */
    private boolean inputReady = false;
    /**
     * View size recorded by onSurfaceChanged and passed to each filter's onTouch.
     */
    private int viewWidth;
    private int viewHeight;
    private VgxGLTextureView.ScaleType scaleType = VgxGLTextureView.ScaleType.FIT_XY;
    private List<ProgressListener> frameListeners = null;
    /**
     * Time of the last timed frame in milliseconds, used for the rate passed to onProgress; 0
     * means no frame has been timed yet.
     */
    private long startTime = 0;
    /**
     * Tasks run in order at the start of each draw. Enqueueing holds the lock on this, which each
     * draw method also holds while it drains, so no outside task is added mid-drain.
     */
    private Queue<Runnable> drawQueue = new LinkedList<>();
    private Queue<Runnable> postDrawQueue = new LinkedList<>();
    /**
     * Changed only inside queued tasks, which run while a draw holds the lock, so the iterations
     * in the draw methods and in onTouch never see the list change.
     */
    private List<VgxFilter> filters = new ArrayList<>();

    public VgxRenderer() {
        sourceHolder = new AssetResources();
        sourceLoader = new SourceLoader();
        outputManager = new OutputPipeline();
        frameListeners = new ArrayList<>();
    }

    /**
     * Uses the given collaborators instead of building new ones; only the listener list is created
     * here.
     */
    public VgxRenderer(AssetResources sourceHolder, SourceLoader sourceLoader, OutputPipeline outputManager) {
        this.sourceHolder = sourceHolder;
        this.sourceLoader = sourceLoader;
        this.outputManager = outputManager;
        frameListeners = new ArrayList<>();
    }

    /**
     * Wraps an existing texture id as a sprite of the given size, in the quad format from
     * sourceHolder.
     */
    private Sprite2 createQuadOutput(int framebufferID, int filterWidth, int filterHeight) {
        Sprite2 framebuffer = new Sprite2();
        framebuffer.initFormatWithName(sourceHolder, framebufferID, filterWidth, filterHeight,
                "quad", false);
        return framebuffer;
    }

    /**
     * Clears the flag even when no sprite exists, so the next draw always builds a fresh input
     * sprite.
     */
    private void releaseInputFramebuffer() {
        inputReady = false;
        if (inputFramebuffer != null) {
            inputFramebuffer.release();
            inputFramebuffer = null;
        }
    }

    private void loadImageUri(Uri uri) {
        sourceLoader.loadImage(uri);
    }

    /**
     * Polls until the queue is empty, so tasks run in insertion order and each runs once. A task
     * added by another task during the same drain also runs in this pass.
     */
    private void runQueue(Queue<Runnable> queue) {
        synchronized (queue) {
            if (queue.size() > 0) {
                while (!queue.isEmpty()) {
                    queue.poll().run();
                }
            }
        }
    }

    private void releaseOutputFramebuffer() {
        outputReady = false;
        if (filterOutput != null) {
            filterOutput.release();
            filterOutput = null;
        }
    }

    /**
     * Deferred so the loader switches to the surface texture during a draw. The first output's
     * frame is released afterwards, so an output stage must exist when the task runs.
     */
    public void setSurfaceTextureListener(final int textureUnit, final SurfaceTexture.OnFrameAvailableListener listener, final int mode) {
        synchronized (this) {
            drawQueue.add(new Runnable() {
                @Override
                public void run() {
                    sourceLoader.setSurfaceTextureListener(textureUnit, listener, mode);
                    outputManager.getFirstOutput().getFrame().release();
                }
            });
        }
    }

    /**
     * Replaces every registered listener with this one, and does so immediately rather than
     * through the queue.
     */
    public void setFrameListener(final ProgressListener frameListener) {
        synchronized (this) {
            frameListeners.clear();
            frameListeners.add(frameListener);
        }
    }

    /**
     * Same task as setImageFile: swaps the loader's source, then releases the first output's
     * frame.
     */
    public void queueImageUri(final Uri uri) {
        synchronized (this) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    sourceLoader.setImageFile(uri);
                    outputManager.getFirstOutput().getFrame().release();
                }
            };
            drawQueue.add(r);
        }
    }

    /**
     * <p>
     * Queues the bitmap as the image source.
     *
     * @param bitmap Bitmap.
     * @param replacesAll passed on to the source loader.
     */
    public void setImageBitmap(final Bitmap bitmap, final boolean replacesAll) {
        if (bitmap != null) {
            bitmap.isRecycled();
        }
        synchronized (this) {
            drawQueue.add(new Runnable() {
                @Override
                public void run() {
                    sourceLoader.setImageBitmap(bitmap, replacesAll);
                    outputManager.getFirstOutput().getFrame().release();
                }
            });
        }
    }

    public void setImageFile(final Uri uri) {
        synchronized (this) {
            drawQueue.add(new Runnable() {
                @Override
                public void run() {
                    sourceLoader.setImageFile(uri);
                    outputManager.getFirstOutput().getFrame().release();
                }
            });
        }
    }

    /**
     * <p>
     * Sets how the source Bitmap can be scaled to fit inside the destination rectangle.
     *
     * @param scaleType GLTextureView how the source Bitmap can be scaled to fit inside the destination rectangle.
     */
    public void setScaleType(VgxGLTextureView.ScaleType scaleType) {
        // Stores the type for outputs created later in onSurfaceChanged and applies it to each
        // existing ScaledRenderTexture output; other kinds of output are skipped.
        this.scaleType = scaleType;
        List<OutputStage> outputList = outputManager.getOutputList();
        for (OutputStage output : outputList) {
            if (output instanceof ScaledRenderTexture) {
                ((ScaledRenderTexture) output).setScaleType(this.scaleType);
            }
        }
    }

    /**
     * <p>
     * Queues loading of the image at the given uri.
     */
    public void loadImageUriAsync(final Uri uri) {
        synchronized (this) {
            // Only the load is deferred; VgxGLTextureView.setImageUri then requests a render, and
            // that render drains this task.
            drawQueue.add(() -> loadImageUri(uri));
        }
    }

    /**
     * Add frame callback.
     *
     * @param listener callback
     */
    public void addFrameListener(final ProgressListener listener) {
        synchronized (this) {
            frameListeners.add(listener);
        }
    }

    /**
     * create() runs inside the queued task, so the filter builds its resources from sourceHolder
     * during a draw. The filter joins the list only afterwards, so no draw iterates over an
     * uncreated filter.
     */
    public void addFilter(final VgxFilter filter) {
        synchronized (this) {
            drawQueue.add(new Runnable() {
                @Override
                public void run() {
                    filter.create(sourceHolder);
                    filters.add(filter);
                }
            });
        }
    }

    /**
     * Clear the frame callbacks immediately, outside the draw queue.
     */
    public void clearFrameListeners() {
        synchronized (this) {
            frameListeners.clear();
        }
    }

    /**
     * Each filter is destroyed before the list is emptied, and both happen inside the draw that
     * drains this task.
     */
    public void clearFilters() {
        synchronized (this) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    for (VgxFilter filter : filters) {
                        filter.destroy();
                    }
                    filters.clear();
                }
            };
            drawQueue.add(r);
        }
    }

    /**
     * destroy() is called even when the filter is not in the list; in that case the remove has no
     * effect.
     */
    public void removeFilter(final VgxFilter filter) {
        synchronized (this) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    filter.destroy();
                    filters.remove(filter);
                }
            };
            drawQueue.add(r);
        }
    }

    /**
     * <p>
     * Draws single frame
     *
     * @param width screen width
     * @param height screen height
     * @param framebufferID the texture ID of the input frame.
     * @return texture handle of the filter output.
     */
    public int drawFrame(int width, int height, final int framebufferID) {
        synchronized (this) {
            runQueue(drawQueue);
            // startTime is set once, on the first frame that has listeners, and onDone fires for
            // each listener before anything is drawn.
            if (!frameListeners.isEmpty()) {
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                for (int i = 0; i < frameListeners.size(); i++) {
                    frameListeners.get(i).onDone();
                }
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // The first frame after a reset builds the input sprite around framebufferID. Later
            // frames only rebind the sprite to the id passed in, which may differ from frame to
            // frame.
            if (!inputReady) {
                inputFramebuffer = createQuadOutput(framebufferID, width, height);
                inputReady = true;
            } else {
                inputFramebuffer.activateTexture(framebufferID);
            }
            // Created once at the first frame's size and reused until a surface change or
            // releaseAll.
            if (!outputReady) {
                filterOutput = new Sprite2();
                filterOutput.initRectTexture(sourceHolder, width, height);
                outputReady = true;
            }
            // Every filter gets the same filterOutput and inputFramebuffer pair, unlike the
            // ping-pong in drawFilterChain.
            for (VgxFilter filter : filters) {
                filter.drawFrame(filterOutput, inputFramebuffer, filterOutput.getBounds());
            }
            runQueue(postDrawQueue);
            return filterOutput.getTextureHandle();
        }
    }

    public int drawFrameWithTime(long presentationTimeUs, int width, int height, final int framebufferID) {
        synchronized (this) {
            runQueue(drawQueue);
            if (!frameListeners.isEmpty()) {
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                for (int i = 0; i < frameListeners.size(); i++) {
                    frameListeners.get(i).onDone();
                }
            }
            // Clears to transparent black, whereas drawFrame keeps whatever clear colour is
            // current.
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (!inputReady) {
                inputFramebuffer = createQuadOutput(framebufferID, width, height);
                inputReady = true;
            }
            // Rebinds every frame, including the frame that has just created the sprite.
            inputFramebuffer.activateTexture(framebufferID);
            if (!outputReady) {
                filterOutput = new Sprite2();
                filterOutput.initRectTexture(sourceHolder, width, height);
                outputReady = true;
            }
            // Sprites are keyed by slot; slot 0 holds the input frame and is the only entry.
            Map<Integer, Sprite2> sprites = new ArrayMap<>();
            sprites.put(0, inputFramebuffer);

            for (VgxFilter filter : filters) {
                String filterName = filter.getFilterName();
                // The three named filters receive the presentation time through their own
                // drawFrame overloads; for example, a filter named ZoomRGB is cast to
                // VfxZoomRGBFilter. Any other name uses the overload without time.
                switch (filterName) {
                    case "BounceRGBFilter":
                        ((VfxBounceRGBFilter)filter).drawFrame(presentationTimeUs, filterOutput, sprites, filterOutput.getBounds());
                        break;
                    case "ShakeRGBFilter":
                        ((VfxShakeRGBEffectFilter)filter).drawFrame(presentationTimeUs, filterOutput, sprites, filterOutput.getBounds());
                        break;
                    case "ZoomRGB":
                        ((VfxZoomRGBFilter)filter).drawFrame(presentationTimeUs, filterOutput, sprites, filterOutput.getBounds());
                        break;
                    default:
                        filter.drawFrame(filterOutput, sprites, filterOutput.getBounds());
                        break;
                }
            }
            runQueue(postDrawQueue);
            return filterOutput.getTextureHandle();
        }
    }

    /**
     * <p>
     * Draws single frame
     */
    public void drawFilterChain() {
        synchronized (this) {
            runQueue(drawQueue);
            // Per-frame setup before drawing: stages are recycled, the loader begins its frame,
            // and the pipeline's onFrameEnd is called.
            sourceHolder.recycleStages();
            sourceLoader.beginFrame();
            outputManager.onFrameEnd();
            if (!frameListeners.isEmpty()) {
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                for (int i = 0; i < frameListeners.size(); i++) {
                    frameListeners.get(i).onDone();
                }
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            Sprite2 frameTexture = sourceLoader.getSourceFrame();
            // With no valid source frame, nothing past the clear is drawn, and endFrame,
            // updateOutputs, the progress callbacks and postDrawQueue are all skipped for this
            // frame.
            if (frameTexture != null && frameTexture.isValid()) {
                int flipIndex = 0;
                // Two scratch textures sized to the source frame, built at the start of each drawn
                // frame and released at its end.
                Sprite2[] textures = new Sprite2[2];
                for (int i = 0; i < textures.length; ++i) {
                    textures[i] = new Sprite2();
                    textures[i].initRectTexture(sourceHolder, frameTexture.getTextureWidth(),
                            frameTexture.getTextureHeight());
                }
                sourceLoader.drawTo(textures[0]);
                // filters ping-pong between the two textures
                for (VgxFilter filter : filters) {
                    int prevIndex = flipIndex;
                    // Ping-pong trace: with no filters, flipIndex stays 0 and textures[0], holding
                    // the raw source, is output. One filter draws 0 into 1. Two filters draw 0
                    // into 1, then 1 into 0, ending at 0.
                    flipIndex = (flipIndex + 1) % 2;
                    filter.drawFrame(textures[flipIndex], textures[prevIndex], textures[flipIndex].getBounds());
                }
                // flipIndex points at the texture that was written last.
                outputManager.renderOutput(textures[flipIndex], 0);
                for (int i = 0; i < textures.length; ++i) {
                    // Released only after renderOutput has used the final texture.
                    textures[i].release();
                }
                sourceLoader.endFrame();
                outputManager.updateOutputs();
                sourceHolder.initStages();
                if (!frameListeners.isEmpty()) {
                    for (int i = 0; i < frameListeners.size(); i++) {
                        // 1000 divided by the milliseconds since the last timed frame gives frames
                        // per second; for example, 40 ms gives 25.0. With 0 ms elapsed, the double
                        // division yields Infinity.
                        frameListeners.get(i).onProgress(Math.abs(1000.0 / (System.currentTimeMillis() - startTime)));
                    }
                    // Restarts the interval, so the next rate covers exactly one frame.
                    startTime = System.currentTimeMillis();
                }
                runQueue(postDrawQueue);
            }
        }
    }

    public int getMaxTextureSize() {
        return config.getMaxTextureSize();
    }

    public VgxGLTextureView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Pauses the loader and stops the outputs under the same lock the draw methods hold, so this
     * never overlaps a frame.
     */
    public void onPause() {
        synchronized (this) {
            sourceLoader.onPause();
            outputManager.stopOutputs();
        }
    }

    public void onResume() {
        synchronized (this) {
            sourceLoader.onResume();
            outputManager.startOutputs();
        }
    }

    /**
     * Each call adds another ScaledRenderTexture of the new size with the current scale type. It
     * then drops both cached sprites, so the next drawFrame rebuilds them at the new size.
     */
    public void onSurfaceChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        outputManager.setSize(width, height);
        sourceLoader.setSize(width, height);
        ScaledRenderTexture scaledRenderTexture = new ScaledRenderTexture(sourceHolder, viewWidth, viewHeight, false);
        scaledRenderTexture.setScaleType(scaleType);
        outputManager.addOutput(scaledRenderTexture);
        releaseInputFramebuffer();
        releaseOutputFramebuffer();
    }

    /**
     * sourceHolder is prepared with the GL object before it is handed to the loader and the
     * pipeline as their context.
     */
    public void onSurfaceCreated(GL10 gl) {
        config.load(gl);
        sourceHolder.drawStages(gl);
        sourceLoader.setContext(sourceHolder);
        //put AssetResources into OutputManager
        outputManager.setContext(sourceHolder);
    }

    /**
     * The first output must be a ScaledRenderTexture, as added by onSurfaceChanged. Each filter
     * gets the event with the view size and that output's scale matrix, and the method always
     * returns true, so the view consumes every touch.
     */
    public boolean onTouch(View view, MotionEvent event) {
        synchronized (this) {
            Iterator<VgxFilter> iterator = filters.iterator();
            ScaledRenderTexture scaledOutput = (ScaledRenderTexture) outputManager.getFirstOutput();
            while (iterator.hasNext()) {
                VgxFilter filter = iterator.next();
                filter.onTouch(view, event, viewWidth, viewHeight, scaledOutput.getScaleMatrix());
            }
        }
        return true;
    }

    /**
     * Drops both cached sprites so that the next drawFrame or drawFrameWithTime rebuilds them.
     */
    public void releaseAll() {
        releaseInputFramebuffer();
        releaseOutputFramebuffer();
    }
}
