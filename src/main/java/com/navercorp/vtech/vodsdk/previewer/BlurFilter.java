/*
 * Runs one direction of a separable Gaussian blur as a filter-engine pass. initialize takes a
 * one-texel step from the size of the target supplied by blurredRenderTargetEval, then generates
 * vertex and fragment shaders for the current radius and compiles them into an Effect. Radius
 * changes requested through BlurFilterControl are only stored in an AtomicReference, and update
 * applies the newest one before a frame, rebuilding the shaders. render draws the current frame
 * buffer's texture through the blur shader into the blurred target and then copies the result back
 * onto the original target.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.filtergraph.ext.effect.LazyEvaluation;
import com.navercorp.vtech.filtergraph.ext.effect.program.FullFrameRect;
import com.navercorp.vtech.opengl.GLUtils;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.Effect;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

final class BlurFilter extends Filter {
    /**
     * Radius the current blurEffect was built for; changed only in the constructor and in update,
     * and values below 1 make render skip drawing.
     */
    private volatile int blurRadius;
    private static final String FILTER_NAME_PREFIX = "v1";
    private GaussianBlurFilter.BlurDirection direction;
    private final BlurFilterControl control;


    private final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);
    private Effect blurEffect;
    private FullFrameRect fullFrameRect;
    /**
     * Holds only the latest request: a newer request overwrites one that update has not yet
     * consumed.
     */
    private AtomicReference<BlurRadiusEvent> pendingEvent = new AtomicReference<>();
    /**
     * Evaluated in initialize, onResizeEvent and render to obtain the off-screen target the blur
     * pass draws into.
     */
    private final LazyEvaluation<RenderTarget> blurredRenderTargetEval;
    private Matrix identityMatrix = Matrix.identity();

    private Effect.Uniform mvpMatrixUniform;
    private Effect.Uniform texMatrixUniform;
    private Effect.Uniform texelWidthOffsetUniform;
    private Effect.Uniform texelHeightOffsetUniform;
    private Effect.Uniform textureUniform;
    private Effect.VertexAttribute positionAttribute;
    private Effect.VertexAttribute texCoordAttribute;
    /**
     * Per-pixel sampling step sent to the shaders; updateTexelOffsets leaves exactly one of the
     * two non-zero.
     */
    private float texelOffsetX;
    private float texelOffsetY;

    /**
     * Handle handed to the filter engine; it holds the filter weakly, so each call does nothing
     * once the filter has been collected.
     */
    static final class BlurFilterControl implements IFilterControl {
        private final WeakReference<BlurFilter> filterRef;

        private BlurFilterControl(BlurFilter filter) {
            this.filterRef = new WeakReference<>(filter);
        }

        /**
         * Touches no GL state: the radius is queued and takes effect on the next update call.
         */
        void requestBlurRadius(int blurRadius) {
            BlurFilter filter = filterRef.get();
            if (filter != null) {
                filter.postEvent(new BlurRadiusEvent(blurRadius));
            }
        }

        @Override
        public void setVisible(boolean visible) {
            BlurFilter filter = filterRef.get();
            if (filter != null) {
                filter.setVisible(visible);
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            BlurFilter filter = filterRef.get();
            if (filter != null) {
                filter.setEnabled(enabled);
            }
        }
    }

    @Override
    protected IFilterControl getFilterControl() {
        return control;
    }

    private static final class BlurRadiusEvent {
        private int blurRadius;

        private BlurRadiusEvent(int blurRadius) {
            this.blurRadius = blurRadius;
        }
    }

    /**
     * Turns the blur radius into an even kernel size and rebuilds the shaders, passing the radius
     * itself as sigma. blurRadius 1 gives kernelRadius 3, rounded up to size 4; blurRadius 2 gives
     * 5, rounded up to 6. A radius below 1 gives 0, and from 103 upward the log term in
     * kernelRadius is no longer negative, so the square root yields NaN and the int cast gives 0;
     * in both cases createEffect is not called.
     */
    private void updateBlurRadius(int blurRadius) {
        int radius = blurRadius >= 1
                ? kernelRadius(blurRadius) : 0;
        // round up to an even kernel size
        int kernelSize = radius + radius % 2;
        if (kernelSize < 1) {
            return;
        }
        createEffect(kernelSize, blurRadius);
    }

    /**
     * Generates GLSL for the blur pass; both builders derive the same weights and the same pair
     * count, so the varyings declared in the two shaders match.
     */
    private static class BlurShaderSources {
        private static String buildFragmentShader(int kernelSize, double sigma) {
            if (kernelSize < 1) {
                return "";
            }

            // Samples the Gaussian at distances 0..kernelSize; every non-zero distance is added to
            // the sum twice because the kernel is mirrored, so the normalized weights over
            // -kernelSize..kernelSize add up to 1. The arrays are two longer than kernelSize so
            // the last pair stays in bounds for an odd size, where the extra slot reads 0.
            double[] firstHalf = new double[kernelSize + 2];
            double sum = 0.0f;

            for (int kernelIndex = 0; kernelIndex < kernelSize + 1; kernelIndex += 1) {
                double value = gaussianCapable(kernelIndex, sigma);
                firstHalf[kernelIndex] = value;
                if (kernelIndex != 0) {
                    value *= 2.0;
                }
                sum += value;
            }

            double[] normalHalf = new double[kernelSize + 2];

            for (int i = 0; i < kernelSize + 1; i++) {
                normalHalf[i] = firstHalf[i] / sum;
            }

            // Taps are merged in pairs, so kernel size 6 gives radius 3; at most 7 pairs get their
            // own varying and any further pairs are sampled with offsets computed in this shader.
            int radius = kernelSize / 2 + kernelSize % 2;
            int optimizedKernelRadius = Math.min(radius, 7);
            StringBuilder fragmentShaderBuilder = new StringBuilder();

            fragmentShaderBuilder.append("uniform sampler2D sTexture;\n" +
                    "uniform highp float texelWidthOffset;\n" +
                    "uniform highp float texelHeightOffset;\n");
            // One varying for the centre plus two per merged pair, e.g. 7 for radius 3; the names
            // must match those the vertex shader writes.
            for (int index = 0; index < 1 + optimizedKernelRadius * 2; index++) {
                fragmentShaderBuilder.append(String.format(Locale.US, "varying highp vec2 blurCoordinates%d;\n", index));
            }

            fragmentShaderBuilder
                    .append("void main(){\n")
                    .append("\tlowp vec4 sum = vec4(0.0);\n")
                    .append(String.format(Locale.US, "\tsum += texture2D(sTexture, blurCoordinates0) * %f;\n", normalHalf[0]));

            // Pair i covers the taps at distances 1+2i and 2+2i and contributes their combined
            // weight once on each side of the centre.
            for (int i = 0; i < optimizedKernelRadius; i++) {
                fragmentShaderBuilder
                        .append(String.format(Locale.US, "\tsum += texture2D(sTexture, blurCoordinates%d) * %f;\n", 2 * i + 1, normalHalf[1 + 2 * i] + normalHalf[2 + 2 * i]))
                        .append(String.format(Locale.US, "\tsum += texture2D(sTexture, blurCoordinates%d) * %f;\n", 2 * i + 2, normalHalf[2 + 2 * i] + normalHalf[1 + 2 * i]));
            }

            // Reached only for kernel sizes above 14: blurRadius 8 gives kernelRadius 18, already
            // even, so radius is 9 and pairs 7 and 8 are sampled here from blurCoordinates0 with
            // constant offsets.
            if (radius > optimizedKernelRadius) {
                fragmentShaderBuilder.append("\thighp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n");

                for (int i = optimizedKernelRadius; i < radius; i++) {
                    // Weight-averaged distance of the two taps, the point where one sample
                    // replaces both.
                    double offset = (normalHalf[1 + 2 * i] * (1 + 2 * i) + normalHalf[2 + 2 * i] * (2 + 2 * i)) / (normalHalf[2 + 2 * i] + normalHalf[1 + 2 * i]);
                    fragmentShaderBuilder
                            .append(String.format(Locale.US, "\tsum += texture2D(sTexture, blurCoordinates0 + singleStepOffset * %f) * %f;\n", offset, normalHalf[1 + 2 * i] + normalHalf[2 + 2 * i]))
                            .append(String.format(Locale.US, "\tsum += texture2D(sTexture, blurCoordinates0 - singleStepOffset * %f) * %f;\n", offset, normalHalf[1 + 2 * i] + normalHalf[2 + 2 * i]));
                }
            }
            fragmentShaderBuilder
                    .append("\tgl_FragColor = sum;\n")
                    .append("}\n");

            return fragmentShaderBuilder.toString();
        }

        private static String buildVertexShader(int kernelSize, double sigma) {
            if (kernelSize < 1) {
                return "";
            }

            double[] firstHalf = new double[kernelSize + 2];
            double sum = 0.0f;

            for (int kernelIndex = 0; kernelIndex < kernelSize + 1; kernelIndex += 1) {
                double value = gaussianCapable(kernelIndex, sigma);
                firstHalf[kernelIndex] = value;
                if (kernelIndex != 0) {
                    value *= 2.0;
                }
                sum += value;
            }

            double[] normalHalf = new double[kernelSize + 2];

            for (int i = 0; i < kernelSize + 1; i++) {
                normalHalf[i] = firstHalf[i] / sum;
            }

            // Must yield the same pair count as buildFragmentShader, including the cap of 7, so
            // both shaders declare the same varyings.
            int optimizedKernelRadius = kernelSize / 2 + kernelSize % 2;

            optimizedKernelRadius = Math.min(optimizedKernelRadius, 7);
            double[] optimizedWeights = new double[optimizedKernelRadius];

            for (int i = 0; i < optimizedKernelRadius; i++) {
                // Same merged-pair distances as in the fragment shader, baked in as constants that
                // place each varying's coordinate on either side of the centre.
                optimizedWeights[i] = (normalHalf[1 + 2 * i] * (1 + 2 * i) + normalHalf[2 + 2 * i] * (2 + 2 * i)) / (normalHalf[2 + 2 * i] + normalHalf[1 + 2 * i]);
            }

            StringBuilder vertexShaderBuilder = new StringBuilder();
            vertexShaderBuilder.append("" +
                    "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uTexMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "uniform float texelWidthOffset;\n" +
                    "uniform float texelHeightOffset;\n");
            for (int index = 0; index < 1 + optimizedKernelRadius * 2; index++) {
                vertexShaderBuilder.append(String.format(Locale.US, "varying vec2 blurCoordinates%d;\n", index));
            }

            vertexShaderBuilder
                    .append("void main(){\n")
                    .append("\tgl_Position = uMVPMatrix * aPosition;\n")
                    .append("\tvec2 singleStepOffset = vec2(texelWidthOffset,texelHeightOffset);\n")
                    .append("\tblurCoordinates0 = aTextureCoord.xy;\n");

            for (int i = 0; i < optimizedKernelRadius; i++) {
                vertexShaderBuilder
                        .append(String.format(Locale.US, "\tblurCoordinates%d = (uTexMatrix * aTextureCoord).xy + singleStepOffset * %f;\n", 2 * i + 1, optimizedWeights[i]))
                        .append(String.format(Locale.US, "\tblurCoordinates%d = (uTexMatrix * aTextureCoord).xy - singleStepOffset * %f;\n", 2 * i + 2, optimizedWeights[i]));
            }

            vertexShaderBuilder.append("}\n");

            return vertexShaderBuilder.toString();
        }
    }

    /**
     * Releases the previous effect before compiling the new one, then looks up every uniform and
     * attribute again from the new effect. The first argument is the kernel size and the second
     * becomes the Gaussian sigma.
     */
    private void createEffect(int blurRadius, double sigma) {
        if (blurEffect != null) {
            blurEffect.release();
        }
        blurEffect = Effect.createFromSource(BlurShaderSources.buildVertexShader(blurRadius, sigma), BlurShaderSources.buildFragmentShader(blurRadius, sigma));

        mvpMatrixUniform = blurEffect.getUniform("uMVPMatrix");
        texMatrixUniform = blurEffect.getUniform("uTexMatrix");
        texelWidthOffsetUniform = blurEffect.getUniform("texelWidthOffset");
        texelHeightOffsetUniform = blurEffect.getUniform("texelHeightOffset");
        textureUniform = blurEffect.getUniform("sTexture");
        positionAttribute = blurEffect.getVertexAttribute("aPosition");
        texCoordAttribute = blurEffect.getVertexAttribute("aTextureCoord");
    }

    // distance at which the Gaussian weight falls below 1/256
    private static int kernelRadius(int blurRadius) {
        // For blurRadius 4: sqrt(2π·16) ≈ 10.03, divided by 256 ≈ 0.0392, whose log is ≈ -3.24;
        // sqrt(2·16·3.24) ≈ 10.18, floored to 10.
        return (int) Math.floor(Math.sqrt(-2 * Math.pow(blurRadius, 2) * Math.log(Math.sqrt(2 * Math.PI * Math.pow(blurRadius, 2)) * 1f / 256)));
    }

    private static double gaussianCapable(int x, double sigma) {
        // Normal density with mean 0 and the given sigma at x; its constant factor cancels when
        // the builders divide by the sum.
        return 1 / Math.sqrt(2 * Math.PI * Math.pow(sigma, 2)) * Math.exp(-Math.pow(x, 2) / (2 * Math.pow(sigma, 2)));
    }

    /**
     * One texel in the blur direction: a horizontal pass on a 720-pixel-wide target gives an x
     * step of 1/720 ≈ 0.00139 and a y step of 0; any other direction steps 1/height on y.
     */
    private void updateTexelOffsets(int width, int height) {
        if (direction == GaussianBlurFilter.BlurDirection.HORIZONTAL) {
            texelOffsetX = 1.0f / width / 1.0f;
            texelOffsetY = 0.f;
        } else {
            texelOffsetX = 0f;
            texelOffsetY = 1.0f / height / 1.0f;
        }
    }

    private void postEvent(BlurRadiusEvent blurRadiusEvent) {
        pendingEvent.set(blurRadiusEvent);
    }

    BlurFilter(LazyEvaluation<RenderTarget> blurredRenderTargetEval, GaussianBlurFilter.BlurDirection direction, int initialBlurRadius) {
        // The engine name joins the prefix and the direction, e.g. v1$HORIZONTAL, so passes in
        // different directions get different names.
        super(FILTER_NAME_PREFIX + '$' + direction.name());
        this.blurredRenderTargetEval = blurredRenderTargetEval;
        this.direction = direction;
        this.blurRadius = initialBlurRadius;
        control = new BlurFilterControl(this);
    }

    @Override
    protected void initialize(FrameBuffer frameBuffer) {
        // Runs with GL available: builds FullFrameRect and the blur effect; if the initial radius
        // is below 1 no effect exists until update receives a radius of 1 or more.
        RenderTarget blurredScreenRenderTarget = blurredRenderTargetEval.evaluate();
        updateTexelOffsets(blurredScreenRenderTarget.getWidth(), blurredScreenRenderTarget.getHeight());
        fullFrameRect = new FullFrameRect(Texture.Type.TEXTURE_2D);
        updateBlurRadius(blurRadius);
    }

    @Override
    protected void onResizeEvent(int width, int height) {
        RenderTarget blurredScreenRenderTarget = blurredRenderTargetEval.evaluate();
        // Only the texel step depends on size, and it is taken from the blurred target, not from
        // the width and height passed in.
        updateTexelOffsets(blurredScreenRenderTarget.getWidth(), blurredScreenRenderTarget.getHeight());
    }

    @Override
    protected void release() {
        if (blurEffect != null) {
            blurEffect.release();
        }
        fullFrameRect.release();
    }

    @Override
    protected void render(FrameBuffer frameBuffer, long elapsedTimeUs, long presentationTimeUs) {
        GLUtils.checkGlError("draw start");
        // A radius below 1 leaves the frame buffer's target untouched.
        if (blurRadius < 1) {
            return;
        }

        RenderTarget screenRenderTarget = frameBuffer.getRenderTarget();
        RenderTarget blurredScreenRenderTarget = blurredRenderTargetEval.evaluate();
        // Output switches to the blurred target, which is cleared to transparent black before the
        // blur pass writes into it.
        frameBuffer.setRenderTarget(blurredScreenRenderTarget, false);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The source is the texture behind the frame buffer's current target, a different texture
        // from the one the pass writes.
        Texture.Sampler textureSampler = Texture.Sampler.create(screenRenderTarget.getTexture());

        blurEffect.bind();

        blurEffect.setValue(mvpMatrixUniform, identityMatrix);
        blurEffect.setValue(texMatrixUniform, identityMatrix);
        blurEffect.setValue(textureUniform, textureSampler);
        blurEffect.setValue(texelWidthOffsetUniform, texelOffsetX);
        blurEffect.setValue(texelHeightOffsetUniform, texelOffsetY);

        blurEffect.setBuffer(positionAttribute, Effect.VertexAttribute.Size.valueOf(quad.getCoordsPerVertex()), Effect.VertexAttribute.BufferType.FLOAT, false, quad.getVertexStride(), quad.getVertexBuffer());
        blurEffect.setBuffer(texCoordAttribute, Effect.VertexAttribute.Size.XY, Effect.VertexAttribute.BufferType.FLOAT, false, quad.getTexCoordStride(), quad.getTexCoordBuffer());

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quad.getVertexCount());
        GLUtils.checkGlError("glDrawArrays");

        blurEffect.unbind();

        frameBuffer.setRenderTarget(screenRenderTarget, false);
        // Restores the original target and copies the blurred texture onto it, so later work sees
        // the blurred frame in the usual target.
        fullFrameRect.drawFrame(blurredScreenRenderTarget.getTexture(), identityMatrix);
    }

    @Override
    protected void update(FrameBuffer frameBuffer, long elapsedTimeUs, long presentationTimeUs) {
        // getAndSet(null) consumes each request once; a request equal to the current radius is
        // dropped without rebuilding the shaders.
        BlurRadiusEvent blurRadiusEvent = pendingEvent.getAndSet(null);

        if (blurRadiusEvent != null && blurRadius != blurRadiusEvent.blurRadius) {
            blurRadius = blurRadiusEvent.blurRadius;
            updateBlurRadius(blurRadiusEvent.blurRadius);
        }
    }
}
