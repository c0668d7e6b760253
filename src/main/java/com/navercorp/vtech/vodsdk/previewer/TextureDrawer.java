/*
 * Draws a texture over a full-rectangle quad using a replaceable Texture2dProgram, with an
 * identity vertex matrix and a caller-supplied texture matrix.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.gles.Texture2dProgram;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

public class TextureDrawer {
    private final QuadGeometry drawable;
    private Texture2dProgram program;

    public TextureDrawer(Texture2dProgram program) {
        this.drawable = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);
        this.program = program;
    }

    /**
     * Releases the GL program only when doEglCleanup is true but clears the reference either way,
     * so draw needs setProgram to be called again before use.
     */
    public void releaseProgram(boolean doEglCleanup) {
        if(this.program != null) {
            if (doEglCleanup) {
                this.program.release();
            }

            this.program = null;
        }
    }

    public Texture2dProgram getProgram() {
        return this.program;
    }

    /**
     * Releases the old program before taking the new one, so the drawer owns whichever program it
     * currently holds.
     */
    public void setProgram(Texture2dProgram program) {
        if (this.program != null) {
            this.program.release();
        }
        this.program = program;
    }

    public void draw(Texture texture, Matrix texMatrix) {
        this.program.draw(Matrix.identity(),
                this.drawable.getVertexArray(),
                0,
                this.drawable.getVertexCount(),
                this.drawable.getCoordsPerVertex(),
                this.drawable.getVertexStride(),
                texMatrix,
                this.drawable.getTexCoordArray(),
                texture,
                this.drawable.getTexCoordStride());
    }
}
