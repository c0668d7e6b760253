/*
 * Process-wide singleton, created lazily by its holder class, that queries GL limits once load
 * runs on a thread with a current context and then serves them; before load the max texture size
 * reads 0.
 */
package com.navercorp.android.vgx.lib;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

public class GlCapabilities {
	private float[] maxViewport;
	private int     maxTextureSize;

	private GlCapabilities() {
	}

	public static GlCapabilities getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The gl argument is not read; both queries go through GLES20 on the current context.
	 */
	public void load(GL10 gl) {
		// max texture size
		{
			int[] maxSize = new int[1];
			GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
			maxTextureSize = maxSize[0];
		}

		// aliased line width range
		{
			maxViewport = new float[2];
			// Fills maxViewport with the two values of the aliased line width range, minimum then
			// maximum.
			GLES20.glGetFloatv(GLES20.GL_ALIASED_LINE_WIDTH_RANGE, maxViewport, 0);
		}
	}

	public int getMaxTextureSize() {
		return maxTextureSize;
	}

	private static class InstanceHolder {
		private static final GlCapabilities INSTANCE = new GlCapabilities();
	}
}
