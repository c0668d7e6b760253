package com.navercorp.vtech.gl;

import android.opengl.GLES31;

/**
 * The OpenGL ES entry points the filters call (GL.glBindTexture, GL.GL_TEXTURE_2D ...): the ES 2.0, 3.0 and 3.1
 * functions and constants, reached through one name.
 */
public class GL extends GLES31 {
}
