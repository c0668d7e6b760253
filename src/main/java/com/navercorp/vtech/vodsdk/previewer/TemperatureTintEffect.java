/*
 * Applies a tint and a colour-temperature adjustment to a texture in one GL draw. createEffect
 * compiles the shader pair and caches the attribute and uniform handles. draw then binds the
 * effect, sets the texture, the two adjustment values and both matrices, binds caller-supplied
 * vertex and texture-coordinate buffers and draws them as a triangle strip. draw throws
 * IllegalStateException until createEffect has run, and again after release clears the effect.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.opengl.GLUtils;
import com.navercorp.vtech.vodsdk.renderengine.Effect;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.nio.FloatBuffer;

public class TemperatureTintEffect {
    //==============================================================================================
    // region member variables
    //==============================================================================================

    protected Effect effect;

    private Effect.VertexAttribute positionAttribute;
    private Effect.VertexAttribute texCoordAttribute;

    private Effect.Uniform mvpMatrixUniform;
    private Effect.Uniform texMatrixUniform;
    private Effect.Uniform textureUniform;

    private Effect.Uniform temperatureUniform;
    private Effect.Uniform tintUniform;

    protected final QuadGeometry rectangle = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);

    //endregion

    //==============================================================================================
    // region Initialization & Release
    //==============================================================================================

    public void draw(Matrix mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride,
                        Matrix texMatrix, FloatBuffer texBuffer, Texture texture, int texStride, float temperature, float tint) {
        // Wraps the texture in a sampler and forwards every other argument unchanged.
        draw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix,texBuffer, Texture.Sampler.create(texture), texStride, temperature, tint);
    }

    public void draw(Matrix mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride,
                        Matrix texMatrix, FloatBuffer texBuffer, Texture.Sampler texture, int texStride, float temperature, float tint) {
        if (effect == null) {
            throw new IllegalStateException("not initialized");
        }

        effect.bind();

        effect.setValue(textureUniform, texture);
        effect.setValue(temperatureUniform, temperature);
        effect.setValue(tintUniform, tint);
        effect.setValue(mvpMatrixUniform, mvpMatrix);
        effect.setValue(texMatrixUniform, texMatrix);

        // The vertex attribute size comes from the caller, while texture coordinates are always
        // bound as two floats per vertex with their own stride.
        effect.setBuffer(positionAttribute, Effect.VertexAttribute.Size.valueOf(coordsPerVertex),
                Effect.VertexAttribute.BufferType.FLOAT, false, vertexStride, vertexBuffer);

        effect.setBuffer(texCoordAttribute, Effect.VertexAttribute.Size.XY,
                Effect.VertexAttribute.BufferType.FLOAT, false, texStride, texBuffer);

        // firstVertex and vertexCount select a range of the strip, e.g. 0 and 4 for a four-vertex
        // quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
        GLUtils.checkGlError("glDrawArrays");

        effect.unbind();
    }

    private void lookupHandles() {
        // Each name must match an identifier in the shader strings from createEffect; this runs
        // only after effect has been assigned.
        this.positionAttribute = this.effect.getVertexAttribute("a_position");
        this.texCoordAttribute = this.effect.getVertexAttribute("a_texCoord");

        this.mvpMatrixUniform = this.effect.getUniform("u_mvpMatrix");
        this.texMatrixUniform = this.effect.getUniform("u_textureCoordinateTransform");
        this.textureUniform = this.effect.getUniform("u_diffuseTexture");

        this.temperatureUniform = this.effect.getUniform("temperature");
        this.tintUniform = this.effect.getUniform("tint");
    }

    public void createEffect() {
        // Warm filter

        String vertexShader = "" +
                "attribute vec4 a_position;\n" +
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
        // Tint moves the third YIQ component by tint × 0.05226, clamped to ±0.5226: tint 1 adds
        // about 0.052, and tint 10 reaches the limit. Temperature then mixes the tint result with
        // an overlay blend against warmFilter, so red 0.25 becomes 2 × 0.25 × 0.93 = 0.465 and
        // blue 0.75 becomes 1 − 2 × 0.25 × 1 = 0.5. Temperature 0 keeps the tint result, 1 gives
        // the full overlay, and alpha is copied from the source.
        String fragmentShader = "" +
                "precision highp float;\n" +
                "\n" +
                "uniform sampler2D u_diffuseTexture;\n" +
                "varying vec2 v_texCoord;\n" +
                "\n" +
                "uniform float temperature;\n" +
                "uniform float tint;\n" +
                "\n" +
                "const vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
                "\n" +
                "const mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n" +
                "const mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 source = texture2D(u_diffuseTexture, v_texCoord);\n" +
                "\n" +
                "    vec3 yiq = RGBtoYIQ * source.rgb; //adjusting tint\n" +
                "    yiq.b = clamp(yiq.b + tint*0.5226*0.1, -0.5226, 0.5226);\n" +
                "    vec3 rgb = YIQtoRGB * yiq;\n" +
                "    \n" +
                "    vec3 processed = vec3(\n" +
                "        (rgb.r < 0.5 ? (2.0 * rgb.r * warmFilter.r) : (1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warmFilter.r))), //adjusting temperature\n" +
                "        (rgb.g < 0.5 ? (2.0 * rgb.g * warmFilter.g) : (1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warmFilter.g))),\n" +
                "        (rgb.b < 0.5 ? (2.0 * rgb.b * warmFilter.b) : (1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warmFilter.b))));\n" +
                "\n" +
                "    gl_FragColor = vec4(mix(rgb, processed, temperature), source.a);\n" +
                "}";

        // Handles are looked up right after compiling, so they always come from the current
        // effect.
        this.effect = Effect.createFromSource(vertexShader, fragmentShader);

        lookupHandles();
    }

    public void release() {
        if (this.effect != null) {
            this.effect.release();
        }
        // Cleared so a later draw throws instead of using a released effect; createEffect can
        // build a new one.
        this.effect = null;
    }

    //endregion
}
