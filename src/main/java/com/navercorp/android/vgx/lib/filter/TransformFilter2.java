/*
 * Runs a pass-through filter whose vertex shader, given inline, multiplies vertex positions and
 * texture coordinates by two 4x4 uniform matrices, paired with the base class's default fragment
 * shader. After linking, the two uniform locations are cached. Before each draw both matrices are
 * read from the sprite stored under key 0 of the frame map and uploaded.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;

import java.util.Map;

import gl.AssetResources;

public class TransformFilter2 extends VgxFilter {
    /**
     * Element 0 is the shader's name and element 1 its GLSL source, the pair passed to
     * loadProgramFromSources.
     */
    public static final String[] TRANSFORM_SHADER = {
            "DEFAULT_TRANSFORM_VERTEX_SHADER",
            "attribute vec4 aVertexPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "uniform mat4 uTextureMatrix;\n" +
                    "uniform mat4 uVertexMatrix;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "    gl_Position = (uVertexMatrix * aVertexPosition);\n" +
                    "    vTextureCoord = (uTextureMatrix * aTextureCoord).xy;\n" +
                    "}"
    };
    private int textureMatrixLocation = -1;
    private int vertexMatrixLocation = -1;

    public TransformFilter2() {
        filterName = "Transform";
    }

    @Override
    public void create(AssetResources context) {
        loadProgramFromSources(context,
                TRANSFORM_SHADER,
                DEFAULT_FRAGMENT_SHADER_SOURCE
        );
    }

    @Override
    protected void onProgramLinked() {
        super.onProgramLinked();
        textureMatrixLocation = getProgram().getUniformLocation("uTextureMatrix");
        vertexMatrixLocation = getProgram().getUniformLocation("uVertexMatrix");
    }

    @Override
    protected void onBeforeDraw(Sprite2 inputFrame, Map<Integer, Sprite2> frameMap, Rect srcClipRect) {
        super.onBeforeDraw(inputFrame, frameMap, srcClipRect);

        Sprite2 frame = frameMap.get(0);

        // With an empty frame map no matrices are uploaded, and the uniforms keep whatever values
        // the program last held.
        if (frameMap.size() > 0) {
            if (textureMatrixLocation >= 0) {
                GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, frame.getTransformMatrix(), 0);
            }

            if (vertexMatrixLocation >= 0) {
                GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, frame.getTextureMatrix(), 0);
            }
        }
    }
}
