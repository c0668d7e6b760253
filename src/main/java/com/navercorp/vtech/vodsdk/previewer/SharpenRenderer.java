/*
 * Sharpens a texture with a five-tap shader that compares each texel with its left, right, upper
 * and lower neighbours. initialize must run first: it compiles the shaders and looks up their
 * attribute and uniform handles. After that, draw or drawSampler bind the effect, upload the
 * sharpness, the texel size and the vertex buffers, and draw a triangle strip. release frees the
 * effect, and drawing then throws until initialize runs again.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.opengl.GLUtils;
import com.navercorp.vtech.vodsdk.renderengine.Effect;
import com.navercorp.vtech.vodsdk.renderengine.Effect.VertexAttribute;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.nio.FloatBuffer;

/**
 * This class is the implementation of sharpen effect.
 */
public class SharpenRenderer {

    /**
     * kind of shader effect
     */
    protected Effect effect;

    /**
     * It contains vertex & vertex texture coordinate of full-screen quad.
     */
    protected final QuadGeometry mesh = new QuadGeometry(
            QuadGeometry.QuadShape.FULL_RECTANGLE);

    private Effect.VertexAttribute positionAttribute;
    private Effect.VertexAttribute texCoordAttribute;
    private Effect.Uniform sharpnessUniform;
    private Effect.Uniform widthUniform;
    private Effect.Uniform heightUniform;
    private Effect.Uniform textureUniform;

    /**
     * Wraps the texture in a sampler and passes every other argument through to drawSampler
     * unchanged.
     */
    public void draw(FloatBuffer vertexBuffer, int vertexStart, int vertexCount, int coordsPerVertex, int stride,
                     FloatBuffer texBuffer, Texture texture, int strideTex, float width, float height, float sharpness) {
        drawSampler(vertexBuffer, vertexStart, vertexCount, coordsPerVertex, stride,
                texBuffer, Texture.Sampler.create(texture), strideTex, width, height,
                sharpness);
    }

    /**
     * width and height are the texture's size in texels; the shader steps one texel with 1/width
     * and 1/height. Positions go to gl_Position without any matrix, so vertexBuffer must already
     * hold clip-space coordinates. Texture coordinates are always read as two floats per vertex,
     * spaced strideTex apart.
     */
    public void drawSampler(FloatBuffer vertexBuffer, int vertexStart, int vertexCount, int coordsPerVertex, int stride,
                            FloatBuffer texBuffer, Texture.Sampler texSampler, int strideTex, float width, float height, float sharpness) {
        if (effect == null) {
            throw new IllegalStateException("not initialized");
        }
        // Uniforms and buffers are set only while the effect is bound, and it is unbound again
        // after the draw.
        effect.bind();

        effect.setValue(textureUniform, texSampler);
        effect.setValue(sharpnessUniform, sharpness);
        effect.setValue(widthUniform, width);
        effect.setValue(heightUniform, height);
        {
            effect.setBuffer(positionAttribute, VertexAttribute.Size
                            .valueOf(coordsPerVertex), VertexAttribute.BufferType.FLOAT,
                    false, stride, vertexBuffer);
            effect.setBuffer(texCoordAttribute, VertexAttribute.Size.XY,
                    VertexAttribute.BufferType.FLOAT, false, strideTex, texBuffer);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, vertexStart, vertexCount);
            GLUtils.checkGlError("glDrawArrays");
        }
        effect.unbind();
    }

    /**
     * Must follow effect creation, because the names here have to match the attributes and
     * uniforms declared in initialize's shader source.
     */
    private void lookupHandles() {
        positionAttribute = effect.getVertexAttribute("a_position");
        texCoordAttribute = effect.getVertexAttribute("a_texCoord");

        sharpnessUniform = effect.getUniform("u_sharpness");
        widthUniform = effect.getUniform("u_width");
        heightUniform = effect.getUniform("u_height");
        textureUniform = effect.getUniform("u_diffuseTexture");
    }

    public void initialize() {
        StringBuilder vertex = new StringBuilder();
        vertex.append("precision highp float;\n\n");
        vertex.append("attribute vec4 a_position;\n");
        vertex.append("attribute vec4 a_texCoord;\n\n");

        vertex.append("uniform float u_sharpness;\n");
        vertex.append("uniform float u_width;\n");
        vertex.append("uniform float u_height;\n\n");

        vertex.append("varying vec2 textureCoordinate;\n");
        vertex.append("varying vec2 leftTextureCoordinate;\n");
        vertex.append("varying vec2 rightTextureCoordinate;\n");
        vertex.append("varying vec2 topTextureCoordinate;\n");
        vertex.append("varying vec2 bottomTextureCoordinate;\n\n");

        vertex.append("varying float centerMultiplier;\n");
        vertex.append("varying float edgeMultiplier;\n\n");

        vertex.append("void main()\n");
        vertex.append("{\n");
        vertex.append("    gl_Position = a_position;\n\n");

        // One texel step: for example, u_width 1080 gives a horizontal step of about 0.000926 in
        // texture space.
        vertex.append("    vec2 widthStep = vec2(1.0 / u_width, 0.0);\n");
        vertex.append("    vec2 heightStep = vec2(0.0, 1.0 / u_height);\n\n");

        vertex.append("    textureCoordinate = a_texCoord.xy;\n");
        vertex.append("    leftTextureCoordinate = a_texCoord.xy - widthStep;\n");
        vertex.append("    rightTextureCoordinate = a_texCoord.xy + widthStep;\n");
        vertex.append("    topTextureCoordinate = a_texCoord.xy + heightStep;\n");
        vertex.append("    bottomTextureCoordinate = a_texCoord.xy - heightStep;\n\n");

        // The centre weight is 1 + 4s and each neighbour weight is s, so the weights always sum to
        // 1. A flat area keeps its colour at any sharpness: with s = 0.5 it is 3c - 0.5 * 4c = c.
        // At s = 0 every pixel passes through unchanged.
        vertex.append("    centerMultiplier = 1.0 + 4.0 * u_sharpness;\n");
        vertex.append("    edgeMultiplier = u_sharpness;\n");
        vertex.append("}");

        StringBuilder fragment = new StringBuilder();
        fragment.append("precision highp float;\n\n");

        fragment.append("varying vec2 textureCoordinate;\n");
        fragment.append("varying vec2 leftTextureCoordinate;\n");
        fragment.append("varying vec2 rightTextureCoordinate;\n");
        fragment.append("varying vec2 topTextureCoordinate;\n");
        fragment.append("varying vec2 bottomTextureCoordinate;\n\n");

        fragment.append("varying float centerMultiplier;\n");
        fragment.append("varying float edgeMultiplier;\n\n");

        fragment.append("uniform sampler2D u_diffuseTexture;\n\n");
        fragment.append("void main()\n");
        fragment.append("{\n");
        fragment.append("    vec3 textureColor = texture2D(u_diffuseTexture, textureCoordinate).rgb;\n");
        fragment.append("    vec3 leftTextureColor = texture2D(u_diffuseTexture, leftTextureCoordinate).rgb;\n");
        fragment.append("    vec3 rightTextureColor = texture2D(u_diffuseTexture, rightTextureCoordinate).rgb;\n");
        fragment.append("    vec3 topTextureColor = texture2D(u_diffuseTexture, topTextureCoordinate).rgb;\n");
        fragment.append("    vec3 bottomTextureColor = texture2D(u_diffuseTexture, bottomTextureCoordinate).rgb;\n\n");

        fragment.append("    gl_FragColor = vec4((textureColor * centerMultiplier");
        fragment.append("            - (leftTextureColor * edgeMultiplier");
        fragment.append("                + rightTextureColor * edgeMultiplier");
        fragment.append("                + topTextureColor * edgeMultiplier");
        fragment.append("                + bottomTextureColor * edgeMultiplier)),");
        fragment.append("           texture2D(u_diffuseTexture, bottomTextureCoordinate).w);\n");
        fragment.append("}");

        // Handles are looked up right after the effect is created, since drawSampler relies on
        // them.
        effect = Effect.createFromSource(vertex.toString(), fragment.toString());
        lookupHandles();
    }

    /**
     * After the first call effect is null, so further calls release nothing more.
     */
    public void release() {
        if (effect != null) {
            effect.release();
        }
        effect = null;
    }
}
