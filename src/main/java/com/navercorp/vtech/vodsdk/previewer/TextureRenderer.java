/*
 * Draws a texture onto a full-screen quad with a texture-coordinate matrix and an opacity, using
 * the shared default texture shaders. The constructor picks the shader variant and its default
 * matrix for a 2D or an external texture, then looks up every handle and fails if a required one
 * is missing. draw and drawSampler then bind the effect, set the uniforms and quad buffers, and
 * draw. release frees the shader, after which this instance cannot draw.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.opengl.GLUtils;
import com.navercorp.vtech.vodsdk.renderengine.Effect;
import com.navercorp.vtech.vodsdk.renderengine.Effect.Uniform;
import com.navercorp.vtech.vodsdk.renderengine.Effect.VertexAttribute;
import com.navercorp.vtech.vodsdk.renderengine.Effect.VertexAttribute.BufferType;
import com.navercorp.vtech.vodsdk.renderengine.Effect.VertexAttribute.Size;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.Texture;
import com.navercorp.vtech.vodsdk.renderengine.Texture.Sampler;

/**
 * This class renders frame image using simple texture sampler.
 */
public class TextureRenderer {

    /**
     * shader effect
     */
    private Effect effect;

    /**
     * It contains vertex & vertex texture coordinate of full-screen quad.
     */
    private final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);
    private Uniform mvpUniform;

    /**
     * the name 'texMatrix' is a standard in android.
     */
    private Uniform texMatrixUniform;

    private Uniform opacityUniform;
    private Uniform textureUniform;
    private VertexAttribute positionAttribute;
    private VertexAttribute texCoordAttribute;

    /**
     * Value loaded into the uMVPMatrix uniform on every draw: identity for 2D textures,
     * MatrixConstants.DEFAULT_TEX_MATRIX for external ones.
     */
    private Matrix defaultTexMatrix;

    public void release() {
        if (effect != null) {
            effect.release();
        }
        effect = null;
    }

    /**
     * rendering to opengl es surface
     *
     * @param texture - texture
     * @param texMatrix  - texture coordinate matrix
     * @param opacity - opacity
     */
    public void draw(Texture texture, Matrix texMatrix, float opacity) {
        // Wraps the texture in a sampler and delegates to drawSampler.
        drawSampler(Texture.Sampler.create(texture), texMatrix, opacity);
    }

    /**
     * rendering to opengl es surface
     *
     * @param textureSampler - texture sampler
     * @param texMatrix      - texture coordinate matrix
     * @param opacity        - opacity
     */
    public void drawSampler(Sampler textureSampler, Matrix texMatrix,
        float opacity) {
        {
            // There is no null check here, so this must not run after release, when effect is
            // null.
            effect.bind();

            effect.setValue(mvpUniform, defaultTexMatrix);
            effect.setValue(texMatrixUniform, texMatrix);
            effect.setValue(opacityUniform, opacity);
            effect.setValue(textureUniform, textureSampler);

            {
                {
                    effect.setBuffer(
                        positionAttribute, Size.valueOf(quad.getCoordsPerVertex()),
                        BufferType.FLOAT, false,
                        quad.getVertexStride(), quad.getVertexBuffer());

                    effect.setBuffer(
                        texCoordAttribute, Size.XY, BufferType.FLOAT, false,
                        quad.getTexCoordStride(), quad.getTexCoordBuffer());

                    // The quad is drawn as one triangle strip starting at its first vertex.
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quad.getVertexCount());
                    GLUtils.checkGlError("glDrawArrays");
                }
            }

            effect.unbind();
        }
    }

    /**
     * The shader files are the same for both texture types; only the define string differs
     * ("OPACITY" versus "VIDEO;OPACITY"), together with the default matrix. Any other type throws.
     */
    public TextureRenderer(Texture.Type target) {
        switch (target) {
        case TEXTURE_2D: {
            this.effect = Effect.createFromFile(
                "res/shaders/default_texture.vert",
                "res/shaders/default_texture.frag", "OPACITY", true);
            this.defaultTexMatrix = Matrix.identity();
            break;
        }

        case TEXTURE_EXT: {
            this.effect = Effect.createFromFile(
                "res/shaders/default_texture.vert",
                "res/shaders/default_texture.frag", "VIDEO;OPACITY", true);
            this.defaultTexMatrix = new Matrix(MatrixConstants.DEFAULT_TEX_MATRIX);
            break;
        }

        default: {
            throw new IllegalArgumentException("Invalid texture type: " + target);
        }
        }

        this.mvpUniform = this.effect.getUniform("uMVPMatrix");
        this.texMatrixUniform = this.effect.getUniform("uTexMatrix");
        this.opacityUniform = this.effect.getUniform("uOpacity");
        this.textureUniform = this.effect.getUniform("sTexture");

        this.positionAttribute = this.effect.getVertexAttribute("aPosition");
        this.texCoordAttribute = this.effect.getVertexAttribute("aTextureCoord");

        // uOpacity is not part of this check, so a shader without it still constructs.
        if (this.mvpUniform == null || this.texMatrixUniform == null || this.textureUniform == null
            || this.positionAttribute == null || this.texCoordAttribute == null) {

            throw new RuntimeException("Fail to create shader from "
                + "res/shaders/default_texture.vert" + " and "
                + "res/shaders/default_texture.frag");
        }
    }
}
