/*
 * Rotates each frame by quarter turns and mirrors it, drawing the source texture into a private
 * render target through one combined transform. Control setters store integer indices from any
 * thread and mark the transform dirty. update rebuilds the matrix once per marked change, and
 * render sizes the target from the rotation, then draws. initialize creates the drawer and target
 * that render needs, and release frees them.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RotateFlipFilter extends Filter {
    private final static String filterTag = "n1";

    private static final Matrix identityMatrix = Matrix.identity();
    /**
     * Indexed by rotation: 0, 1, 2 and 3 stand for 0, 90, 180 and 270 degrees about the Z axis.
     * The static block below fills in entries 1 to 3.
     */
    private static final Matrix[] rotationMatrices = {
            Matrix.identity(),
            new Matrix(),
            new Matrix(),
            new Matrix(),
    };

    static {
        Matrix.createRotationZ((float) Math.toRadians(90.0), rotationMatrices[1]);
        Matrix.createRotationZ((float) Math.toRadians(180.0), rotationMatrices[2]);
        Matrix.createRotationZ((float) Math.toRadians(270.0), rotationMatrices[3]);
    }

    /**
     * Indexed by flip. Index 3 reuses the 180-degree rotation, because negating both X and Y is
     * the same as turning half a circle.
     */
    private static final Matrix[] flipMatrices = {
            identityMatrix, // 0 None
            new Matrix( // 1 Horizontal
                    -1.0f, 0.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
            ),
            new Matrix( // 2 Vertical
                    1.0f, 0.0f, 0.0f, 0.0f,
                    0.0f, -1.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
            ),
            rotationMatrices[2], // 3 Both == rotate 180
    };

    private RenderTarget renderTarget;
    private TextureProgram drawer;

    /**
     * Both indices must lie in 0..3. An out-of-range value is accepted here, but it throws
     * ArrayIndexOutOfBoundsException in updateTransform on the next update.
     */
    private volatile int rotation = 0;
    private volatile int flip = 0;
    /**
     * Starts true so that the first update builds the transform even if no setter was called.
     */
    private AtomicBoolean dirty = new AtomicBoolean(true);
    private Matrix transform = Matrix.identity();
    /**
     * True when the current rotation is a quarter turn or a three-quarter turn; in those cases the
     * output width and height swap.
     */
    private boolean rotated = false;

    private final QuadGeometry fullRectangle = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);

    private RotateFlipControl control;

    public static class RotateFlipControl implements IFilterControl {
        /**
         * Held weakly. setFlip and setRotation throw once the filter is gone, while setEnabled and
         * setVisible do nothing.
         */
        private WeakReference<RotateFlipFilter> filterRef;
        private RotateFlipControl(RotateFlipFilter layer) {
            this.filterRef = new WeakReference<>(layer);
        }

        public void setFlip(int flip) {
            RotateFlipFilter layer = this.filterRef.get();
            if (layer == null) {
                throw new IllegalStateException("layer not available");
            }
            layer.setFlip(flip);
        }

        public void setRotation(int rotation) {
            RotateFlipFilter layer = this.filterRef.get();
            if (layer == null) {
                throw new IllegalStateException("layer not available");
            }
            layer.setRotation(rotation);
        }

        @Override
        public void setEnabled(boolean enabled) {
            RotateFlipFilter layer = this.filterRef.get();
            if (layer != null) {
                layer.setEnabled(enabled);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            RotateFlipFilter layer = this.filterRef.get();
            if (layer != null) {
                layer.setVisible(visible);
            }
        }
    }

    public RotateFlipFilter(String id) {
        super(filterTag + "$" + id);
        this.control = new RotateFlipControl(this);
    }

    @Override
    protected IFilterControl getFilterControl() {
        return this.control;
    }

    @Override
    protected void initialize(FrameBuffer fb) {
        this.drawer = new TextureProgram(Texture.Type.TEXTURE_2D);
        this.renderTarget = RenderTarget.create(fb.getWidth(), fb.getHeight());
    }

    @Override
    protected void release() {
        if (this.renderTarget != null) {
            this.renderTarget.release();
            this.renderTarget = null;
        }
        if (this.drawer != null) {
            this.drawer.release();
            this.drawer = null;
        }
    }

    @Override
    protected void update(FrameBuffer fb, long timeUs, long presentationTimeStampUs) {
        updateTransform();
    }

    @Override
    protected void render(FrameBuffer fb, long timeUs, long presentationTimeStampUs) {
        RenderTarget sourceTarget = fb.getRenderTarget();
        resizeTarget(sourceTarget);

        fb.setRenderTarget(this.renderTarget, false);
        GLES20.glViewport(0, 0, fb.getWidth(), fb.getHeight());
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        drawTexture(sourceTarget.getTexture());
    }

    @androidx.annotation.AnyThread
    private void setFlip(int flip) {
        this.flip = flip;
        this.dirty.set(true);
    }

    @androidx.annotation.AnyThread
    private void setRotation(int rotation) {
        this.rotation = rotation;
        this.dirty.set(true);
    }

    private void updateTransform() {
        // Clears the flag before reading the indices. A setter that runs after this point sets the
        // flag again, so its new value is picked up on the next frame instead of being lost.
        if (this.dirty.compareAndSet(true, false)) {
            final int flip = this.flip;
            final int rotation = this.rotation;
            // Combines the chosen rotation matrix with the chosen flip matrix into the reused
            // transform. rotated is taken from the same rotation snapshot, so the target size
            // matches the matrix.
            Matrix.multiply(rotationMatrices[rotation], flipMatrices[flip], this.transform);
            this.rotated = (rotation == 1 || rotation == 3);
        }
    }

    private void resizeTarget(RenderTarget sourceTarget) {
        final int width, height;
        // A 1920×1080 source with rotation 1 or 3 gets a 1080×1920 target; rotations 0 and 2 keep
        // 1920×1080.
        if (this.rotated) {
            width = sourceTarget.getHeight();
            height = sourceTarget.getWidth();
        } else {
            width = sourceTarget.getWidth();
            height = sourceTarget.getHeight();
        }
        // The target is recreated only when the sizes worked out above differ from its current
        // size.
        if (!isSameSize(this.renderTarget, width, height)) {
            this.renderTarget.release();
            this.renderTarget = RenderTarget.create(width, height);
        }
    }

    private boolean isSameSize(RenderTarget renderTarget, int width, int height) {
        return renderTarget.getWidth() == width && renderTarget.getHeight() == height;
    }

    private void drawTexture(Texture texture) {
        // Vertex positions go through the rotation-flip matrix while texture coordinates use
        // identity, so the whole quad turns and mirrors together.
        this.drawer.draw(this.transform,
                this.fullRectangle.getVertexBuffer(), 0, this.fullRectangle.getVertexCount(),
                this.fullRectangle.getCoordsPerVertex(), this.fullRectangle.getVertexStride(),
                Matrix.identity(), this.fullRectangle.getTexCoordBuffer(),
                texture, this.fullRectangle.getTexCoordStride());
    }
}
