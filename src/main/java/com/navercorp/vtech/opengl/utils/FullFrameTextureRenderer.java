/*
 * Draws a whole texture as a quad that covers clip space, using one of two programs compiled in
 * the constructor: a sampler2D program for GL_TEXTURE_2D and a samplerExternalOES program for
 * external textures. renderTexture picks the program by the texture's target. It binds the texture
 * to unit 0, sets the texture matrix and feeds the two client-side vertex arrays. It then draws a
 * four-vertex strip and resets the program, the binding and the attribute arrays. The constructor
 * compiles shaders, so it needs a current GL context. release deletes both programs.
 */
package com.navercorp.vtech.opengl.utils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.navercorp.vtech.opengl.GLTexture;
import com.navercorp.vtech.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture (2D or external OES) over the whole viewport, its coordinates taken through a texture matrix.
 */
public class FullFrameTextureRenderer {
    /**
     * Positions pass through unchanged and only the texture coordinate goes through uTexMatrix.
     * The matrix therefore changes how the texture is sampled without moving the quad.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * The #extension directive has to come before any other code for samplerExternalOES to
     * compile.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /** Two triangles as a strip covering clip space, with texture coordinates 0..1. */
    static final float[] FULL_RECTANGLE_COORDS = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Vertex i samples texture coordinate i, so clip corner (-1,-1) reads texel (0,0) and corner
     * (1,1) reads (1,1).
     */
    static final float[] FULL_RECTANGLE_TEX_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    public static FullFrameTextureRenderer create() {
        return new FullFrameTextureRenderer();
    }

    private final FloatBuffer mVertices = floatBuffer(FULL_RECTANGLE_COORDS);
    private final FloatBuffer mTexCoords = floatBuffer(FULL_RECTANGLE_TEX_COORDS);
    private final float[] mIdentity = new float[16];
    private int mProgram2D;
    private int mProgramExt;

    private FullFrameTextureRenderer() {
        Matrix.setIdentityM(mIdentity, 0);
        mProgram2D = GLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
        mProgramExt = GLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_EXT);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // glVertexAttribPointer reads client memory from direct buffers in native byte order. At 4
        // bytes a float, the 8 coordinates take 32 bytes. Position is reset to 0 so reading starts
        // at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void renderTexture(GLTexture texture) {
        renderTexture(texture, mIdentity);
    }

    public void renderTexture(GLTexture texture, float[] texMatrix) {
        // Any target other than GL_TEXTURE_EXTERNAL_OES is drawn with the 2D program.
        int program = texture.getTarget() == GLES11Ext.GL_TEXTURE_EXTERNAL_OES ? mProgramExt : mProgram2D;
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(texture.getTarget(), texture.getHandle());
        // The sampler reads unit 0, which is the unit made active two lines above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int textureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        // Each vertex has two floats, so the stride is 8 bytes (2 x 4) and the data is tightly
        // packed.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, mVertices);
        GLES20.glEnableVertexAttribArray(textureCoord);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 8, mTexCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(textureCoord);
        GLES20.glBindTexture(texture.getTarget(), 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        GLES20.glDeleteProgram(mProgram2D);
        GLES20.glDeleteProgram(mProgramExt);
        mProgram2D = 0;
        mProgramExt = 0;
    }
}
