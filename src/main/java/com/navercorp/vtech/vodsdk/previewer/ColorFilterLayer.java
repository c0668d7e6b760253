/*
 * Applies a colour-grading pass to each video frame using a lookup-table bitmap in one of three
 * layouts: Lookup, Remap or Table. render() draws currentFb's texture through the selected shader
 * into a private framebuffer, then copies that result back into currentFb. LUT and mix-rate
 * changes can come from any thread through LayerControl. A LUT change is parked in pending fields
 * under a lock and applied on the render thread in the next update(), which uploads the texture.
 * The mix rate is swapped in as one volatile immutable MixValue. initialize() must run before
 * update() or render(); release() frees every GL object it made.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.navercorp.vtech.filtergraph.ext.effect.program.FullFrameRect;
import com.navercorp.vtech.opengl.GLUtils;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.Effect;
import com.navercorp.vtech.vodsdk.renderengine.Effect.VertexAttribute;
import com.navercorp.vtech.vodsdk.renderengine.Effect.VertexAttribute.BufferType;
import com.navercorp.vtech.vodsdk.renderengine.Effect.VertexAttribute.Size;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;
import com.navercorp.vtech.vodsdk.renderengine.Texture;
import com.navercorp.vtech.vodsdk.renderengine.Texture.Sampler;
import com.navercorp.vtech.vodsdk.renderengine.Texture.Type;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.Objects;

/**
 * Until a LUT type has been applied, activeProgram stays null and render() leaves the frame
 * untouched.
 */
public class ColorFilterLayer extends Filter {
    public enum ColorFilterType {
        Table,
        Remap,
        Lookup
    }

    /**
     * Type of the LUT that is currently applied; programFor() reads this field, so it must be set
     * before that call.
     */
    private ColorFilterType colorType;
    /**
     * LUT passed to the constructor; initialize() uploads it once, then recycles it and clears the
     * field.
     */
    private Bitmap lutBitmap;
    /**
     * Volatile and immutable, so render() always sees a matching original/uniform pair. The
     * default of 100 maps to a uniform of 1.0, which means the fully filtered colour.
     */
    private volatile MixValue mixValue = new MixValue(100.0f, 1.0f);
    /**
     * Intermediate target: the shader samples currentFb's texture, so it writes into this buffer,
     * and the result is copied back afterwards.
     */
    private FrameBuffer outputBuffer;
    private FullFrameRect frameRenderer;

    private final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);
    private ColorProgram lookupProgram;
    private ColorProgram remapProgram;
    private ColorProgram tableProgram;
    private Texture lutTexture;
    /**
     * One of the three programs above, or null for passthrough.
     */
    private ColorProgram activeProgram;

    /**
     * Written by queueLut() on any thread and taken by update() on the render thread, both while
     * holding this object's lock.
     */
    private ColorFilterType pendingType;
    private Bitmap pendingBitmap;

    private final LayerControl control = new LayerControl(this);
    /**
     * Public handle for callers off the render thread. It holds the layer only weakly, so handing
     * it out does not keep the layer alive.
     */
    public static class LayerControl implements IFilterControl {

        private WeakReference<ColorFilterLayer> owner;

        private LayerControl(ColorFilterLayer colorFilter) {
            super();
            this.owner = new WeakReference<>(colorFilter);
        }

        /**
         * Throws IllegalStateException if the layer has already been collected; otherwise queues
         * the LUT, which takes effect at the next update().
         */
        public void setLut(final ColorFilterType colorType, final Bitmap bitmap) {
            final ColorFilterLayer layer = owner.get();
            if(layer == null) {
                throw new IllegalStateException("");
            }

            layer.queueLut(colorType, bitmap);
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Unlike setLut and setMixRate, a collected layer is silently ignored here and in
            // setVisible.
            ColorFilterLayer layerFilter = owner.get();
            if (layerFilter != null) {
                layerFilter.setEnabled(enabled);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            ColorFilterLayer layerFilter = owner.get();
            if (layerFilter != null) {
                layerFilter.setVisible(visible);
            }
        }

        public void setMixRate(final float mixRate) {
            // Rejects values outside [0, 100] before the layer clamps them again.
            if (mixRate < 0.f || mixRate > 100f) {
                throw new IllegalArgumentException("mix rate MUST be in range [0, 100]");
            }

            final ColorFilterLayer layer = owner.get();
            if (layer == null) {
                throw new IllegalStateException("layer not available");
            }

            layer.setMixRate(mixRate);
        }
    }

    /**
     * Creates a color filter layer without a LUT; it passes frames through until one is set.
     *
     * @param id for identify color filter layer
     */
    public ColorFilterLayer(String id) {
        super(id + ".ColorFilterLayer");
    }

    /**
     * Needs a non-null bitmap. A null colorType is allowed, but initialize() then skips the LUT
     * and the layer stays passthrough.
     */
    public ColorFilterLayer(String id, ColorFilterType colorType, Bitmap lutBitmap) {
        super(id + ".ColorFilterLayer");
        Objects.requireNonNull(lutBitmap);

        this.colorType = colorType;
        this.lutBitmap = lutBitmap;
    }

    @Override
    protected IFilterControl getFilterControl() {
        return control;
    }

    private void queueLut(final ColorFilterType colorType, final Bitmap bitmap) {
        // Keeps only the newest request: a copy that was queued but not yet consumed is recycled
        // and replaced.
        synchronized(this) {
            if(this.pendingBitmap != null) {
                this.pendingBitmap.recycle();
            }
            pendingType = colorType;
            // Stores an immutable private copy, so the caller's bitmap stays theirs; update()
            // recycles this copy after uploading it.
            pendingBitmap = bitmap.copy(bitmap.getConfig(), false);
        }
    }

    @Override
    protected void initialize(FrameBuffer currentFb) {
        // All three programs are compiled up front, so a later type change only swaps
        // activeProgram.
        lookupProgram = ColorProgram.create(ColorFilterType.Lookup);
        remapProgram = ColorProgram.create(ColorFilterType.Remap);
        tableProgram = ColorProgram.create(ColorFilterType.Table);

        if (this.colorType != null && lutBitmap != null) {
            activeProgram = programFor(this.colorType);

            Texture texture = Texture.create(lutBitmap);
            // The bitmap is recycled before the null check, so it is freed even when texture
            // creation fails.
            lutBitmap.recycle();
            lutBitmap = null;
            if (texture == null) {
                throw new RuntimeException("Fail to load texture");
            }
            lutTexture = texture;
        }

        // Created at currentFb's current size; onResizeEvent() keeps it in step afterwards.
        outputBuffer = FrameBuffer.create(getId() + ".FrameBuffer", currentFb.getWidth(), currentFb.getHeight());

        frameRenderer = new FullFrameRect(Type.TEXTURE_2D);

        // Leaves currentFb bound as the active target once setup is done.
        currentFb.bindWithAttach();
    }

    @Override
    protected void release() {
        outputBuffer.release();
        frameRenderer.release();
        lookupProgram.release();
        remapProgram.release();
        tableProgram.release();
        // Null when no LUT was ever loaded.
        if (lutTexture != null) {
            lutTexture.release();
        }
    }

    @Override
    protected void onResizeEvent(int width, int height) {
        // The render target is replaced only when the size really changes.
        if (!matchesSize(width, height)) {
            outputBuffer.setRenderTarget(RenderTarget.create(width, height));
        }
    }

    @Override
    protected void update(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        final ColorFilterType newType;
        final Bitmap newBitmap;
        // The queued values are taken and cleared under the lock, and the GL work happens after
        // the lock is released, so queueLut() is never blocked by texture uploads.
        synchronized (this) {
            newType = pendingType;
            newBitmap = pendingBitmap;
            pendingType = null;
            pendingBitmap = null;
        }

        // Type and bitmap are handled independently: queuing the same type again only swaps the
        // texture.
        if (newType != null && newType != this.colorType) {
            this.colorType = newType;
            this.activeProgram = programFor(newType);
        }

        if (newBitmap != null) {
            // The old texture is released before the new one is created; if creation then fails,
            // the exception leaves lutTexture pointing at the released texture.
            if (this.lutTexture != null) {
                this.lutTexture.release();
            }

            Texture texture = Texture.create(newBitmap);
            newBitmap.recycle();
            if (texture == null) {
                throw new RuntimeException("Fail to load texture");
            }

            this.lutTexture = texture;
        }

    }

    @Override
    protected void render(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        // A null activeProgram means no LUT type has been set yet, so the frame stays as it is.
        if (this.activeProgram == null) {
            // WARN: Treat no lut loaded color filter as passthrough filter.
            return;
        }

        // Read once, so the whole draw uses one snapshot even if setMixRate() runs meanwhile.
        MixValue mixed = this.mixValue;

        // First pass: currentFb's texture goes through the colour shader into outputBuffer, which
        // is cleared to transparent black first.
        outputBuffer.bindWithAttach();
        GLES20.glViewport(0, 0, outputBuffer.getWidth(), outputBuffer.getHeight());
        GLES20.glClearColor(0.f, 0.f, 0.f, 0.f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Both matrices are identity and the quad covers the full rectangle, so every output pixel
        // samples the same position in the source frame.
        activeProgram.draw(Matrix.identity(),
                quad.getVertexArray(), 0, quad.getVertexCount(), quad.getCoordsPerVertex(), quad.getVertexStride(),
                currentFb.getRenderTarget().getTexture(), Matrix.identity(), quad.getTexCoordArray(),
                quad.getTexCoordStride(), lutTexture, mixed.uniform);

        // Second pass: currentFb is rebound and cleared, then filled with outputBuffer's texture,
        // so later filters see the graded frame.
        currentFb.bindWithAttach();
        GLES20.glViewport(0, 0, currentFb.getWidth(), currentFb.getHeight());
        GLES20.glClearColor(0.f, 0.f, 0.f, 0.f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        frameRenderer.drawFrame(outputBuffer.getRenderTarget().getTexture(), Matrix.identity());
    }

    private ColorProgram programFor(ColorFilterType type) {
        // The switch reads the field rather than the argument; both callers assign colorType just
        // before calling, and the argument is used only in the error message.
        switch (this.colorType) {
            case Lookup:
                return lookupProgram;
            case Remap:
                return remapProgram;
            case Table:
                return tableProgram;
            default:
                throw new IllegalArgumentException("Invalid color filter type: " + type);
        }
    }

    @androidx.annotation.AnyThread
    private void setMixRate(float mixRate) {
        // Clamps to [0, 100] and stores the rate alongside its 0..1 uniform form. For example, 40
        // gives a uniform of 0.4, and the shader's mix() outputs 60% original plus 40% filtered
        // colour.
        if (mixRate < 0) {
            mixRate = 0;
        } else if (mixRate > 100) {
            mixRate = 100;
        }

        this.mixValue = new MixValue(mixRate, 0.01f * mixRate);
    }

    private static class ColorProgram {
        public static ColorProgram create(ColorFilterType type) {
            // Each case returns the same vertex shader with a different fragment shader. Every
            // fragment shader keeps the source alpha and blends by mixPercent.
            switch (type) {
                case Lookup:
                    // Lookup treats the LUT as an 8x8 grid of tiles over 512 texels and blends two
                    // tiles picked by blue. For example, blue 0.5 gives blueColor 31.5: floor 31
                    // picks row 3, column 7; ceil 32 picks row 4, column 0; fract 0.5 weights them
                    // equally. Red and green then address a position inside each tile.
                    return new ColorProgram(""
                            + "uniform mat4 uMVPMatrix;\n"
                            + "uniform mat4 uTexMatrix;\n"
                            + "attribute vec4 aPosition;\n"
                            + "attribute vec4 aTextureCoord;\n"
                            + "varying vec2 vTextureCoord;\n"
                            + "void main() {\n"
                            + "    gl_Position = uMVPMatrix * aPosition;\n"
                            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                            + "}",
                            ""
                                    + "// Lookup Color Filter\n"
                                    + "precision mediump float;\n"

                                    + "uniform sampler2D sTextureOrig;\n"
                                    + "uniform sampler2D sTextureColor;\n"
                                    + "varying highp vec2 vTextureCoord;\n"
                                    + "uniform float mixPercent;\n"

                                    + "void main() {\n"
                                    + "    lowp vec4 srcColor = texture2D(sTextureOrig, vTextureCoord);\n"

                                    // blueColor = [0, 63]
                                    + "    mediump float blueColor = srcColor.b * 63.0;\n"

                                    // LUT texture contains 64 smaller 8x8 2D textures:
                                    // [[ 0, 1, 2, 3, 4, 5, 6, 7],
                                    //  [ 8, 9,10,11,12,13,14,15],
                                    //  ...,
                                    //  [56,57,58,59,60,61,62,63]]
                                    + "    mediump vec2 quad1;\n"
                                    // row number (y(of quad1) == floor(floor(blueColor)/8))
                                    + "    quad1.y = floor(floor(blueColor) / 8.0);\n"
                                    // column number (x(of quad1) == floor(blueColor) - quad1.y*8)
                                    + "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
                                    + "    mediump vec2 quad2;\n"
                                    // row number (y(of quad2) == floor(ceil(blueColor)/8))
                                    + "    quad2.y = floor(ceil(blueColor) / 8.0);\n"
                                    // column number (x(of quad2) == ceil(blueColor) - quad2.y*8)
                                    + "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"

                                    // plus 0.5/512 to move half a texel inward to solve linear sample problem
                                    + "    highp vec2 texPos1 = (quad1 * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * srcColor.rg);\n"
                                    + "    highp vec2 texPos2 = (quad2 * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * srcColor.rg);\n"
                                    + "    lowp vec4 newColor1 = texture2D(sTextureColor, texPos1);\n"
                                    + "    lowp vec4 newColor2 = texture2D(sTextureColor, texPos2);\n"
                                    + "    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n"

                                    + "    gl_FragColor = vec4(mix(srcColor, newColor, mixPercent).xyz, srcColor.a);\n"
                                    + "}"
                    );
                case Remap:
                    // Remap does a separate 1D lookup for each channel along the LUT's middle row,
                    // taking the same channel back out of the sampled texel.
                    return new ColorProgram(""
                            + "uniform mat4 uMVPMatrix;\n"
                            + "uniform mat4 uTexMatrix;\n"
                            + "attribute vec4 aPosition;\n"
                            + "attribute vec4 aTextureCoord;\n"
                            + "varying vec2 vTextureCoord;\n"
                            + "void main() {\n"
                            + "    gl_Position = uMVPMatrix * aPosition;\n"
                            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                            + "}",
                            ""
                                    + "// Remap Color Filter\n"
                                    + "precision mediump float;\n"

                                    + "uniform sampler2D sTextureOrig;\n"
                                    + "uniform sampler2D sTextureColor;\n"
                                    + "varying highp vec2 vTextureCoord;\n"
                                    + "uniform float mixPercent;\n"

                                    + "void main() {\n"
                                    + "    lowp vec4 srcColor = texture2D(sTextureOrig, vTextureCoord);\n"

                                    + "    vec3 newColor;\n"
                                    + "    newColor.r = texture2D(sTextureColor, vec2(srcColor.r, 0.5)).r;\n"
                                    + "    newColor.g = texture2D(sTextureColor, vec2(srcColor.g, 0.5)).g;\n"
                                    + "    newColor.b = texture2D(sTextureColor, vec2(srcColor.b, 0.5)).b;\n"
                                    + "    //water mark\n"
                                    + "    vec4 resultVec = vec4(newColor, 1.0);\n"
                                    + "    gl_FragColor = vec4( mix(srcColor, resultVec, mixPercent).xyz, srcColor.a);\n"
                                    + "}"
                    );
                case Table:
                    // Table looks up red and green together at the 2D position (r, g), and blue
                    // alone along the bottom row at (b, 0).
                    return new ColorProgram(""
                            + "uniform mat4 uMVPMatrix;\n"
                            + "uniform mat4 uTexMatrix;\n"
                            + "attribute vec4 aPosition;\n"
                            + "attribute vec4 aTextureCoord;\n"
                            + "varying vec2 vTextureCoord;\n"
                            + "void main() {\n"
                            + "    gl_Position = uMVPMatrix * aPosition;\n"
                            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                            + "}",
                            ""
                                    + "// Table Color Filter\n"
                                    + "precision mediump float;\n"

                                    + "uniform sampler2D sTextureOrig;\n"
                                    + "uniform sampler2D sTextureColor;\n"
                                    + "varying highp vec2 vTextureCoord;\n"
                                    + "uniform float mixPercent;\n"

                                    + "void main() {\n"
                                    + "    lowp vec4 srcColor = texture2D(sTextureOrig, vTextureCoord);\n"

                                    + "    lowp vec2 newColorRG = texture2D(sTextureColor, srcColor.rg).rg;\n"
                                    + "    lowp float newColorB = texture2D(sTextureColor, vec2(srcColor.b, 0.0)).b;\n"

                                    + "    vec4 resultVec = vec4(newColorRG, newColorB, 1.0);\n"
                                    + "    gl_FragColor = vec4(mix(srcColor, resultVec, mixPercent).xyz, srcColor.a);\n"
                                    + "}"
                    );
                default:
                    throw new IllegalArgumentException("");
            }
        }

        private final Effect effect;
        private final Effect.Uniform mvpUniform;
        private final Effect.Uniform texMatrixUniform;
        private final Effect.Uniform srcSamplerUniform;
        private final Effect.Uniform colorSamplerUniform;
        private final Effect.Uniform mixUniform;

        private final VertexAttribute positionAttribute;
        private final VertexAttribute texCoordAttribute;

        /**
         * Binds the effect, sets both matrices, both samplers and mixPercent, then feeds the
         * position and texcoord buffers and draws a triangle strip. Texture coordinates are always
         * two floats per vertex; the caller chooses the position width.
         */
        public void draw(Matrix mvpMatrix, FloatBuffer vertexBuffer, int coordsOffset, int vertexCount,
                         int coordsPerVertex, int vertexStride, Texture srcTex, Matrix texMatrix,
                         FloatBuffer texBuffer, int texStride, Texture colorTex, float mix) {
            effect.bind();

            effect.setValue(mvpUniform, mvpMatrix);
            effect.setValue(texMatrixUniform, texMatrix);

            effect.setValue(srcSamplerUniform, Sampler.create(srcTex));
            effect.setValue(colorSamplerUniform, Sampler.create(colorTex));
            effect.setValue(mixUniform, mix);

            effect.setBuffer(positionAttribute, Size.valueOf(coordsPerVertex), BufferType.FLOAT, false, vertexStride, vertexBuffer);
            effect.setBuffer(texCoordAttribute, Size.XY, BufferType.FLOAT, false, texStride, texBuffer);

            // Any GL error after the draw is reported through checkGlError before the effect is
            // unbound.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, coordsOffset, vertexCount);
            GLUtils.checkGlError("glDrawArrays");

            effect.unbind();
        }

        public void release() {
            effect.release();
        }

        /**
         * Compiles the shader pair, then looks up each uniform and attribute by the exact name
         * used in the sources above. It throws if any of the seven is not found, so a renamed
         * shader variable fails here instead of at draw time.
         */
        private ColorProgram(String vs, String fs) {
            effect = Effect.createFromSource(vs, fs);
            mvpUniform = effect.getUniform("uMVPMatrix");
            texMatrixUniform = effect.getUniform("uTexMatrix");
            srcSamplerUniform = effect.getUniform("sTextureOrig");
            colorSamplerUniform = effect.getUniform("sTextureColor");
            mixUniform = effect.getUniform("mixPercent");
            positionAttribute = effect.getVertexAttribute("aPosition");
            texCoordAttribute = effect.getVertexAttribute("aTextureCoord");

            if (mvpUniform == null || texMatrixUniform == null || srcSamplerUniform == null
                    || colorSamplerUniform == null || mixUniform == null
                    || positionAttribute == null || texCoordAttribute == null) {
                throw new RuntimeException("Fail to set shader parameters");
            }
        }
    }

    /**
     * Compares against outputBuffer, not currentFb, because outputBuffer is the one that gets
     * resized.
     */
    private boolean matchesSize(int width, int height) {
        return (outputBuffer.getWidth() == width)
                && (outputBuffer.getHeight() == height);

    }

}
