/*
 * Groups four screen transitions (dissolve, fade, wipe, swipe) that all read the same two lazily
 * evaluated render targets and draw between them according to a progress value. Lifecycle calls on
 * the group are passed on to the children. One TransitionController lets callers choose which
 * child is enabled and set its progress, interpolator and direction. Each child stores its
 * progress as float bits in an atomic integer and its direction in an atomic reference, so control
 * calls and the per-frame update always read whole values. Controls reach their filters through
 * weak references, and switching transitions copies the current progress and interpolator to the
 * new child.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.navercorp.vtech.filtergraph.ext.effect.LazyEvaluation;
import com.navercorp.vtech.opengl.GLUtils;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.Effect;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holder of transition filters. Control calls are forwarded to the selected inner transition filter.
 */
public class MultiTransitionFilter extends Filter {
    /**
     * Used as this filter's name and as the prefix of every exception message in this file.
     */
    private static final String TAG = "j5";

    private TransitionController filterControl;

    static String getTag() {
        return TAG;
    }

    /**
     * Every child is built over the same master and slave targets. Wipe and swipe differ only in
     * how their update moves the two images.
     */
    public MultiTransitionFilter(LazyEvaluation<RenderTarget> masterRenderTargetLazyEval, LazyEvaluation<RenderTarget> slaveRenderTargetLazyEval) {
        super(TAG);

        final BaseTransitionFilter dissolve = new DissolveFilter(masterRenderTargetLazyEval, slaveRenderTargetLazyEval);
        addChild(dissolve);

        final BaseTransitionFilter fade = new FadeFilter(masterRenderTargetLazyEval, slaveRenderTargetLazyEval);
        addChild(fade);

        final WipeFilter wipe = new WipeFilter(masterRenderTargetLazyEval, slaveRenderTargetLazyEval);
        addChild(wipe);

        final WipeFilter swipe = new SwipeFilter(masterRenderTargetLazyEval, slaveRenderTargetLazyEval);
        addChild(swipe);

        // The controller casts these controls, so each child must return a TransitionControl, and
        // wipe and swipe must return a WipeControl. The controller also disables all four
        // children.
        filterControl = new TransitionController(this, dissolve.getFilterControl(), fade.getFilterControl(), wipe.getFilterControl(), swipe.getFilterControl());
    }

    @Override
    protected IFilterControl getFilterControl() {
        return filterControl;
    }

    @Override
    protected void initialize(final FrameBuffer currentFb) {
        initializeChildren(currentFb);
    }

    @Override
    protected void release() {
        releaseChildren();
    }

    @Override
    protected void render(final FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        renderChildren(currentFb, elapsedTimeUs, presentationTimeUs);
    }

    @Override
    protected void update(final FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        updateChildren(currentFb, elapsedTimeUs, presentationTimeUs);
    }

    /**
     * Slides both images: the outgoing master leaves on one side while the incoming slave enters
     * from the other.
     */
    private static class SwipeFilter extends WipeFilter {

        private SwipeFilter(LazyEvaluation<RenderTarget> masterRenderTargetLazyEval, LazyEvaluation<RenderTarget> slaveRenderTargetLazyEval) {
            super(masterRenderTargetLazyEval, slaveRenderTargetLazyEval);
        }

        @Override
        protected void update(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
            // super.update sets only the trailing matrix, then updateMatrices resets and moves
            // both. With RIGHT_TO_LEFT at linear progress 0.5, the master is shifted by -1 and the
            // slave by +1, so they stay 2 apart.
            super.update(currentFb, elapsedTimeUs, presentationTimeUs);
            updateMatrices();
        }
    }

    /**
     * Slides the slave image over a master image that stays fixed, drawing both on one
     * full-rectangle quad with a shared texture program.
     */
    private static class WipeFilter extends BaseTransitionFilter {
        private final WipeControl control2;
        private final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);
        /**
         * firstMatrix places the master texture and secondMatrix places the slave; texMatrix stays
         * the identity.
         */
        private Matrix firstMatrix = Matrix.identity();
        private Matrix secondMatrix = Matrix.identity();
        private Matrix texMatrix = Matrix.identity();

        private TextureProgram textureDrawer;
        /**
         * Held atomically so that a direction set through the control is read whole by the next
         * matrix update.
         */
        private final AtomicReference<TransitionDirection> direction = new AtomicReference<TransitionDirection>();

        private void translateX(Matrix matrix, float x) {
            matrix.translate(x, 0f, 0f);
        }

        private void translateY(Matrix matrix, float y) {
            matrix.translate(0f, y, 0f);
        }

        private WipeFilter(LazyEvaluation<RenderTarget> masterRenderTargetLazyEval, LazyEvaluation<RenderTarget> slaveRenderTargetLazyEval) {
            // A plain wipe starts with the slave entering from the right, at offset +2 when
            // progress is 0.
            this(masterRenderTargetLazyEval, slaveRenderTargetLazyEval, TransitionDirection.RIGHT_TO_LEFT);
        }

        /**
         * Draws the whole quad with the given position matrix and texture, sampling through the
         * identity texture matrix.
         */
        private void drawTexture(Matrix mvpMatrix, Texture texture) {
            textureDrawer.draw(mvpMatrix,
                    quad.getVertexBuffer(), 0, quad.getVertexCount(),
                    quad.getCoordSize(), quad.getVertexStride(),
                    texMatrix, quad.getTexCoordBuffer(), texture, quad.getTexCoordStride());
        }

        private WipeFilter(LazyEvaluation<RenderTarget> masterRenderTargetLazyEval, LazyEvaluation<RenderTarget> slaveRenderTargetLazyEval, TransitionDirection direction) {
            super(masterRenderTargetLazyEval, slaveRenderTargetLazyEval);
            this.direction.set(direction);
            control2 = new WipeControl(this);
        }

        public void setDirection(TransitionDirection direction) {
            this.direction.set(direction);
        }

        /**
         * Moves only the slave while firstMatrix keeps its value, so the master stays in place.
         * The offset is ±2 at progress 0 and 0 at progress 1; for example, LEFT_TO_RIGHT at
         * interpolated progress 0.25 gives x = -2 + 0.5 = -1.5.
         */
        private void updateTrailMatrix() {
            final float progress = interpolate(getProgress());
            secondMatrix.setIdentity();
            switch (direction.get()) {
                case LEFT_TO_RIGHT:
                    translateX(secondMatrix, -2f + progress * 2f);
                    break;
                case RIGHT_TO_LEFT:
                    translateX(secondMatrix, 2f - progress * 2f);
                    break;
                case BOTTOM_TO_TOP:
                    translateY(secondMatrix, -2f + progress * 2f);
                    break;
                case TOP_TO_BOTTOM:
                    translateY(secondMatrix, 2f - progress * 2f);
                    break;
                default:
                    throw new IllegalArgumentException(TAG + " : invalid direction");
            }
        }

        /**
         * Moves both images by the same amount, keeping them 2 apart on the moving axis, so the
         * leading image exits as the trailing one enters. For example, BOTTOM_TO_TOP at 0.25 gives
         * y = 0.5 for the master and y = -1.5 for the slave.
         */
        void updateMatrices() {
            final float progress = interpolate(getProgress());
            firstMatrix.setIdentity();
            secondMatrix.setIdentity();
            switch (direction.get()) {
                case LEFT_TO_RIGHT:
                    translateX(firstMatrix, 0f + progress * 2f);
                    translateX(secondMatrix,-2f + progress * 2f);
                    break;
                case RIGHT_TO_LEFT:
                    translateX(firstMatrix, 0f - progress * 2f);
                    translateX(secondMatrix, 2f - progress * 2f);
                    break;
                case BOTTOM_TO_TOP:
                    translateY(firstMatrix, 0f + progress * 2f);
                    translateY(secondMatrix, -2f + progress * 2f);
                    break;
                case TOP_TO_BOTTOM:
                    translateY(firstMatrix, 0f - progress * 2f);
                    translateY(secondMatrix, 2f - progress * 2f);
                    break;
                default:
                    throw new IllegalArgumentException(TAG + " : invalid direction");
            }
        }

        @Override
        protected IFilterControl getFilterControl() {
            return control2;
        }

        @Override
        protected void initialize(FrameBuffer currentFb) {
            // The texture program is created here and dropped in release, so render may only run
            // between the two.
            textureDrawer = new TextureProgram(Texture.Type.TEXTURE_2D);
        }

        @Override
        protected void release() {
            textureDrawer.release();
            textureDrawer = null;
        }

        @Override
        protected void render(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
            super.render(currentFb, elapsedTimeUs, presentationTimeUs);
            // Clears to transparent black so any area neither image covers stays empty.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // The master is drawn with blending off, so it replaces the cleared pixels.
            drawTexture(firstMatrix, masterTexture());

            GLES20.glEnable(GLES20.GL_BLEND);
            // Premultiplied-alpha blending lays the slave over the master, letting the master show
            // through wherever the slave is transparent.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            drawTexture(secondMatrix, slaveTexture());

            // Blending is turned off again so later draws are not blended.
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        @Override
        protected void update(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
            super.update(currentFb, elapsedTimeUs, presentationTimeUs);
            // Recomputes the slave offset from the current progress, so render draws the position
            // from the latest update.
            updateTrailMatrix();
        }

        /**
         * Adds direction control. Like its parent it holds the filter weakly, so calls made after
         * the filter is collected do nothing.
         */
        static class WipeControl extends TransitionControl {
            private WeakReference<WipeFilter> filter2;

            void setDirection(TransitionDirection direction) {
                final WipeFilter transitionFilter = filter2.get();
                if(transitionFilter != null)
                    transitionFilter.setDirection(direction);
            }

            private WipeControl(final WipeFilter transitionFilter) {
                super(transitionFilter);
                this.filter2 = new WeakReference<WipeFilter>(transitionFilter);
            }
        }
    }

    /**
     * Mixes towards the second texture until halfway, then back.
     */
    private static class FadeFilter extends DissolveFilter {
        FadeFilter(LazyEvaluation<RenderTarget> masterRenderTargetLazyEval, LazyEvaluation<RenderTarget> slaveRenderTargetLazyEval) {
            super(masterRenderTargetLazyEval, slaveRenderTargetLazyEval);
        }
        /**
         * Folds progress into a peak at the midpoint before interpolating: 0.3 gives 0.6, 0.5
         * gives 1.0 and 0.8 gives 0.4. The mix is therefore fully slave at the halfway point and
         * back to master at the end.
         */
        @Override
        protected float computeProgress() {
            float progress = getProgress();
            if(progress > 0.5f)
                progress = 1.0f - progress;
            return interpolate(progress * 2);
        }
    }

    /**
     * Cross-blends master and slave per pixel in one shader, weighting the slave by the computed
     * progress.
     */
    private static class DissolveFilter extends BaseTransitionFilter {
        private Effect.Uniform mvpUniform;
        private Effect.Uniform texMatrixUniform;
        private Effect.Uniform textureUniform;
        private Effect.Uniform texture2Uniform;
        private Effect.VertexAttribute positionAttribute;
        private Effect.VertexAttribute texCoordAttribute;
        private Effect.Uniform mixUniform;

        private Effect effect;
        private final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);
        private Matrix identityMatrix = Matrix.identity();
        /**
         * Written by update and read by render, so each frame draws the mix weight from its latest
         * update.
         */
        private float progress = 0f;

        /**
         * Hook for the mix weight. The default interpolates the raw progress, and FadeFilter
         * overrides it.
         */
        protected float computeProgress() {
            return interpolate(getProgress());
        }

        DissolveFilter(LazyEvaluation<RenderTarget> masterRenderTargetLazyEval, LazyEvaluation<RenderTarget> slaveRenderTargetLazyEval) {
            super(masterRenderTargetLazyEval, slaveRenderTargetLazyEval);
        }

        @Override
        protected void initialize(FrameBuffer currentFb) {
            // The vertex stage passes the same texture coordinates to both samplers. The fragment
            // stage computes mix(a, b, t) = a * (1 - t) + b * t, so t = 0.25 gives three parts
            // master to one part slave.
            effect = Effect.createFromSource(
                    "uniform mat4 uMVPMatrix;\n" +
                            "uniform mat4 uTexMatrix;\n" +
                            "attribute vec4 aPosition;\n" +
                            "attribute vec4 aTextureCoord;\n" +
                            "\n" +
                            "varying vec2 v_texCoord;\n" +
                            "varying vec2 v_texCoord2;\n" +
                            "\n" +
                            "void main()\n" +
                            "{\n" +
                            "    gl_Position = uMVPMatrix * aPosition;\n" +
                            "    v_texCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                            "    v_texCoord2 = (uTexMatrix * aTextureCoord).xy;\n" +
                            "}",
                    "precision mediump float;\n" +
                            "\n" +
                            "varying highp vec2 v_texCoord;\n" +
                            "varying highp vec2 v_texCoord2;\n" +
                            "\n" +
                            "uniform sampler2D u_diffuseTexture;\n" +
                            "uniform sampler2D u_diffuseTexture2;\n" +
                            "\n" +
                            "uniform lowp float u_mixturePercent;\n" +
                            "\n" +
                            "void main() {\n" +
                            "    lowp vec4 textureColor = texture2D(u_diffuseTexture, v_texCoord);\n" +
                            "    lowp vec4 textureColor2 = texture2D(u_diffuseTexture2, v_texCoord2);\n" +
                            "\n" +
                            "    gl_FragColor = mix(textureColor, textureColor2, u_mixturePercent);\n" +
                            "}"
            );

            // Handles are looked up by the names in the shader source above, so renaming a shader
            // variable needs the same change here.
            mvpUniform = effect.getUniform("uMVPMatrix");
            texMatrixUniform = effect.getUniform("uTexMatrix");
            textureUniform = effect.getUniform("u_diffuseTexture");
            texture2Uniform = effect.getUniform("u_diffuseTexture2");
            positionAttribute = effect.getVertexAttribute("aPosition");
            texCoordAttribute = effect.getVertexAttribute("aTextureCoord");
            mixUniform = effect.getUniform("u_mixturePercent");
        }

        @Override
        protected void release() {
            // The effect exists only between initialize and release, and render after release
            // would dereference null.
            effect.release();
            effect = null;
        }

        @Override
        protected void render(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
            super.render(currentFb, elapsedTimeUs, presentationTimeUs);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // The effect is bound before any value is set so that uniforms and buffers go to it.
            // Positions and texture coordinates pass unchanged through identity matrices.
            effect.bind();
            effect.setValue(mvpUniform, identityMatrix);
            effect.setValue(texMatrixUniform, identityMatrix);
            effect.setValue(mixUniform, progress);

            // The master goes to the first sampler and the slave to the second, which matches the
            // argument order of mix.
            effect.setValue(textureUniform, Texture.Sampler.create(masterTexture()));
            effect.setValue(texture2Uniform, Texture.Sampler.create(slaveTexture()));

            effect.setBuffer(
                    positionAttribute,
                    Effect.VertexAttribute.Size.valueOf(quad.getCoordSize()),
                    Effect.VertexAttribute.BufferType.FLOAT, false,
                    quad.getVertexStride(), quad.getVertexBuffer());
            effect.setBuffer(texCoordAttribute,
                    Effect.VertexAttribute.Size.XY, Effect.VertexAttribute.BufferType.FLOAT, false,
                    quad.getTexCoordStride(), quad.getTexCoordBuffer());

            // Draws the quad's vertices as a triangle strip and checks for a GL error right after.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quad.getVertexCount());
            GLUtils.checkGlError("glDrawArrays");

            effect.unbind();
        }

        @Override
        protected void update(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
            super.update(currentFb, elapsedTimeUs, presentationTimeUs);
            // Caches the mix weight for render, after the parent's update, which does nothing.
            progress = computeProgress();
        }
    }

    /**
     * Shared state of every transition: a progress value, an interpolator, the two render targets
     * and a control that reaches this filter weakly. Its render and update do nothing, which
     * leaves the drawing to subclasses.
     */
    static private abstract class BaseTransitionFilter extends Filter {
        /**
         * The float progress is stored as its int bits because java.util.concurrent has no atomic
         * float; it starts at 0.
         */
        private AtomicInteger progressBits = new AtomicInteger(Float.floatToIntBits(0.0f));
        /**
         * Linear by default, so interpolate returns its input until another interpolator is set.
         */
        private Interpolator interpolator = new LinearInterpolator();

        private void setProgress(float progress) {
            progressBits.set(Float.floatToIntBits(progress));
        }

        /**
         * Created during field initialization with this filter, before the constructor body runs.
         */
        private final TransitionControl control = new TransitionControl(this);
        private final LazyEvaluation<RenderTarget> masterTarget;
        private final LazyEvaluation<RenderTarget> slaveTarget;

        /**
         * The targets are evaluated when the textures are used, not at construction.
         */
        Texture masterTexture() {
            return masterTarget.evaluate().getTexture();
        }

        Texture slaveTexture() {
            return slaveTarget.evaluate().getTexture();
        }

        float interpolate(float progress) {
            return interpolator.getInterpolation(progress);
        }

        private void setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
        }

        private Interpolator getInterpolator() {
            return interpolator;
        }

        BaseTransitionFilter(LazyEvaluation<RenderTarget> masterRenderTargetLazyEval, LazyEvaluation<RenderTarget> slaveRenderTargetLazyEval) {
            // Every transition child gets the same name.
            super(BaseTransitionFilter.class.getSimpleName());
            this.masterTarget = masterRenderTargetLazyEval;
            this.slaveTarget = slaveRenderTargetLazyEval;
        }

        /**
         * Returns the raw, uninterpolated progress; subclasses call interpolate themselves.
         */
        float getProgress() {
            return Float.intBitsToFloat(progressBits.get());
        }

        @Override
        protected IFilterControl getFilterControl() {
            return control;
        }

        @Override
        protected void render(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {

        }

        @Override
        protected void update(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {

        }

        /**
         * Forwards control calls to its filter through a weak reference. Once the filter is
         * collected, setters do nothing, getProgress returns 0 and getInterpolator returns null.
         */
        static class TransitionControl implements IFilterControl {
            private WeakReference<BaseTransitionFilter> filter;

            @Override
            public void setEnabled(boolean enabled) {
                final BaseTransitionFilter transitionFilter = filter.get();
                if(transitionFilter != null)
                    transitionFilter.setEnabled(enabled);
            }

            @Override
            public void setVisible(boolean visible) {
                final BaseTransitionFilter transitionFilter = filter.get();
                if(transitionFilter != null)
                    transitionFilter.setVisible(visible);
            }

            private TransitionControl(final BaseTransitionFilter transitionFilter) {
                this.filter = new WeakReference<BaseTransitionFilter>(transitionFilter);
            }

            void setProgress(float progress) {
                final BaseTransitionFilter transitionFilter = filter.get();
                if(transitionFilter != null)
                    transitionFilter.setProgress(progress);
            }

            float getProgress() {
                final BaseTransitionFilter transitionFilter = filter.get();
                return transitionFilter == null ? 0.0f : transitionFilter.getProgress();
            }

            Interpolator getInterpolator() {
                final BaseTransitionFilter transitionFilter = filter.get();
                return transitionFilter == null ? null : transitionFilter.getInterpolator();
            }

            void setInterpolator(Interpolator interpolator) {
                final BaseTransitionFilter transitionFilter = filter.get();
                if(transitionFilter != null)
                    transitionFilter.setInterpolator(interpolator);
            }
        }
    }

    /**
     * One control over all four transitions. Enable and visibility act on the whole group, while
     * progress, interpolator and direction go only to the active child.
     */
    public static class TransitionController implements IFilterControl {
        private WeakReference<MultiTransitionFilter> filter;
        private BaseTransitionFilter.TransitionControl dissolveControl;
        private BaseTransitionFilter.TransitionControl fadeControl;
        private WipeFilter.WipeControl wipeControl;
        private WipeFilter.WipeControl swipeControl;

        /**
         * Starts as dissolve, but disabled.
         */
        private BaseTransitionFilter.TransitionControl activeControl;

        @Override
        public void setEnabled(boolean enabled) {
            final MultiTransitionFilter transitionFilter = filter.get();
            if(transitionFilter != null)
                transitionFilter.setEnabled(enabled);
        }

        @Override
        public void setVisible(boolean visible) {
            final MultiTransitionFilter transitionFilter = filter.get();
            if(transitionFilter != null)
                transitionFilter.setVisible(visible);
        }

        private TransitionController(final MultiTransitionFilter transitionFilter, IFilterControl dissolve, IFilterControl fade, IFilterControl wipe, IFilterControl swipe) {
            this.filter = new WeakReference<MultiTransitionFilter>(transitionFilter);
            this.dissolveControl = (BaseTransitionFilter.TransitionControl) dissolve;
            this.fadeControl = (BaseTransitionFilter.TransitionControl) fade;
            this.wipeControl = (WipeFilter.WipeControl) wipe;
            this.swipeControl = (WipeFilter.WipeControl) swipe;
            // All four children start disabled, so none is enabled until selectTransition picks
            // one.
            this.dissolveControl.setEnabled(false);
            this.fadeControl.setEnabled(false);
            this.wipeControl.setEnabled(false);
            this.swipeControl.setEnabled(false);
            activeControl = dissolveControl;
        }

        // 0: fade, 1: dissolve, 2: swipe, 3: wipe
        private BaseTransitionFilter.TransitionControl controlFor(int transition) {
            switch (transition) {
                case 0:
                    return fadeControl;
                case 1:
                    return dissolveControl;
                case 2:
                    return swipeControl;
                case 3:
                    return wipeControl;
                default:
                    throw new IllegalArgumentException(TAG + " : Not supported yet. " + transition);
            }
        }

        /**
         * Carries the old transition's interpolator and progress to the new one, so a switch
         * partway through keeps its position; for example, leaving dissolve at 0.4 starts the wipe
         * at 0.4. Selecting the current transition disables and then re-enables it. An unsupported
         * number throws after the old transition was disabled, which leaves that transition active
         * but disabled.
         */
        synchronized public void selectTransition(int transition) {
            final Interpolator interpolator = activeControl.getInterpolator();
            final float progress = activeControl.getProgress();
            activeControl.setEnabled(false);
            activeControl = controlFor(transition);
            activeControl.setEnabled(true);
            activeControl.setInterpolator(interpolator);
            activeControl.setProgress(progress);
        }

        /**
         * Only wipe and swipe accept a direction; with dissolve or fade active this throws.
         */
        public void setDirection(TransitionDirection direction) {
            if(!isDirectional())
                throw new IllegalArgumentException(TAG + " : This Transition has not direction." + activeControl.getClass().getSimpleName());
            ((WipeFilter.WipeControl)activeControl).setDirection(direction);
        }

        private boolean isDirectional() {
            return activeControl instanceof WipeFilter.WipeControl;
        }

        /**
         * Only the active child's progress changes. The others keep their own value until a switch
         * copies the current one to them.
         */
        public void setProgress(float progress) {
            activeControl.setProgress(progress);
        }

        public void setInterpolator(Interpolator interpolator) {
            activeControl.setInterpolator(interpolator);
        }

        /**
         * Maps the number through TransitionDirection.fromValue, so only 1 to 4 are accepted.
         */
        public void setDirectionValue(int directionValue) {
            setDirection(TransitionDirection.fromValue(directionValue));
        }
    }

    /**
     * Direction of wiping
     */
    public enum TransitionDirection {
        /**
         * These numbers are what setDirectionValue and fromValue accept, from 1 for LEFT_TO_RIGHT
         * to 4 for BOTTOM_TO_TOP.
         */
        BOTTOM_TO_TOP(4),
        TOP_TO_BOTTOM(3),
        RIGHT_TO_LEFT(2),
        LEFT_TO_RIGHT(1);

        private int value;

        public int getValue() {
            return value;
        }

        /**
         * Searches the constants in order; for example, 2 gives RIGHT_TO_LEFT, and any number
         * outside 1 to 4 throws.
         */
        public static TransitionDirection fromValue(int value) {
            for(TransitionDirection dir : values()) {
                if(dir.getValue() == value)
                    return dir;
            }
            throw new IllegalArgumentException(TAG + ": Not Supported direction : " + value);
        }

        TransitionDirection(int value) {
            this.value = value;
        }
    }
}
