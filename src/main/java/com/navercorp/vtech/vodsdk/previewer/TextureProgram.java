/*
 * Compiles a pass-through textured-quad program for either a 2D texture or an external OES
 * texture, chosen by the constructor's Texture.Type, and caches its uniform and attribute
 * locations. draw binds the program and the texture on unit 0, uploads both matrices, points the
 * position and texture-coordinate attributes at caller buffers, and draws a triangle strip. It
 * then disables the arrays and unbinds the texture and program. release deletes the GL program, so
 * the object cannot draw afterwards. Construction, drawing and release all need a current GL
 * context on the calling thread.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.opengl.GLUtils;
import com.navercorp.vtech.vodsdk.renderengine.Effect;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.nio.FloatBuffer;

public class TextureProgram {

    private final int program;
    /**
     * The binding target comes from the texture type, so glBindTexture uses the target that
     * matches the sampler type in the selected fragment shader.
     */
    private final int textureTarget;
    private final int mvpMatrixLocation;
    private final int texMatrixLocation;
    private final int positionLocation;
    private final int texCoordLocation;

    public TextureProgram(Texture.Type textureType) {
        String vertexShader = "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uTexMatrix;\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "    gl_Position = uMVPMatrix * aPosition;\n" +
                "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                "}";
        String fragmentShader;

        // Both branches share the vertex shader. The fragment shaders differ only in sampler type
        // and in the external-image extension that samplerExternalOES requires.
        switch(textureType) {
        case TEXTURE_2D:
            fragmentShader = "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "\n" +
                "void main() {\n" +
                "    mediump vec4 colorInfo = texture2D(sTexture, vTextureCoord);\n" +
                "    gl_FragColor = colorInfo;\n" +
                    "}";
            this.program = GLUtils.createProgram(vertexShader, fragmentShader);
            break;

        case TEXTURE_EXT:
            fragmentShader = "#extension GL_OES_EGL_image_external : require\n" +
                        "\n" +
                        "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform samplerExternalOES sTexture;\n" +
                        "\n" +
                        "void main() {\n" +
                        "    mediump vec4 colorInfo = texture2D(sTexture, vTextureCoord);\n" +
                        "    gl_FragColor = colorInfo;\n" +
                        "}";
                this.program = GLUtils.createProgram(vertexShader, fragmentShader);
            break;

        default:
            // Any other texture type fails here, before a program exists or any location is read.
            throw new IllegalArgumentException("Invalid texture type: " + textureType);
        }

        this.textureTarget = textureType.getValue();

        this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.program, "uMVPMatrix");
        GLUtils.checkLocation(this.program, "uMVPMatrix");
        this.texMatrixLocation = GLES20.glGetUniformLocation(this.program, "uTexMatrix");
        GLUtils.checkLocation(this.program, "uTexMatrix");
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "aPosition");
        GLUtils.checkLocation(this.program, "aPosition");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "aTextureCoord");
        GLUtils.checkLocation(this.program, "aTextureCoord");
    }

    public void release() {
        GLES20.glDeleteProgram(this.program);
    }

    public void draw(Matrix mvpMatrix, FloatBuffer verticesBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, Matrix texMatrix, FloatBuffer texBuffer, Texture texture, int texStride) {
        // Later steps use only the sampler's texture handle, so no other sampler setting takes
        // effect in this class.
        Texture.Sampler sampler = Texture.Sampler.create(texture);

        this.draw(mvpMatrix, verticesBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, sampler, texStride);
    }

    public void draw(Matrix mvpMatrix, FloatBuffer verticesBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, Matrix texMatrix, FloatBuffer texBuffer, Texture.Sampler sampler, int texStride) {
        GLUtils.checkGlError("draw start");

        GLES20.glUseProgram(this.program);
        GLUtils.checkGlError("glUseProgram");
        // sTexture is never set, so it keeps GL's default value of 0 and samples unit 0. This is
        // why the texture is bound while GL_TEXTURE0 is active.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(this.textureTarget, sampler.getTexture().getHandle());
        GLUtils.checkGlError("glBindTexture");

        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, mvpMatrix.m, 0);
        GLUtils.checkGlError("glUniformMatrix4fv");
        GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, texMatrix.m, 0);
        GLUtils.checkGlError("glUniformMatrix4fv");
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLUtils.checkGlError("glEnableVertexAttribArray");
        // The caller chooses the component count, for example 2 for x/y positions or 3 for x/y/z,
        // and the stride is in bytes.
        GLES20.glVertexAttribPointer(this.positionLocation, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, verticesBuffer);
        GLUtils.checkGlError("glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLUtils.checkGlError("glEnableVertexAttribArray");
        // Texture coordinates are always read as two floats per vertex, whatever the position
        // layout is.
        GLES20.glVertexAttribPointer(this.texCoordLocation, Effect.VertexAttribute.Size.XY.getValue(), GLES20.GL_FLOAT, false, texStride, texBuffer);
        GLUtils.checkGlError("glVertexAttribPointer");

        // For a rectangle, four vertices starting at firstVertex form two triangles in strip
        // order.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
        GLUtils.checkGlError("glDrawArrays");
        // Disabling the arrays and unbinding the texture and program keeps later GL code that uses
        // other programs from inheriting these attribute arrays, this texture binding or this
        // program.
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        GLES20.glBindTexture(this.textureTarget, 0);
        GLES20.glUseProgram(0);
    }
}
