/*
 * Draws one animated sprite, either a sequence of PNG frames or a single tiled sheet, as a quad on
 * the render thread. The Builder checks the settings, lists the PNGs in the resource directory and
 * builds the filter. Other threads reach the filter only through WeakFilterControl, which queues a
 * start, requests a stop or sets the finish listener. On each frame, update() reads that queued
 * state, starts or advances the SpriteAnimator and sets needsRender; render() then draws the
 * current frame. initialize() must run first, because it creates the sprite and renderer that the
 * other methods use.
 */
package com.navercorp.vtech.vodsdk.filter.background;

import android.net.Uri;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.AnyThread;

import com.navercorp.vtech.filemanager.PrismFileManager;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.previewer.OpacityRenderer;
import com.navercorp.vtech.vodsdk.previewer.QuadGeometry;
import com.navercorp.vtech.vodsdk.renderengine.BufferFactory;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderEngine;
import com.navercorp.vtech.vodsdk.renderengine.SequenceSprite;
import com.navercorp.vtech.vodsdk.renderengine.Sprite;
import com.navercorp.vtech.vodsdk.renderengine.SpriteAnimator;
import com.navercorp.vtech.vodsdk.renderengine.Texture;
import com.navercorp.vtech.vodsdk.renderengine.TiledSprite;
import com.navercorp.vtech.vodsdk.renderengine.Vector2;
import com.navercorp.vtech.vodsdk.util.storage.FileUtils;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws one animated background sprite item.
 */

public final class BackgroundItemFilter extends Filter {
    /**
     * Used as the log tag, as the prefix of every Builder exception message and as the first part
     * of the filter name.
     */
    private final static String TAG = "b";

    private final Uri resourceUri;
    /**
     * Frame files; SEQUENCE sprites use every entry, while any other type reads only the first one
     * as a tiled sheet.
     */
    private final List<Uri> resourceUris;
    private final Sprite.Type spriteType;
    private final BackgroundFilter.Alignment anchor;
    private final float scale;
    private final float translateX;
    private final float translateY;
    private final int rows;
    private final int columns;
    /**
     * Passed to the animator as its start frame index.
     */
    private final int spriteStartOffset;
    private final int repeatStartOffset;
    private final int repeatEndOffset;
    /**
     * startOffset, frameCount and endOffset are summed in getAnimationDurationMs, together with
     * fps.
     */
    private final int startOffset;
    private final int endOffset;
    private final int frameCount;
    private final int fps;
    private final BackgroundFilter.Rotation rotation;
    private final SpriteAnimator.BlendMode blendMode;

    private Sprite sprite;
    private Matrix transform = Matrix.identity();
    private Matrix mvpMatrix = Matrix.identity();
    private OpacityRenderer renderer;
    /**
     * Eight floats, one u/v pair per quad corner, filled by sprite.getTexture and then by
     * animator.getTexture on each render.
     */
    private float[] texCoords = new float[8];
    private FloatBuffer texCoordBuffer = BufferFactory.createFloatBuffer(texCoords);

    /**
     * Set by update only while the animator is running, and cleared after every render, so a frame
     * is drawn only after an update that found the animation live.
     */
    private boolean needsRender;
    /**
     * The pending start fields are written under pendingLock by any thread and read by update on
     * the render thread.
     */
    private long pendingStartTimeUs;
    /**
     * Time since the scheduled start as of the last update; update subtracts it to pass the
     * animator a delta rather than an absolute time.
     */
    private long lastElapsedUs;
    private int pendingRepeatCount;

    private SpriteAnimator animator;
    /**
     * Set by requestStop and consumed and cleared by the next update.
     */
    private boolean stopRequested;
    private WeakFilterControl filterControl;
    /**
     * lock guards listener; pendingLock guards the pending start fields.
     */
    private final Object lock = new Object();
    private final Object pendingLock = new Object();

    private BackgroundGroupFilter.ItemFinishCallback listener;
    /**
     * Atomic so that isAnimating can be polled from any thread while update writes it on the
     * render thread.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);
    private final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);

    public static class Builder {
        private BackgroundFilter.Builder source;
        private String filterId;
        private final Sprite.Type resourceType;
        private final Uri resourceDirectory;
        /**
         * Stays empty until build calls loadResources, unless filled beforehand.
         */
        private List<Uri> resources = new ArrayList<>();

        private BackgroundFilter.Alignment anchor = BackgroundFilter.Alignment.CENTER;
        private float scale = 1.0f;
        private float translateX = 0.0f;
        private float translateY = 0.0f;
        private int rows = 1;
        private int columns = 1;
        private int spriteStartOffset = 0;

        private int repeatStartOffset = 0;
        /**
         * -1 is the default and the lowest value that isRepeatInvalid accepts.
         */
        private int repeatEndOffset = -1;

        private int startOffset = 0;
        private int endOffset = 0;

        private int frameCount = 1;
        private int fps = 24;
        private BackgroundFilter.Rotation rotation = BackgroundFilter.Rotation.NONE;
        private SpriteAnimator.BlendMode blendMode = SpriteAnimator.BlendMode.NORMAL;

        /**
         * True only when a directory is given, its string form is empty and no resources were set;
         * a null directory does not count as empty here.
         */
        private boolean isResourceEmpty() {
            return (resourceDirectory != null &&
                    TextUtils.isEmpty(resourceDirectory.toString()) &&
                    resources.isEmpty());
        }

        private boolean isRepeatInvalid() {
            return (repeatStartOffset < 0 || repeatEndOffset < -1);
        }

        /**
         * Keeps any resources already set; otherwise it collects the files whose display name ends
         * in ".png". If listing throws, the error is logged and the list stays empty.
         */
        private void loadResources() {
            if (resources.isEmpty()) {
                try {
                    resources = FileUtils.listFiles(resourceDirectory, new FileUtils.FilenameFilter() {
                        @Override
                        public boolean accept(Uri filenameUri) {
                            String displayName = PrismFileManager.getDisplayName(filenameUri);
                            return displayName.endsWith(".png");
                        }
                    });
                } catch (Exception exception) {
                    Log.e(TAG, "Directory Not found : " + resourceDirectory, exception);
                }
            }
        }

        public Builder setAnchor(BackgroundFilter.Alignment anchorType) {
            anchor = anchorType;
            return this;
        }

        public Builder setTranslateX(float translateX) {
            this.translateX = translateX;
            return this;
        }

        public Builder setTranslateY(float translateY) {
            this.translateY = translateY;
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setFrameCount(int frameCount) {
            this.frameCount = frameCount;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public BackgroundFilter.Builder getSource() {
            return source;
        }

        public Builder setRotation(BackgroundFilter.Rotation rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setBlendMode(SpriteAnimator.BlendMode blendType) {
            this.blendMode = blendType;
            return this;
        }

        /**
         * The checks run in order and the first one that fails throws IllegalArgumentException;
         * resources are loaded only after every check passes.
         */
        BackgroundItemFilter build() {
            if (TextUtils.isEmpty(filterId)) {
                throw new IllegalArgumentException(TAG + "Builder : Id is empty");
            }
            if (isResourceEmpty()) {
                throw new IllegalArgumentException(TAG + "Builder : Empty Resource");
            }
            if (isRepeatInvalid()) {
                throw new IllegalArgumentException(TAG + "Builder : Invalid repeat data. " +
                        " repeatStartOffset : " + repeatStartOffset +
                        ", repeatEndOffset : " + repeatEndOffset);
            }
            if (scale < 0.0f) {
                throw new IllegalArgumentException(TAG + "Builder : Invalid scale : " + scale);
            }
            if (rows <= 0 || columns <= 0) {
                throw new IllegalArgumentException(TAG + "Builder : Invalid row/column count. row : " + rows + ", column : " + columns);
            }
            if (spriteStartOffset < 0) {
                throw new IllegalArgumentException(TAG + "Builder : Invalid sprite start offset : " + spriteStartOffset);
            }
            if (startOffset < 0 || endOffset < 0) {
                throw new IllegalArgumentException(TAG + "Builder : Invalid start/end offset. startOffset : " + startOffset + ", endOffset : " + endOffset);
            }
            if (frameCount <= 0) {
                throw new IllegalArgumentException(TAG + "Builder : Invalid frameCount : " + frameCount);
            }
            if (fps <= 0) {
                throw new IllegalArgumentException(TAG + "Builder : Invalid fps : " + fps);
            }

            // A directory that cannot be listed is only logged, so build can still return a filter
            // with an empty resource list.
            loadResources();

            // For tiled sheets the frame count always comes from the grid, overriding
            // setFrameCount; for example, 4 rows by 3 columns gives 12.
            if (resourceType == Sprite.Type.TILED) {
                frameCount = rows * columns;
            }

            return new BackgroundItemFilter(this);
        }

        /**
         * Takes the filter id from the source builder; build rejects an empty id.
         */
        Builder(BackgroundFilter.Builder source, Sprite.Type type, Uri resourceUri) {
            this.source = source;
            this.filterId = source.id;
            this.resourceType = type;
            this.resourceDirectory = resourceUri;
        }
    }

    /**
     * Integer-divides the rotation angle by LEFT's angle. An odd quotient means the sprite is
     * turned on its side, so the ratio is inverted; for example, 2.0 becomes 0.5.
     */
    private float getSpriteAspectRatio() {
        float spriteAspectRatio = sprite.getAspectRatio();
        int rotationCount = rotation.getAngle() / BackgroundFilter.Rotation.LEFT.getAngle();
        return (rotationCount % 2 == 0) ? spriteAspectRatio : 1f / spriteAspectRatio;
    }

    private BackgroundItemFilter(Builder builder) {
        // The filter name combines TAG, the id and the directory, separated by "$".
        super(TAG + "$" + builder.filterId + "$" + builder.resourceDirectory);

        resourceUri = builder.resourceDirectory;
        resourceUris = builder.resources;
        spriteType = builder.resourceType;
        anchor = builder.anchor;
        scale = builder.scale;
        translateX = builder.translateX;
        translateY = builder.translateY;

        rows = builder.rows;
        columns = builder.columns;
        spriteStartOffset = builder.spriteStartOffset;

        repeatStartOffset = builder.repeatStartOffset;
        repeatEndOffset = builder.repeatEndOffset;

        startOffset = builder.startOffset;
        endOffset = builder.endOffset;
        frameCount = builder.frameCount;
        fps = builder.fps;

        rotation = builder.rotation;
        blendMode = builder.blendMode;

        // The control holds only a weak reference, so handing it out does not keep this filter
        // reachable.
        filterControl = new WeakFilterControl(this);
    }

    /**
     * Each call forwards to the filter while it is still reachable and does nothing after that;
     * isAnimating then reports false.
     */
    static class WeakFilterControl implements IFilterControl {
        private WeakReference<BackgroundItemFilter> itemRef;

        @Override
        public void setEnabled(boolean enabled) {
            BackgroundItemFilter item = itemRef.get();
            if(item != null) {
                item.setEnabled(enabled);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            BackgroundItemFilter item = itemRef.get();
            if(item != null) {
                item.setVisible(visible);
            }
        }

        private WeakFilterControl(BackgroundItemFilter item) {
            itemRef = new WeakReference<>(item);
        }

        void setListener(BackgroundGroupFilter.ItemFinishCallback listener) {
            BackgroundItemFilter item = itemRef.get();
            if(item != null) {
                item.setListener(listener);
            }
        }

        void requestStop() {
            BackgroundItemFilter item = itemRef.get();
            if(item != null) {
                item.requestStop();
            }
        }

        boolean isAnimating() {
            BackgroundItemFilter item = itemRef.get();
            return (item != null && item.isAnimating());
        }

        void setPendingStart(int repeatCount, long startTimeUs) {
            BackgroundItemFilter item = itemRef.get();
            if(item != null) {
                item.setPendingStart(repeatCount, startTimeUs);
            }
        }
    }

    @AnyThread
    private void setListener(BackgroundGroupFilter.ItemFinishCallback listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    /**
     * Starts from the translate offset and moves it by ratioScale along the anchored axis. For
     * example, with ratioScale (1, 1.5) and translate (0.1, 0.2), the offset is (0.2, -0.6), and
     * TOP raises it to (0.2, 0.9).
     */
    private Vector2 applyAnchor(Vector2 ratioScale) {
        Vector2 offset = computeOffset(ratioScale);

        switch (anchor) {
            case TOP:
                offset.y += (ratioScale.y * 1f);
                break;
            case BOTTOM:
                offset.y -= (ratioScale.y * 1f);
                break;
            case LEFT:
                offset.x -= (ratioScale.x * 1f);
                break;
            case RIGHT:
                offset.x += (ratioScale.x * 1f);
                break;
            case CENTER:
            default:
                break;
        }

        return offset;
    }

    /**
     * Rebuilt from identity on each call, so repeated resizes do not pile up. Translate, aspect
     * scale, user scale and rotation are applied in that fixed order.
     */
    private void updateTransform(int bufferWidth, int bufferHeight) {
        final float outputAspect = (float)bufferWidth / (float)bufferHeight;
        // Division by bufferHeight assumes a non-zero height.
        Vector2 ratioScale = computeRatioScale(outputAspect);
        Vector2 anchorOffset = applyAnchor(ratioScale);

        transform.setIdentity();
        transform.translate(anchorOffset.x, anchorOffset.y, 0f);
        transform.scale(ratioScale.x, ratioScale.y, 1.0f);
        transform.scale(scale, scale, 1.0f);
        transform.rotateZ((float)Math.toRadians(rotation.getAngle()));
    }

    /**
     * Stretches one axis so the sprite covers the output. With a sprite ratio of 1.0 and an output
     * of 16/9, y grows to about 1.78. With a sprite ratio of 2.0 and an output of 16/9, x grows by
     * 1.125 instead.
     */
    private Vector2 computeRatioScale(float outputAspect) {
        Vector2 ratioScale = new Vector2(1.0f, 1.0f);
        float spriteAspectRatio = getSpriteAspectRatio();
        if (spriteAspectRatio < outputAspect) {
            ratioScale.y *= (outputAspect / spriteAspectRatio);
        } else {
            ratioScale.x *= (spriteAspectRatio / outputAspect);
        }
        return ratioScale;
    }

    private Vector2 computeOffset(Vector2 ratioScale) {
        // Translate values are doubled and scaled by ratioScale; y is negated, so a positive
        // translateY gives a negative offset.
        return new Vector2(translateX * 2f * ratioScale.x, -translateY * 2f * ratioScale.y);
    }

    /**
     * NORMAL uses a source factor of ONE, so the source colour is added without being multiplied
     * by its alpha. Unknown modes leave the current blend function unchanged.
     */
    private void applyBlendMode(SpriteAnimator.BlendMode blendType) {
        switch (blendType) {
            case NORMAL:
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                break;
            case MULTIPLY:
                GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ZERO);
                break;
            case ADDITIVE:
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                break;
            case SCREEN:
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR);
                break;
            default:
                break;
        }
    }

    /**
     * Releases any previous animator and returns the new one; the caller stores it in the field.
     */
    @RenderEngine.RenderThread
    private SpriteAnimator startAnimation(Sprite sprite, int repeat, long elapsedTimeUs) {
        if (animator != null) {
            animator.release(false);
        }

        SpriteAnimator.Options options = new SpriteAnimator.Options();
        options.inBlendMode = blendMode;
        options.inRepeat = repeat;
        options.inStartFrameIndex = spriteStartOffset;
        options.inFrameDuration = getAnimationDurationMs();

        SpriteAnimator animator = SpriteAnimator.create(sprite, options);
        animator.start();
        // Advances the new animator by the time already elapsed since the scheduled start, so a
        // late start catches up instead of restarting at frame zero.
        animator.update(elapsedTimeUs);

        return animator;
    }

    /**
     * Takes effect at the next update; a second call before then overwrites the first.
     */
    @AnyThread
    private void setPendingStart(int repeat, long startTimeUs) {
        synchronized (pendingLock) {
            pendingRepeatCount = repeat;
            pendingStartTimeUs = startTimeUs;
        }
    }

    @AnyThread
    private boolean isAnimating() {
        return animating.get();
    }

    @RenderEngine.RenderThread
    private Sprite createSprite() throws NullPointerException {
        Sprite sprite;
        if (spriteType == Sprite.Type.SEQUENCE) {
            sprite = SequenceSprite.createFromUri(resourceUris);
        } else {
            sprite = TiledSprite.createFromFileUri(resourceUris.get(0), columns, rows);
        }

        // A null sprite turns into an exception here, so initialize fails instead of storing null.
        if (sprite == null) {
            throw new NullPointerException("sprite == null");
        }

        // Seeds texCoords from frame 0 before any animator exists.
        int index = 0;
        sprite.getTexture(index, texCoords);

        return sprite;
    }

    @AnyThread
    private void requestStop() {
        stopRequested = true;
    }

    /**
     * Integer math truncates; for example, 10 frames at 24 fps gives 10000 / 24 = 416 ms, and 24
     * frames at 24 fps gives 1000.
     */
    @AnyThread
    long getAnimationDurationMs() {
        return (1000 * (startOffset + frameCount + endOffset)) / fps;
    }

    @Override
    protected IFilterControl getFilterControl() {
        return filterControl;
    }

    @RenderEngine.RenderThread
    @Override
    protected void initialize(FrameBuffer currentFb) {
        // Order matters: updateTransform reads the sprite's aspect ratio, so the sprite must exist
        // first.
        sprite = createSprite();
        updateTransform(currentFb.getWidth(), currentFb.getHeight());
        renderer = new OpacityRenderer(Texture.Type.TEXTURE_2D);
    }

    /**
     * Relies on the sprite created in initialize, because the transform depends on its aspect
     * ratio.
     */
    @Override
    protected void onResizeEvent(int bufferWidth, int bufferHeight) {
        updateTransform(bufferWidth, bufferHeight);
    }

    @RenderEngine.RenderThread
    @Override
    protected void release() {
        // The animator exists only after a start, so it may be null here; the sprite and renderer
        // were created in initialize.
        if (animator != null) {
            animator.stop();
            animator.release(false);
            animator = null;
        }
        sprite.release();
        renderer.release();
        sprite = null;
        renderer = null;
    }

    @RenderEngine.RenderThread
    @Override
    protected void render(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        if (needsRender) {
            // animator is non-null here because needsRender becomes true only after update assigns
            // it.
            Texture texture = animator.getTexture(texCoords);
            if(texture == null) {
                // A missing texture is only logged; the draw call below still runs with it.
                Log.e(TAG, "texture is null : " + resourceUri);
            }
            texCoordBuffer.put(texCoords);
            // Rewinds so the renderer reads the coordinates from the start of the buffer.
            texCoordBuffer.rewind();
            applyBlendMode(blendMode);
            renderer.draw(transform, quad.getVertexArray(), 0, quad.getVertexCount(), quad.getCoordsPerVertex(), quad.getVertexStride(), mvpMatrix, texCoordBuffer, texture, quad.getTexCoordStride());
        }
        // Cleared on every call, so each update allows at most one draw.
        needsRender = false;
    }

    @RenderEngine.RenderThread
    @Override
    protected void update(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        final boolean stop;
        final int repeatCount;
        final long startTimeUs;
        // Snapshots the shared state under one lock. The queued repeat count is kept when a stop
        // is seen, so a start queued with a stop still runs on the following update.
        synchronized (pendingLock) {
            stop = stopRequested;
            repeatCount = pendingRepeatCount;
            startTimeUs = pendingStartTimeUs;
            if (!stop) {
                pendingRepeatCount = 0;
            }
        }
        // A stop halts the animator but leaves animating and the listener untouched.
        if (stop) {
            if(animator != null) {
                animator.stop();
            }
            stopRequested = false;
        } else if (repeatCount > 0) {
            // Time since the scheduled start. For example, a start at 1,000,000 µs seen at
            // 1,033,333 µs begins 33,333 µs in.
            long timeUs = presentationTimeUs - startTimeUs;
            lastElapsedUs = timeUs;
            animator = startAnimation(sprite, repeatCount, timeUs);
            needsRender = animator.isRunning();
            animating.set(needsRender);
        } else {
            if(animator != null && animator.isRunning()) {
                long timeUs = presentationTimeUs - startTimeUs;
                // Passes only the delta since the previous update; at 1,066,666 µs in the example
                // above, that is 33,333 µs again.
                animator.update(timeUs - lastElapsedUs);
                lastElapsedUs = timeUs;
                needsRender = animator.isRunning();
                // The animator has just stopped running on its own. The listener is called at most
                // once per run, because later updates skip the branch while the animator is not
                // running.
                if(!needsRender) {
                    animating.set(false);
                    synchronized (lock) {
                        if(listener != null) {
                            listener.onFinished();
                        }
                    }
                }
            }
        }
    }
}
