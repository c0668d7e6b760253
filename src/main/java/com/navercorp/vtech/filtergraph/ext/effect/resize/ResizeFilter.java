/*
 * Draws the source render target as a quad that either fits inside the output view or covers it,
 * and in ZOOM_OUT mode lets touch gestures and a control object pan, zoom and rotate it. Each
 * update() first works out how the source aspect relates to the view, then consumes scale and
 * translate requests that other threads posted through atomic fields, and then builds the
 * transform that render() draws with. Scale and translate are kept in view-normalized units, where
 * the view spans -1 to 1 on each axis, and every change passes through a selectable limit policy
 * that clamps the zoom and keeps the image edges against the view. Drag and pinch callbacks from
 * the TouchDetector change the same state directly, and listeners hear when a gesture ends or a
 * control request has been applied.
 */
package com.navercorp.vtech.filtergraph.ext.effect.resize;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Range;
import android.util.Size;

import androidx.annotation.AnyThread;

import com.navercorp.vtech.filtergraph.ext.effect.LazyEvaluation;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.filter.engine.TouchDetector;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;
import com.navercorp.vtech.vodsdk.previewer.TextureProgram;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;
import com.navercorp.vtech.vodsdk.renderengine.Texture;
import com.navercorp.vtech.vodsdk.renderengine.Vector3;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Filter that resizes the input RenderTarget and handles panning and zooming.
 */
final class ResizeFilter extends Filter implements TouchDetector.OnDragListener, TouchDetector.OnScaleListener, TouchDetector.OnTouchEndListener {
    private static final String filterName = ResizeFilter.class.getSimpleName();

    /**
     * Synchronous callback to notify that pan/zoom got updated through the filter control
     */
    public interface OnParameterChangeFromControlListener {
        /**
         * Synchronous callback to notify that pan/zoom got updated through the filter control
         */
        void onParameterChange(float scale, Vector3 translate);
    }

    /**
     * ZOOM_OUT fits the whole source inside the view and is the only mode in which drag, pinch and
     * the model transform take effect; ZOOM_IN makes the source cover the view and ignores scale
     * and drag changes.
     */
    enum ZoomMode {
        ZOOM_IN,
        ZOOM_OUT
    }
    private final VertexQuad quad = new VertexQuad();
    private TextureProgram renderer;
    private final LazyEvaluation<RenderTarget> sourceLazy;
    /**
     * Starts as 1x1 until initialize() or a resize supplies the output size, so the aspect
     * division stays finite.
     */
    private Size size = new Size(1, 1);
    private Matrix transform = Matrix.identity();
    private Matrix modelMatrix = Matrix.identity();
    private Matrix projection = Matrix.identity();
    private Matrix textureMatrix = Matrix.identity();
    private ZoomMode zoomMode;
    private TouchDetector touchDetector;
    private ResizeFilterControl control;

    /**
     * Center of the image in view-normalized units, where 0 is the view center and ±1 are the view
     * edges.
     */
    private Vector3 translate = new Vector3();
    /**
     * Zoom multiplier applied on top of contentScale; 1 means the fitted size.
     */
    private float scale = 1;
    /**
     * Rotation in degrees, stored as raw float bits so any thread can set it atomically and
     * update() can read it.
     */
    private AtomicInteger rotationBits = new AtomicInteger(Float.floatToIntBits(0));
    /**
     * 0 clamps scale to the content-fit bounds, 1 clamps to scaleRange, 2 leaves it free; any
     * other value throws when a scale is applied.
     */
    private AtomicInteger scaleLimitType = new AtomicInteger(1);
    /**
     * 0 centers an axis smaller than the view and then keeps the edges against it, 1 only keeps
     * the edges, 2 leaves translate free.
     */
    private AtomicInteger translateLimitType = new AtomicInteger(0);

    /**
     * Null means nothing is pending; each update() takes and clears the value, so only the last
     * request posted before a frame is applied.
     */
    private final AtomicReference<Vector3> pendingTranslate = new AtomicReference<>();
    private final AtomicReference<Float> pendingScale = new AtomicReference<>();
    private final AtomicReference<OnGestureFinishListener> gestureListener = new AtomicReference<>(null);
    private final AtomicReference<OnParameterChangeFromControlListener> parameterListener = new AtomicReference<>(null);

    private Range<Float> scaleRange;
    /**
     * Half-extent of the image at scale 1 in view-normalized units; for example (1, 0.5625) means
     * full width and 56% of the height.
     */
    private Vector3 contentScale = new Vector3();
    /**
     * Shared rectangle that predictImageRect overwrites and returns, so callers must finish using
     * it before the next prediction.
     */
    private RectF imageRect = new RectF();
    /**
     * Factor that maps the quad, sized in source pixels, to view pixels at scale 1.
     */
    private float zoomCompensation = 1;

    /**
     * New translate is the current translate plus twice the drag delta, then passed through
     * setTranslate's limits; for example, translate 0.1 and delta 0.05 give 0.2 before limiting.
     */
    private void dragTranslate(Vector3 translation) {
        if (zoomMode == ZoomMode.ZOOM_OUT) {
            // Sensitivity 1 : 2
            scratchTranslate.set(0, 0, 0);
            scratchTranslate.add(translation);
            scratchTranslate.scale(2);
            scratchTranslate.add(translate);

            setTranslate(scratchTranslate);
        }
    }

    @Override
    public void onTouchEnd(TouchDetector touchDetector) {
        OnGestureFinishListener l = gestureListener.get();
        if (l != null) {
            l.onGestureFinish(getScale(), getCenterOffset());
        }
    }


    public interface OnGestureFinishListener {
        void onGestureFinish(float scale, Vector3 translate);
    }

    ResizeFilter(
            LazyEvaluation<RenderTarget> srcRenderTargetLazyEval,
            ZoomMode zoomMode) {
        // Float.MIN_VALUE is the smallest positive float, so the default range admits any positive
        // finite scale.
        this(srcRenderTargetLazyEval, zoomMode, new Range<Float>(Float.MIN_VALUE, Float.MAX_VALUE));
    }

    ResizeFilter(
            LazyEvaluation<RenderTarget> srcRenderTargetLazyEval,
            ZoomMode zoomMode,
            Range<Float> scaleRange) {
        super(filterName);

        sourceLazy = srcRenderTargetLazyEval;

        this.zoomMode = zoomMode;

        this.scaleRange = scaleRange;

        // The control holds only a weak reference back to this filter.
        control = new ResizeFilterControl(this);

        touchDetector = new TouchDetector();
        touchDetector.setDragListener((TouchDetector.OnDragListener)this);
        touchDetector.setScaleListener((TouchDetector.OnScaleListener)this);
        touchDetector.setTouchEndListener((TouchDetector.OnTouchEndListener)this);
    }

    /**
     * Sets contentScale and zoomCompensation from the source and view aspect ratios, then sizes
     * the quad in source pixels.
     */
    private void updateAspectRatio() {
        RenderTarget renderTarget = sourceLazy.evaluate();
        float imageScale = renderTarget.getWidth()/ (float)renderTarget.getHeight();
        float viewAspectRatio = size.getWidth()/(float)size.getHeight();
        final float ratio = imageScale / viewAspectRatio;
        final boolean stretch = ratio < 1;

        // Fits width when ZOOM_OUT meets a source at least as wide as the view, or ZOOM_IN meets a
        // narrower one; otherwise it fits height. Example: 1920x1080 into 1080x1080 gives ratio
        // 1.778; ZOOM_OUT yields compensation 0.5625 and contentScale (1, 0.5625), while ZOOM_IN
        // yields compensation 1 and contentScale (1.778, 1).
        if (zoomMode == ZoomMode.ZOOM_OUT ^ stretch) {
            zoomCompensation = size.getWidth()/(float)renderTarget.getWidth();
            contentScale.set(1, viewAspectRatio / imageScale, 1);
        } else {
            zoomCompensation = size.getHeight()/(float)renderTarget.getHeight();
            contentScale.set(ratio, 1, 1);
        }

        quad.scaleVertices(renderTarget.getWidth(), renderTarget.getHeight());
    }

    @Override
    public boolean onScale(TouchDetector touchDetector) {
        applyScale(touchDetector.getScale());
        return true;
    }

    /**
     * The argument is the requested absolute scale, not a factor; the rectangle is predicted at
     * the view center.
     */
    private float clampScaleFactor(float scaleFactor) {
        scratchTranslate.set(0, 0,0);
        RectF imageRect = predictImageRect(scratchTranslate, scaleFactor);

        float newScale = scaleFactor;

        // Disallow to zoom in when coordinates already are included in view
        if (newScale >= scale && coversViewport(imageRect)) {
            // When the image already covers the view on all sides, zoom stops where the smaller
            // axis just fills the view; with contentScale (1, 0.5625) that is 1 / 0.5625 ≈ 1.778.
            newScale = contentScale.x > contentScale.y
                    ? 1 / contentScale.y
                    : 1 / contentScale.x;
        }

        // Disallow to zoom out when coordinates already excluded out from view
        if (newScale <= scale && hasEmptyArea(imageRect)) {
            // When both axes leave a gap, zoom-out stops where the larger axis just fills the
            // view; with contentScale (1, 0.5625) that is 1.
            newScale = contentScale.x > contentScale.y
                    ? 1 / contentScale.x
                    : 1 / contentScale.y;
        }

        return newScale;
    }

    /**
     * Rebuilds the orthographic projection in output pixels; its result is used the next time
     * update() composes the transform.
     */
    private void updateProjection(int width, int height) {
        size = new Size(width, height);
        Matrix.createOrthographic(size.getWidth(), size.getHeight(), -1, 1, projection);
    }

    /**
     * Applies the requests posted through the control: scale first, so that the translate is
     * limited against the new scale.
     */
    private void applyPendingChanges() {
        Float pendingScale = this.pendingScale.getAndSet(null);

        if (pendingScale != null) {
            // Dividing by the current scale turns the requested absolute scale into a factor, so
            // applyScale lands exactly on it before limits.
            applyScale(pendingScale / scale);
        }

        Vector3 pendingTranslate = this.pendingTranslate.getAndSet(null);

        if (pendingTranslate != null) {
            // The pending value is in halved (center-offset) units; dragTranslate later doubles
            // this and adds translate back, giving 2 * pending. For example, pending 0.25 with
            // translate 0.4 gives 0.05, then 0.1 + 0.4 = 0.5.
            float xRatio = pendingTranslate.x - translate.x / 2;
            float yRatio = pendingTranslate.y - translate.y / 2;

            pendingTranslate.set(xRatio, yRatio, 0);

            dragTranslate(pendingTranslate);
        }

        // Notifies only when at least one request was consumed during this update.
        if (pendingScale != null || pendingTranslate != null) {
            ResizeFilter.OnParameterChangeFromControlListener l = parameterListener.get();
            if (l != null) {
                l.onParameterChange(scale, translate);
            }
        }
    }

    @Override
    public boolean onDrag(TouchDetector touchDetector) {
        dragTranslate(touchDetector.getTranslation());
        return true;
    }

    /**
     * Ignored in ZOOM_IN.
     */
    private void applyScale(float scaleFactor) {
        if (zoomMode == ZoomMode.ZOOM_IN) {
            return;
        }

        scale = limitScale(scaleLimitType.get(), scaleFactor * scale);

        // scratchTranslate is zero here or is zeroed at dragTranslate's first step, so this only
        // runs the current translate through the limits again at the new scale.
        dragTranslate(scratchTranslate);
    }

    /**
     * Strict comparisons, so an image edge that sits exactly on a view edge does not count as
     * covering.
     */
    private boolean coversViewport(RectF imageRect) {
        return imageRect.left < -1 && imageRect.right > 1 && imageRect.bottom < -1 && imageRect.top > 1;
    }

    private void constrainTranslate(Vector3 tempTranslate) {
        RectF imageRect = predictImageRect(tempTranslate, scale);

        correctHorizontalBounds(imageRect, tempTranslate);
        correctVerticalBounds(imageRect, tempTranslate);
    }

    /**
     * Forces an axis to 0 when the scaled image is smaller than the view on that axis, so it stays
     * centered there.
     */
    private void clampTranslateToView(Vector3 translateToClamp) {
        // Center imageRect if it is smaller than viewport
        float heightScaleRatio = scale * contentScale.y;
        float widthScaleRatio = scale * contentScale.x;
        if (heightScaleRatio < 1) {
            translateToClamp.y = 0;
        }
        if (widthScaleRatio < 1) {
            translateToClamp.x = 0;
        }
    }

    private float limitScale(int type, float requestedScale) {
        switch (type) {
            case 0:
                return clampScaleFactor(requestedScale);
            case 1:
                return scaleRange.clamp(requestedScale);
            case 2:
                return requestedScale;
            default:
                throw new IllegalArgumentException(
                        filterName + ": scale limit type is unknown");
        }
    }

    /**
     * If the image is taller than the view, any gap is closed by moving the near edge to the view
     * edge; if it is shorter, an edge that sticks out is pulled back inside.
     */
    private void correctVerticalBounds(RectF imgRect, Vector3 tempTranslate) {
        // Center | Limit imageRect's vertical side
        if (scale * contentScale.y > 1) {
            if (imgRect.bottom > -1) {
                tempTranslate.y += -1 - imgRect.bottom;
            } else if (imgRect.top < 1) {
                tempTranslate.y += 1 - imgRect.top;
            }
        } else {
            if (imgRect.bottom < -1) {
                tempTranslate.y += -1 - imgRect.bottom;
            } else if (imgRect.top > 1) {
                tempTranslate.y += 1 - imgRect.top;
            }
        }
    }

    /**
     * Stores an absolute scale for the next update(), which converts it to a factor.
     */
    @AnyThread
    private void requestScale(float scale) {
        pendingScale.set(scale);
    }

    @AnyThread
    private void setRotation(float degree) {
        rotationBits.set(Float.floatToIntBits(degree));
    }

    private boolean hasEmptyArea(RectF imageRect) {
        // True when the image leaves an empty area both horizontally and vertically
        return (imageRect.left > -1 || imageRect.right < 1) &&
                (imageRect.bottom > -1 || imageRect.top < 1);
    }

    /**
     * Uses a y-up convention: top is translate.y plus the half-height and bottom is translate.y
     * minus it, so top is greater than bottom.
     */
    private RectF predictImageRect(Vector3 tempTranslate, float scaleFactor) {
        float vertexScaleX = contentScale.x * 1;
        float vertexScaleY = contentScale.y * 1;

        imageRect.set(
                tempTranslate.x + vertexScaleX * -1 * scaleFactor,
                tempTranslate.y + vertexScaleY *  1 * scaleFactor,
                tempTranslate.x + vertexScaleX *  1 * scaleFactor,
                tempTranslate.y + vertexScaleY * -1 * scaleFactor
        );

        return imageRect;
    }

    /**
     * Limits the given vector in place and then copies it into the translate field.
     */
    private void setTranslate(Vector3 translate) {
        switch(translateLimitType.get()) {
            case 0:
                clampTranslateToView(translate);
                // falls through
            case 1:
                constrainTranslate(translate);
                break;
            case 2:
                break;
            default:
                throw new IllegalArgumentException(
                        filterName + ": translate limit type is unknown");
        }

        this.translate.set(translate);
    }

    @AnyThread
    private Vector3 getCenterOffset() {
        return new Vector3(translate.x / 2, translate.y / 2, 0);
    }

    @AnyThread
    private void setTranslateLimitType(int type) {
        if (translateLimitType.getAndSet(type) != type) {
            setPendingTranslate(new Vector3(0, 0, 0));
        }
    }

    /**
     * Example: scale * contentScale.x = 1.5 and translate.x 0.8 give left -0.7, which leaves a
     * gap, so x shifts by -0.3 to 0.5 and left becomes -1.
     */
    private void correctHorizontalBounds(RectF imgRect, Vector3 tempTranslate) {
        // Center | Limit imageRect's horizontal side
        if (scale * contentScale.x > 1) {
            if (imgRect.left > -1) {
                tempTranslate.x += -1 - imgRect.left;
            } else if (imgRect.right < 1) {
                tempTranslate.x += 1 - imgRect.right;
            }
        } else {
            if (imgRect.left < -1) {
                tempTranslate.x += -1 - imgRect.left;
            } else if (imgRect.right > 1) {
                tempTranslate.x += 1 - imgRect.right;
            }
        }
    }

    @AnyThread
    private float getScale() {
        return scale;
    }

    @AnyThread
    private void setGestureListener(OnGestureFinishListener l) {
        gestureListener.set(l);
    }

    /**
     * On a new range, scale is reset to 1 and the translate is re-centered on the next update().
     */
    @AnyThread
    private void setScaleRange(Range<Float> range) {
        if (!scaleRange.equals(range)) {
            scaleRange = range;
            requestScale(1);
            setPendingTranslate(new Vector3(0, 0, 0));
        }
    }

    @AnyThread
    private void setScaleLimitType(int type) {
        if (scaleLimitType.getAndSet(type) != type) {
            requestScale(1);
            setPendingTranslate(new Vector3(0, 0, 0));
        }
    }

    @AnyThread
    private void setPendingTranslate(Vector3 translate) {
        pendingTranslate.set(translate);
    }

    /**
     * Forwards each call to the filter through a weak reference, so the control does not keep the
     * filter alive; calls made after the filter is collected do nothing.
     */
    static class ResizeFilterControl implements IFilterControl {
        private WeakReference<ResizeFilter> ownerRef;

        private ResizeFilterControl(ResizeFilter owner) {
            ownerRef = new WeakReference<ResizeFilter>(owner);
        }

        void setPendingTranslate(Vector3 translate) {
            ResizeFilter filter;
            if ((filter = ownerRef.get()) != null) {
                filter.setPendingTranslate(translate);
            }
        }

        void setTranslateLimitType(int type) {
            ResizeFilter filter;
            if ((filter = ownerRef.get()) != null) {
                filter.setTranslateLimitType(type);
            }
        }

        void setScaleRange(Range<Float> range) {
            ResizeFilter filter;
            if ((filter = ownerRef.get()) != null) {
                filter.setScaleRange(range);
            }
        }

        void setPendingScale(float pendingScale) {
            ResizeFilter filter;
            if ((filter = ownerRef.get()) != null) {
                filter.requestScale(pendingScale);
            }
        }

        void setScaleLimitType(int type) {
            ResizeFilter filter;
            if ((filter = ownerRef.get()) != null) {
                filter.setScaleLimitType(type);
            }
        }

        void setRotation(float degree) {
            ResizeFilter filter;
            if ((filter = ownerRef.get()) != null) {
                filter.setRotation(degree);
            }
        }

        void setGestureListener(OnGestureFinishListener l) {
            ResizeFilter filter;
            if ((filter = ownerRef.get()) != null) {
                filter.setGestureListener(l);
            }
        }

        @Override
        public void setEnabled(boolean enable) {
            ResizeFilter filter;
            if ((filter = ownerRef.get()) != null) {
                filter.setEnabled(enable);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            ResizeFilter filter;
            if ((filter = ownerRef.get()) != null) {
                filter.setVisible(visible);
            }
        }
    }
    @Override
    protected IFilterControl getFilterControl() {
        return control;
    }

    @Override
    protected void initialize(FrameBuffer currentFb) {
        renderer =  new TextureProgram(Texture.Type.TEXTURE_2D);
        // The projection must exist before the first update() composes the transform.
        updateProjection(currentFb.getWidth(), currentFb.getHeight());
    }

    @Override
    protected void onResizeEvent(int targetWidth, int targetHeight) {
        updateProjection(targetWidth, targetHeight);
    }

    @Override
    protected boolean onTouchEvent(TouchEvent e) {
        // Feeds the detector, which calls back onDrag, onScale and onTouchEnd as registered in the
        // constructor.
        this.touchDetector.onTouchEvent(e);
        return false;
    }

    @Override
    protected void release() {
        renderer.release();
        renderer = null;
    }

    @Override
    protected void render(FrameBuffer currentFb, long timestampInMicro, long durationInMicro) {
        GLES20.glEnable(GLES20.GL_BLEND);
        // One and one-minus-source-alpha is the blend for premultiplied-alpha sources.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        renderer.draw(transform, quad.getVertexBuffer(), 0, quad.getVertexCount(), quad.getCoordsPerVertex(),
                quad.getVertexStride(), textureMatrix, quad.getTexCoordBuffer(), sourceLazy.evaluate().getTexture(), quad.getTexCoordStride());

        // Blending is switched off again so it does not carry over into later GL drawing.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Scratch vector reused by dragTranslate, clampScaleFactor and applyScale to avoid allocating
     * on each gesture.
     */
    private Vector3 scratchTranslate = new Vector3();

    @Override
    protected void update(FrameBuffer currentFb, long timestampInMicro, long durationInMicro) {
        // The aspect ratio must be current before pending changes run, because the limits read
        // contentScale.
        updateAspectRatio();
        applyPendingChanges();

        modelMatrix.setIdentity();
        if (zoomMode == ZoomMode.ZOOM_OUT) {
            // Converts view-normalized translate to pixels; on a 1080-pixel-wide view, 0.5 becomes
            // 270.
            float remappedTranslateX = translate.x * (size.getWidth() / 2.0f);
            float remappedTranslateY = translate.y * (size.getHeight() / 2.0f);
            modelMatrix.translate(remappedTranslateX, remappedTranslateY, 0);

            float rotation = Float.intBitsToFloat(rotationBits.get());
            float rotationRads = (float)Math.toRadians(rotation);
            // The stored angle is negated before it is applied as a Z rotation.
            modelMatrix.rotateZ(-rotationRads);

            modelMatrix.scale(scale, scale, 1);
            // For example, a quad with half-width 960 at compensation 0.5625 gives 540, half of a
            // 1080-pixel view.
            modelMatrix.scale(zoomCompensation, zoomCompensation, 1);
        }

        transform.setIdentity();
        // The result is projection times model, which render() uses as the vertex transform.
        transform.multiply(projection);
        transform.multiply(modelMatrix);
    }
}
