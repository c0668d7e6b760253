package com.navercorp.vtech.gl;

import android.opengl.GLES30;
import android.opengl.GLES31;

/**
 * The OpenGL ES entry points the filters call (GL.glBindTexture, GL.GL_TEXTURE_2D ...): the ES 2.0 and 3.0
 * functions and constants, and the ES 3.1 compute calls, reached through one name.
 */
public class GL extends GLES30 {
    public static void glDispatchCompute(int numGroupsX, int numGroupsY, int numGroupsZ) {
        GLES31.glDispatchCompute(numGroupsX, numGroupsY, numGroupsZ);
    }

    public static void glMemoryBarrier(int barriers) {
        GLES31.glMemoryBarrier(barriers);
    }
}
