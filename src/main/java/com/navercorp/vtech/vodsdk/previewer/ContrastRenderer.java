/*
 * Draws a textured primitive through a GLSL program that scales each color channel's distance from
 * mid-gray by a contrast factor and keeps alpha. createEffect must run before drawing: it compiles
 * the program and looks up its handles. release frees the program and returns the object to the
 * uninitialized state.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.opengl.GLUtils;
import com.navercorp.vtech.vodsdk.renderengine.Effect;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.nio.FloatBuffer;

public class ContrastRenderer
{
    private Effect.VertexAttribute positionAttribute;
    private Effect.VertexAttribute texCoordAttribute;
    private Effect.Uniform mvpMatrixUniform;
    private Effect.Uniform texMatrixUniform;
    private Effect.Uniform textureUniform;
    private Effect.Uniform contrastUniform;
    protected Effect effect;
    protected final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);

    public void draw(Matrix mvpMatrix, FloatBuffer vertices, int offset, int count, int coords, int stride, Matrix texMatrix, FloatBuffer texCoords, Texture texture, int texStride, float contrast) {
        // Wraps the texture in a sampler and delegates to drawWithSampler.
        drawWithSampler(mvpMatrix, vertices, offset, count, coords, stride, texMatrix, texCoords, Texture.Sampler.create(texture), texStride, contrast);
    }

    /**
     * mvpMatrix transforms the positions, which have coords components each; texMatrix transforms
     * the texture coordinates, which are always read as XY pairs. Throws IllegalStateException
     * until createEffect has run.
     */
    public void drawWithSampler(Matrix mvpMatrix, FloatBuffer vertices, int offset, int count, int coords, int stride, Matrix texMatrix, FloatBuffer texCoords, Texture.Sampler texture, int texStride, float contrast) {
        Effect program = this.effect;
        if (program == null) {
            throw new IllegalStateException("not initialized");
        } else {
            program.bind();
            this.effect.setValue(this.textureUniform, texture);
            this.effect.setValue(this.contrastUniform, contrast);
            this.effect.setValue(this.mvpMatrixUniform, mvpMatrix);
            this.effect.setValue(this.texMatrixUniform, texMatrix);
            this.effect.setBuffer(this.positionAttribute, Effect.VertexAttribute.Size.valueOf(coords), Effect.VertexAttribute.BufferType.FLOAT, false, stride, vertices);
            this.effect.setBuffer(this.texCoordAttribute, Effect.VertexAttribute.Size.XY, Effect.VertexAttribute.BufferType.FLOAT, false, texStride, texCoords);
            // offset and count choose which vertices are drawn; any GL error is checked right
            // after the call.
            GLES20.glDrawArrays(5, offset, count);
            GLUtils.checkGlError("glDrawArrays");
            this.effect.unbind();
        }
    }

    /**
     * These names must match the shader source in createEffect; renaming one side breaks the
     * lookup.
     */
    private void bindLocations() {
        this.positionAttribute = effect.getVertexAttribute("a_position");
        this.texCoordAttribute = effect.getVertexAttribute("a_texCoord");
        this.mvpMatrixUniform = effect.getUniform("u_mvpMatrix");
        this.texMatrixUniform = effect.getUniform("u_textureCoordinateTransform");
        this.textureUniform = effect.getUniform("u_diffuseTexture");
        this.contrastUniform = effect.getUniform("contrast");
    }

    public void createEffect() {
        // The fragment shader computes (rgb - 0.5) * contrast + 0.5. A channel at 0.75 with
        // contrast 2 gives 0.25 * 2 + 0.5 = 1.0; contrast 1 leaves color unchanged, and contrast 0
        // gives flat 0.5 gray.
        effect = Effect.createFromSource("attribute vec4 a_position;\nattribute vec4 a_texCoord;\n\nuniform mat4 u_textureCoordinateTransform;\nuniform mat4 u_mvpMatrix;\n\nvarying vec2 v_texCoord;\n\nvoid main() {\n    gl_Position = u_mvpMatrix * a_position;\n    v_texCoord = (u_textureCoordinateTransform * a_texCoord).xy;\n}",
                "precision highp float;\n\nvarying vec2 v_texCoord;\n\nuniform sampler2D u_diffuseTexture;\nuniform float contrast;\n\nvoid main()\n{\n    vec4 textureColor = texture2D(u_diffuseTexture, v_texCoord);\n    \n    gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5)), textureColor.w);\n}");
        bindLocations();
    }

    /**
     * Clears effect afterwards, so a repeated call does nothing more and draw throws until
     * createEffect runs again.
     */
    public void release() {
        Effect ef = this.effect;
        if (ef != null) {
            ef.release();

        }
        this.effect = null;
    }
}
