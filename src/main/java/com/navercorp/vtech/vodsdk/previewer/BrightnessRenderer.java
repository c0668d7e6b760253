/*
 * Wraps a small GLSL program that adds one constant to the red, green and blue of every sampled
 * texel and leaves alpha unchanged. init compiles the inline shaders and then resolves attribute
 * and uniform handles by name. draw binds the program, uploads matrices, sampler, offset and
 * vertex buffers, draws a triangle strip and unbinds. release drops the program, and draw throws
 * before init has run and again after release.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.opengl.GLUtils;
import com.navercorp.vtech.vodsdk.renderengine.Effect;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.nio.FloatBuffer;

public class BrightnessRenderer {

    /**
     * Null before init and after release; draw uses this as its readiness check.
     */
    protected Effect effect;
    private Effect.VertexAttribute positionAttribute;
    private Effect.VertexAttribute texCoordAttribute;
    private Effect.Uniform      mvpMatrixUniform;
    private Effect.Uniform      texMatrixUniform;
    private Effect.Uniform      textureUniform;
    private Effect.Uniform		brightnessUniform;
    protected final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);

    /**
     * Convenience overload that wraps the texture in a sampler and forwards to the sampler
     * version.
     */
    public void draw(Matrix mvpMatrix,
                     FloatBuffer positionVertices, int firstPositionVertex, int numPositionVertices, int numCoordsPerVertex, int positionVertexStride,
                     Matrix texMatrix,
                     FloatBuffer texVertices, Texture texture, int texVertexStride, float brightness) {

        draw(mvpMatrix, positionVertices, firstPositionVertex, numPositionVertices, numCoordsPerVertex, positionVertexStride,
                texMatrix, texVertices, Texture.Sampler.create(texture), texVertexStride, brightness);
    }

    public void draw(Matrix mvpMatrix,
                     FloatBuffer positionVertices, int firstPositionVertex, int numPositionVertices, int numCoordsPerVertex, int positionVertexStride,
                     Matrix texMatrix,
                     FloatBuffer texVertices, Texture.Sampler sampler, int texVertexStride, float sat) {

        Effect localEffect = effect;
        // Fails fast when draw is called before init or after release.
        if (localEffect == null) throw new IllegalStateException("not initialized");
        localEffect.bind();
        localEffect.setValue(textureUniform, sampler);
        // The fragment shader adds this value directly to each colour channel, e.g. 0.05 lifts a
        // mid-grey 0.5 to 0.55; nothing here limits the result.
        localEffect.setValue(brightnessUniform, sat);
        localEffect.setValue(mvpMatrixUniform, mvpMatrix);
        localEffect.setValue(texMatrixUniform, texMatrix);
        // Position component count comes from the caller, while texture coordinates are always
        // read as two floats per vertex with their own stride.
        localEffect.setBuffer(positionAttribute, Effect.VertexAttribute.Size.valueOf(numCoordsPerVertex), Effect.VertexAttribute.BufferType.FLOAT, false,
                positionVertexStride, positionVertices);
        localEffect.setBuffer(texCoordAttribute, Effect.VertexAttribute.Size.XY, Effect.VertexAttribute.BufferType.FLOAT, false,
                texVertexStride, texVertices);
        // Draws numPositionVertices vertices as a strip starting at firstPositionVertex; for
        // example, four vertices yield two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstPositionVertex, numPositionVertices);
        GLUtils.checkGlError("glDrawArrays");
        effect.unbind();
    }

    /**
     * Names must match the identifiers in the shader source in init exactly, so renaming one in
     * GLSL means renaming it here too.
     */
    private void lookupLocations() {
        positionAttribute = effect.getVertexAttribute("a_position");
        texCoordAttribute = effect.getVertexAttribute("a_texCoord");
        mvpMatrixUniform = effect.getUniform("u_mvpMatrix");
        texMatrixUniform = effect.getUniform("u_textureCoordinateTransform");
        textureUniform = effect.getUniform("u_diffuseTexture");
        brightnessUniform = effect.getUniform("u_brightness");

    }

    public void init() {

        String vertexShader = "attribute vec4 a_position;\n" +
                "attribute vec4 a_texCoord;\n" +
                "\n" +
                "uniform mat4 u_textureCoordinateTransform;\n" +
                "uniform mat4 u_mvpMatrix;\n" +
                "\n" +
                "varying vec2 v_texCoord;\n" +
                "\n" +
                "void main() {\n" +
                "    gl_Position = u_mvpMatrix * a_position;\n" +
                "    v_texCoord = (u_textureCoordinateTransform * a_texCoord).xy;\n" +
                "}";

        String fragmentShader = "precision highp float;\n" +
                "\n" +
                "varying vec2 v_texCoord;\n" +
                "\n" +
                "uniform sampler2D u_diffuseTexture;\n" +
                "uniform float u_brightness;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 textureColor = texture2D(u_diffuseTexture, v_texCoord);\n" +
                "    \n" +
                "    gl_FragColor = vec4((textureColor.rgb + vec3(u_brightness)), textureColor.w);\n" +
                "}\n";

        effect = Effect.createFromSource(vertexShader, fragmentShader);
        // Must follow program creation, because every lookup reads from effect.
        lookupLocations();
    }

    public void release() {
        if (effect != null) {
            effect.release();
        }
        // A second call, or one before init, only leaves effect null.
        effect = null;
    }
}
