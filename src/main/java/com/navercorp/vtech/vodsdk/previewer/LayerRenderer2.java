/*
 * Places one layer (a quad of the layer's own frame size) inside a parent frame buffer and draws
 * it through a caller-supplied RenderCallback with a chosen blend mode and opacity. Builder
 * gathers the initial transform values into a LayerParams, which the setters change later.
 * updateMatrices, setSize and resize set the projection, the frame-to-buffer ratio and the output
 * quad size. The setters and updateIfDirty share a dirty flag under the instance lock, so the
 * model-view-projection matrix is rebuilt only after something changed. draw reads that matrix
 * without the lock, so it should follow updateIfDirty on the same thread.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.Vector2;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

final class LayerRenderer2 {

    /**
     * Each setter returns the builder, so calls can be chained; any value left unset keeps its
     * default (no translation, unit scale, pivot at the origin, no rotation, full opacity, NORMAL
     * blending).
     */
    static final class Builder {

        private final int frameHeight;
        private final int frameWidth;
        private float translateX = 0f;

        private float translateY = 0f;
        private float scaleX = 1f;
        private float scaleY = 1f;
        private float pivotX = 0f;
        private float pivotY = 0f;
        private float angle = 0f;
        private float opacity = 1.0f;
        private FrameFilter.BlendMode2 blendMode = FrameFilter.BlendMode2.NORMAL;

        Builder setBlendMode(FrameFilter.BlendMode2 blendMode) {
            this.blendMode = blendMode;
            return this;
        }

        Builder setAngle(float angle) {
            this.angle = angle;
            return this;
        }

        Builder setOpacity(float opacity) {
            this.opacity = opacity;
            return this;
        }

        Builder setPivotX(float pivotX) {
            this.pivotX = pivotX;
            return this;
        }

        /**
         * Copies the builder's values into a fresh LayerParams, so changing the builder after this
         * call does not affect the renderer it returned.
         */
        LayerRenderer2 build() {
            LayerParams params = new LayerParams(frameWidth, frameHeight);
            params.setTranslate(translateX, translateY);
            params.setScale(scaleX, scaleY);
            params.setPivot(pivotX, pivotY);
            params.setAngle(angle);
            params.setOpacity(opacity);
            params.setBlendMode(blendMode);
            return new LayerRenderer2(params);
        }

        Builder(int frameWidth, int frameHeight) {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
        }

        Builder setPivotY(float pivotY) {
            this.pivotY = pivotY;
            return this;
        }

        Builder setScaleX(float scaleX) {
            this.scaleX = scaleX;
            return this;
        }

        Builder setScaleY(float scaleY) {
            this.scaleY = scaleY;
            return this;
        }

        Builder setTranslateX(float translateX) {
            this.translateX = translateX;
            return this;
        }

        Builder setTranslateY(float translateY) {
            this.translateY = translateY;
            return this;
        }

    }

    /**
     * Live transform values of one layer. Translation and pivot are fractions of the parent
     * buffer's size (computeTransform multiplies them by its width and height), and the angle is
     * in degrees.
     */
    private static final class LayerParams {

        private final Vector2 translate = new Vector2(0f, 0f);
        private final Vector2 scale = new Vector2(1f, 1f);
        private final Vector2 pivot = new Vector2(0f, 0f);
        /**
         * Floats are kept as their int bit patterns in AtomicIntegers, so a read on another thread
         * always sees a whole value that was actually written.
         */
        private final AtomicInteger angleBits = new AtomicInteger(Float.floatToIntBits(0f));
        private final AtomicInteger opacityBits = new AtomicInteger(Float.floatToIntBits(1f));
        private final AtomicReference<FrameFilter.BlendMode2> blendMode = new AtomicReference<>(FrameFilter.BlendMode2.NORMAL);

        private float getAngle() {
            return Float.intBitsToFloat(angleBits.get());
        }

        private FrameFilter.BlendMode2 getBlendMode() {
            return blendMode.get();
        }

        private float getOpacity() {
            return Float.intBitsToFloat(opacityBits.get());
        }

        private Vector2 getPivot() {
            return pivot;
        }

        private Vector2 getScale() {
            return scale;
        }

        private Vector2 getTranslate() {
            return translate;
        }

        private final int frameWidth;
        private final int frameHeight;

        LayerParams(int frameWidth, int frameHeight) {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
        }

        private int getFrameHeight() {
            return frameHeight;
        }

        private int getFrameWidth() {
            return frameWidth;
        }
        void setAngle(float angle) {
            this.angleBits.set(Float.floatToRawIntBits(angle));
        }

        void setBlendMode(FrameFilter.BlendMode2 blendMode) {
            this.blendMode.set(blendMode);
        }

        void setOpacity(float opacity) {
            this.opacityBits.set(Float.floatToIntBits(opacity));
        }

        private void setPivot(float x, float y) {
            pivot.set(x, y);
        }

        private void setScale(float x, float y) {
            scale.set(x, y);
        }

        private void setTranslate(float x, float y) {
            translate.set(x, y);
        }

    }

    // values
    private final LayerParams params;

    // status
    private boolean dirty = true;

    /**
     * Result of computeTransform: layer placement, rotation around the pivot, scale and vertical
     * flip, in parent-buffer pixels.
     */
    private Matrix transformMatrix = Matrix.identity();
    // canvas
    private Matrix projectionMatrix = Matrix.identity();
    /**
     * projectionMatrix multiplied by transformMatrix; draw hands this matrix to the callback.
     */
    private Matrix mvpMatrix = Matrix.identity();

    // mapping
    private final Vector2 viewScale = new Vector2(1f, 1f);
    /**
     * Quad vertices scaled to the layer's size in parent-buffer pixels.
     */
    private final FullRectangleVertices outputSize = new FullRectangleVertices();
    /**
     * Held atomically, so setListener may run on a different thread from draw.
     */
    private final AtomicReference<RenderCallback> listener = new AtomicReference<>();
    private LayerRenderer2(LayerParams params) {
        this.params = params;
    }

    void setListener(RenderCallback listener) {
        this.listener.set(listener);
    }

    /**
     * @param frameBuffer parent frame buffer
     */
    void updateMatrices(FrameBuffer frameBuffer) {
        // Ratio of the layer frame to the parent buffer; for example a 1920x1080 layer in a
        // 960x540 buffer gives (2, 2).
        this.viewScale.set((float) params.getFrameWidth() / frameBuffer.getWidth(), (float) params.getFrameHeight() / frameBuffer.getHeight());
        Matrix.createOrthographic(frameBuffer.getWidth(), frameBuffer.getHeight(),
                -1f, 1f, this.projectionMatrix);
        this.outputSize.scaleVertices(params.getFrameWidth(), params.getFrameHeight());
        computeTransform(frameBuffer, params.getTranslate(), params.getScale(), params.getPivot(), params.getAngle());
    }

    /**
     * With translate (0, 0) and scale (1, 1), and a layer the same size as the buffer, the first
     * and third translations cancel: +w/2 and -w/2. A translate.x of 0.25 on a 1920-wide buffer
     * then moves the layer by 480 pixels.
     */
    private void computeTransform(FrameBuffer currentFrameBuffer, Vector2 translate, Vector2 scale, Vector2 pivotOfRotation, float angle) {
        // viewScale times the buffer size is the layer's own frame size once updateMatrices or
        // setSize has set viewScale for this buffer.
        float scaledWidth = this.viewScale.x * currentFrameBuffer.getWidth();
        float scaledHeight = this.viewScale.y * currentFrameBuffer.getHeight();
        transformMatrix.setIdentity();
        transformMatrix.translate(scaledWidth * scale.x / 2, scaledHeight * scale.y / 2,
                0f);
        transformMatrix.translate(translate.x * currentFrameBuffer.getWidth(), translate.y * currentFrameBuffer.getHeight(), 0f);
        transformMatrix.translate(-currentFrameBuffer.getWidth() / 2.0f, -currentFrameBuffer.getHeight() / 2.0f, 0f);

        // 회전 피벗
        final float pivotInVideoSpaceX = pivotOfRotation.x * currentFrameBuffer.getWidth();
        final float pivotInVideoSpaceY = pivotOfRotation.y * currentFrameBuffer.getHeight();
        transformMatrix.translate(pivotInVideoSpaceX, pivotInVideoSpaceY, 0f);
        // Translating to the pivot, rotating and translating back turns the layer around the pivot
        // instead of the buffer origin; the angle is negated and converted from degrees to
        // radians.
        transformMatrix.rotateZ((float) -Math.toRadians(angle));
        transformMatrix.translate(-pivotInVideoSpaceX, -pivotInVideoSpaceY,
                0f);

        // The negative y factor flips the layer vertically.
        transformMatrix.scale(scale.x, scale.y * -1, 1f);
        mvpMatrix.setIdentity();
        // Projection first, then the transform, so the combined matrix takes layer vertices
        // straight to clip space.
        mvpMatrix.multiply(projectionMatrix);
        mvpMatrix.multiply(transformMatrix);
    }

    /**
     * Rebuilds the matrices only after a setter marked them stale; the lock keeps a setter from
     * changing params between the rebuild and clearing the flag. The projection and viewScale
     * already set are reused.
     */
    synchronized void updateIfDirty(FrameBuffer frameBuffer) {
        if (dirty) {
            computeTransform(frameBuffer, params.getTranslate(), params.getScale(), params.getPivot(), params.getAngle());
            dirty = false;
        }
    }

    synchronized void setRotation(float angle) {
        params.setAngle(angle);
        this.dirty = true;
    }

    synchronized void setTranslation(float x, float y) {
        params.setTranslate(x, y);
        this.dirty = true;
    }

    synchronized void setScale(float x, float y) {
        params.setScale(x, y);
        this.dirty = true;
    }

    /**
     * Sets the projection for a new parent size and derives viewScale from the layer frame;
     * outputSize is left unchanged.
     */
    synchronized void setSize(int width, int height) {
        Matrix.createOrthographic(width,
                height,
                -1.0f, 1.0f, this.projectionMatrix);
        this.viewScale.set(params.getFrameWidth() / (float) width,
                params.getFrameHeight() / (float) height);
        this.dirty = true;
    }

    /**
     * draw reads opacity directly from params at draw time.
     */
    synchronized void setOpacity(float value) {
        params.setOpacity(value);
        this.dirty = true;
    }

   /**
    * Unlike setSize, viewScale stays fixed and the output quad follows the new size. For example,
    * with viewScale (2, 2) and a new width of 800, the quad becomes 1600 wide.
    */
   synchronized void resize(int width, int height) {
        Matrix.createOrthographic(width,
                height,
                -1.0f, 1.0f, this.projectionMatrix);
        // scale 값은 유지 한 상태로 사이즈만 resize 되는 것이 핵심!
        float newH = viewScale.x * width;
        float newV = viewScale.y * height;
        this.outputSize.scaleVertices(newH, newV);
        this.dirty = true;
    }

    /**
     * Does nothing when no callback is set. Blending is turned on only for this one callback draw
     * and turned off afterwards, so later draws start with blending disabled.
     */
    void draw() {
        RenderCallback callback = this.listener.get();
        if (callback == null) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        this.applyBlend(params.getBlendMode());
        callback.draw(mvpMatrix, outputSize, params.getOpacity());
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * NORMAL adds the source to the destination weighted by one minus source alpha. MULTIPLY gives
     * destination times source, ADDITIVE gives their sum, and SCREEN gives source plus destination
     * times one minus source color. Any other mode throws.
     */
    private void applyBlend(FrameFilter.BlendMode2 blendType) {

        switch (blendType) {
            case NORMAL:
                // Normal //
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
                throw new IllegalArgumentException("unsupported blend function. " + blendType);
        }
    }

}
