/*
 * Hands out framebuffers keyed by pinned flag and slot, reusing a cached one when the store holds
 * that key and otherwise creating, tagging and registering a new one with the base cache.
 */
package com.navercorp.android.vgx.lib;

import android.opengl.GLES20;

public class FrameBufferCache extends ResourceCache  {
	public FrameBuffer2 get(int slot, boolean keepAlive) {
		return getOrCreate(slot, false, keepAlive);
	}

	public FrameBuffer2 getOrCreate(int slot, boolean pinned, boolean keepAlive) {
		// For example pinned false with slot GL_FRAMEBUFFER gives "false_" followed by that
		// constant's value.
		String cacheKey = pinned + "_" + slot;

		if (getStore().hasCached(cacheKey) == true) {
			// acquire also adds one to the cached buffer's reference count.
			return (FrameBuffer2) acquire(cacheKey);
		}

		FrameBuffer2 buffer = new FrameBuffer2();
		buffer.create(slot);
		buffer.setKeepAlive(keepAlive);
		buffer.setPinned(pinned);
		buffer.setCacheKey(cacheKey);
		register(buffer);

		return buffer;
	}

	public FrameBuffer2 getDefault(boolean keepAlive) {
		return get(GLES20.GL_FRAMEBUFFER, keepAlive);
	}

	public void release(FrameBuffer2 buffer) {
		unregister(buffer);
	}
}
