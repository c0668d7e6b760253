/*
 * Draws a textured quad and scales its RGB by two raised to an exposure uniform, keeping alpha.
 * initialize compiles the shader pair into an Effect and looks up its attribute and uniform
 * handles. Each draw binds the program, sets the sampler, exposure and both matrices, attaches the
 * position and texture-coordinate buffers, draws and unbinds. After release, draw throws until
 * initialize runs again.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.opengl.GLUtils;
import com.navercorp.vtech.vodsdk.renderengine.Effect;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.nio.FloatBuffer;

public class ExposureRenderer {
    protected Effect program;
    private Effect.Uniform textureUniform;
    private Effect.VertexAttribute positionAttribute;
    private Effect.VertexAttribute texCoordAttribute;
    private Effect.Uniform exposureUniform;
    private Effect.Uniform mvpMatrixUniform;
    private Effect.Uniform texMatrixUniform;
    protected final QuadGeometry rectangle = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);

    public ExposureRenderer() {
    }
    public void initialize() {
        // The vertex stage transforms positions by u_mvpMatrix and texture coordinates by
        // u_textureCoordinateTransform, keeping only xy of the result.
        String vertex = "attribute vec4 a_position;\n" +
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
        // Color is multiplied by pow(2.0, u_exposure). At 0 it passes unchanged, 1 doubles it, -1
        // halves it, and 0.3 scales it by about 1.23; alpha is copied as is.
        String fragment = "precision highp float;\n" +
                "\n" +
                "varying vec2 v_texCoord;\n" +
                "\n" +
                "uniform sampler2D u_diffuseTexture;\n" +
                "uniform float u_exposure;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 textureColor = texture2D(u_diffuseTexture, v_texCoord);\n" +
                "    \n" +
                "    gl_FragColor = vec4((textureColor.rgb * pow(2.0, u_exposure)), textureColor.w);\n" +
                "}\n";

        this.program = Effect.createFromSource(vertex, fragment);
        // bindLocations reads from this.program, so it must run after the program is assigned.
        this.bindLocations();
    }
    public void release() {
        if (this.program != null) {
            this.program.release();
        }
        // The field is cleared even when it was already null, so a second release does nothing and
        // a later draw fails with IllegalStateException.
        this.program = null;
    }
    public void draw(Matrix mvpMatrix, FloatBuffer verticesBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, Matrix texMatrix, FloatBuffer texBuffer, Texture texture, int texStride, float exposure) {
        // Wraps the texture in a sampler and forwards to the sampler overload, which does the
        // actual work.
        Texture.Sampler sampler = Texture.Sampler.create(texture);
        this.draw(mvpMatrix, verticesBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, sampler, texStride, exposure);
    }

    public void draw(Matrix mvpMatrix, FloatBuffer verticesBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, Matrix texMatrix, FloatBuffer texBuffer, Texture.Sampler sampler, int texStride, float exposure) {
        // Guards against draw before initialize or after release.
        if (this.program == null) {
            throw new IllegalStateException("not initialized");
        }
        Effect program = this.program;
        program.bind();
        program.setValue(this.textureUniform, sampler);
        program.setValue(this.exposureUniform, exposure);
        program.setValue(this.mvpMatrixUniform, mvpMatrix);
        program.setValue(this.texMatrixUniform, texMatrix);
        // The position component count comes from the caller through Size.valueOf, while texture
        // coordinates are always read as two floats per vertex.
        program.setBuffer(this.positionAttribute, Effect.VertexAttribute.Size.valueOf(coordsPerVertex), Effect.VertexAttribute.BufferType.FLOAT, false, vertexStride, verticesBuffer);
        program.setBuffer(this.texCoordAttribute, Effect.VertexAttribute.Size.XY, Effect.VertexAttribute.BufferType.FLOAT, false, texStride, texBuffer);
        GLES20.glDrawArrays(5, firstVertex, vertexCount);
        GLUtils.checkGlError("glDrawArrays");
        program.unbind();
    }

    private void bindLocations() {
        this.positionAttribute = this.program.getVertexAttribute("a_position");
        this.texCoordAttribute = this.program.getVertexAttribute("a_texCoord");
        this.mvpMatrixUniform = this.program.getUniform("u_mvpMatrix");
        this.texMatrixUniform = this.program.getUniform("u_textureCoordinateTransform");
        this.textureUniform = this.program.getUniform("u_diffuseTexture");
        this.exposureUniform = this.program.getUniform("u_exposure");
    }

}
