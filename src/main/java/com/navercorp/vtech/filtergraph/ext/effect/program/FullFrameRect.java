/*
 * Draws a texture across a full-rectangle quad through one texture program, using an identity
 * model-view-projection matrix and a texture matrix supplied by the caller. The constructor builds
 * the program for the given texture type, and release drops it, so every draw has to happen
 * between the two.
 */
package com.navercorp.vtech.filtergraph.ext.effect.program;

import com.navercorp.vtech.vodsdk.previewer.QuadGeometry;
import com.navercorp.vtech.vodsdk.previewer.TextureProgram;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

public class FullFrameRect {
    private final QuadGeometry drawable = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);
    private Matrix mvpMatrix = Matrix.identity();
    private TextureProgram program;

    public void drawFrame(Texture texture, Matrix texMatrix) {
        // Wraps the texture in a sampler so both overloads share one draw path.
        drawFrame(Texture.Sampler.create(texture), texMatrix);
    }

    public void drawFrame(Texture.Sampler sampler, Matrix texMatrix) {
        // Vertex positions and texture coordinates both come from the same quad geometry, starting
        // at vertex index 0.
        program.draw(
                mvpMatrix,
                drawable.getVertexArray(), 0,
                drawable.getVertexCount(),
                drawable.getCoordsPerVertex(),
                drawable.getVertexStride(),
                texMatrix,
                drawable.getTexCoordArray(),
                sampler,
                drawable.getTexCoordStride());
    }

    public FullFrameRect(Texture.Type texType) {
        program = new TextureProgram(texType);
    }

    public void release() {
        // The null check turns a second release into a no-op.
        if (program != null) {
            program.release();
            program = null;
        }
    }

}
