/*
 * Wraps one GL framebuffer object. create generates it and records its bind target as the slot,
 * bind and unbind switch that target between this buffer and framebuffer 0, and texture attach and
 * detach go through color attachment 0. Every method checks isCreated first, logging, returning or
 * throwing when the buffer or texture is not created.
 */
package com.navercorp.android.vgx.lib;

import android.opengl.GLES20;
import android.util.Log;

import androidx.annotation.NonNull;

public class FrameBuffer2 extends GlResource {
	/**
	 * Highest framebuffer id created so far across all instances; -1 before any is created.
	 */
	public static int maxId = -1;

	public FrameBuffer2() {
		super("FRAMEBUFFER");
	}

	@Override
	public void destroy() {
		if (isCreated()) {
			GLES20.glDeleteFramebuffers(1, new int[]{getGlId()}, 0);

			// The id and slot are set back to -1 after deletion.
			setGlId(-1);
			setSlot(-1);
		}
	}

	public void attachTexture(@NonNull Texture2 texture) {
		try {
			if (!texture.isCreated()) {
				Log.e("VGX", "FBuffer.attachTexture() >> Texture is not created.");
				return;
			}

			if (!isCreated()) {
				Log.e("VGX", "FBuffer.attachTexture() >> Framebuffer is not created.");
				return;
			}

			this.bind();
			// The texture's slot is used as the texture target and its id as the texture name, at
			// mip level 0; unbind afterwards leaves framebuffer 0 bound on this slot.
			GLES20.glFramebufferTexture2D(getSlot(), GLES20.GL_COLOR_ATTACHMENT0, texture.getSlot(), texture.getGlId(), 0);
			this.unbind();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void detachTextureOrThrow(@NonNull Texture2 texture) {
		if (!texture.isCreated()) {
			throw new RuntimeException("Texture is not created.");
		}

		if (!isCreated()) {
			throw new RuntimeException("Framebuffer is not created.");
		}

		this.bind();
		// Texture name 0 detaches whatever is on color attachment 0.
		GLES20.glFramebufferTexture2D(getSlot(), GLES20.GL_COLOR_ATTACHMENT0, texture.getSlot(), 0, 0);
		this.unbind();
	}

	public void create(int slot) {
		if (isCreated()) {
			Log.e("VGX", "FBuffer.create() >> Framebuffer is already created.");
			return;
		}

		int[] fboHandle = new int[1];
		GLES20.glGenFramebuffers(1, fboHandle, 0);

		int fboId = fboHandle[0];
		// A non-positive id is treated as failure and leaves the id and slot unset.
		if (fboId <= 0) {
			Log.e("VGX", "FBuffer.create() >> Failed to create framebuffer.");
			return;
		}

		setGlId(fboId);
		setSlot(slot);

		FrameBuffer2.maxId = Math.max(FrameBuffer2.maxId, getGlId());
	}

	public void bind() {
		if (isCreated()) {
			GLES20.glBindFramebuffer(getSlot(), getGlId());
		} else {
			Log.e("VGX", "FBuffer.bind() >> Framebuffer is not created.");
		}
	}

	public void unbind() {
		if (isCreated()) {
			GLES20.glBindFramebuffer(getSlot(), 0);
		} else {
			Log.e("VGX", "FBuffer.unbind() >> Framebuffer is not created.");
		}
	}
}
