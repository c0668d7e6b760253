/*
 * Wraps an OpenGL ES texture handle with its size, format, target type and the sampling state last
 * applied to it, and can hold one EGL fence. Factories decode an image file or Bitmap into a new
 * 2D texture, allocate storage of a given format, or adopt an existing handle, making GL calls on
 * the current context. fenceSync and waitSync are used in pairs: the first creates a fence, and
 * the second makes the GPU wait on it and clears it. Sampler objects hold the desired filter and
 * wrap modes, push only changed ones to GL when bound, and record them on the shared texture.
 */
package com.navercorp.vtech.vodsdk.renderengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGL14Ext;
import android.opengl.EGLSyncKHR;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.Nullable;

import com.navercorp.vtech.filemanager.PrismFileManager;
import com.navercorp.vtech.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class Texture {

	private static final String TAG = Texture.class.getSimpleName();
	private static final Object LOCK = new Object();

	public enum Filter {
		/**
		 * Nearest-neighbour sampling.
		 */
		NEAREST(GLES20.GL_NEAREST),
		/**
		 * Linear sampling.
		 */
		LINEAR(GLES20.GL_LINEAR);

		Filter(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		private final int value;
	}

	/**
	 * The one-argument constructor uses the same value for format and internal format with
	 * unsigned bytes; RGBA16F uses the sized GLES 3.0 internal format with half-float data.
	 */
	public enum Format {
		UNKNOWN(0),
		RGB(GLES20.GL_RGB),
		RGB888(GLES20.GL_RGB),
		RGBA(GLES20.GL_RGBA),
		RGBA8888(GLES20.GL_RGBA),
		LUMINANCE(GLES20.GL_LUMINANCE),
		LUMINANCE_ALPHA(GLES20.GL_LUMINANCE_ALPHA),
		ALPHA(GLES20.GL_ALPHA),

		RGBA16F(GLES20.GL_RGBA, GLES30.GL_RGBA16F, GLES30.GL_HALF_FLOAT);

		Format(int unsizedInternalFormat) {
			this(unsizedInternalFormat, unsizedInternalFormat, GLES20.GL_UNSIGNED_BYTE);
		}

		Format(int format, int internalFormat, int type) {
			this.format = format;
			this.internalFormat = internalFormat;
			this.dataType = type;
		}

		public int getFormat() {
			return format;
		}

		public int getInternalFormat() {
			return internalFormat;
		}

		public int getType() {
			return dataType;
		}

		private final int format;
		private final int internalFormat;
		private final int dataType;
	}

	public enum Type {
		TEXTURE_2D(GLES20.GL_TEXTURE_2D),
		TEXTURE_EXT(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

		Type(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		private final int value;
	}

	public enum Wrap {
		REPEAT(GLES20.GL_REPEAT),
		CLAMP(GLES20.GL_CLAMP_TO_EDGE);

		Wrap(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		private final int value;
	}

	public static Texture create(Uri pathUri) throws IOException {
		return create(pathUri, false);
	}

	/**
	 * Create texture from path of file
	 *
	 * @param pathUri path of file
	 * @param generateMipmaps Currently ignored.
	 *
	 * @return An instance of Texture.
	 *
	 * @throws IOException
	 */
	public static Texture create(Uri pathUri, boolean generateMipmaps) throws IOException {
		if (null == pathUri) {
			throw new IllegalArgumentException("path == null");
		}

		Texture texture = null;

		// Assets are read as a stream and other URIs through a read-only file descriptor. Both are
		// closed by try-with-resources after decoding, and decode failures surface as IOException.
		if (PrismFileManager.isAsset(pathUri)) {
			try (InputStream is = PrismFileManager.openInputStream(pathUri)) {
				texture = loadFromStream(is, generateMipmaps);
			}
		} else {
			try (ParcelFileDescriptor pfd = PrismFileManager.openParcelFileDescriptor(pathUri, "r")) {
				texture = loadFromDescriptor(pfd, generateMipmaps);
			}
		}

		return texture;
	}

	private static Texture loadFromStream(InputStream is, boolean generateMipmaps) throws IOException {
		Texture texture;
		// Load theimage file.
		Bitmap bitmap = BitmapFactory.decodeStream(is);

		if (null == bitmap) {
			throw new IOException("Fail to load bitmap");
		}

		// The pixels live in the GL texture after this call, so the bitmap is recycled right away
		// to free its memory.
		texture = create(bitmap, generateMipmaps);
		bitmap.recycle();

		return texture;
	}

	private static Texture loadFromDescriptor(ParcelFileDescriptor pfd, boolean generateMipmaps) throws IOException {
		Texture texture;
		// Load the image file.
		Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());

		if (null == bitmap) {
			throw new IOException("Fail to load bitmap");
		}

		texture = create(bitmap, generateMipmaps);
		bitmap.recycle();

		return texture;
	}

	public static Texture create(Bitmap image) {
		return create(image, false);
	}

	public static Texture create(Bitmap image, boolean generateMipmaps) {

		if (null == image) {
			throw new IllegalArgumentException("bitmap == null");
		}

		int type = GLES20.GL_TEXTURE_2D;
		int textureHandle = GLUtils.createTextureHandle(type);
		// texImage2D writes level 0 into the texture bound to GL_TEXTURE_2D and takes its format
		// and size from the bitmap.
		android.opengl.GLUtils.texImage2D(type, 0, image, 0);
		GLUtils.checkGlError("glTexImage2D");

		Texture texture = new Texture();
		texture.handle = textureHandle;
		// Format is not set here, so textures made from a bitmap keep Format.UNKNOWN.
		texture.width = image.getWidth();;
		texture.height = image.getHeight();

		// Unbinding leaves GL_TEXTURE_2D free, so later GL calls do not change this texture.
		GLES20.glBindTexture(type, 0);
		GLUtils.checkGlError("glBindTexture");

		return texture;
	}

	public static Texture create(Type type, int width, int height) {
		return create(type, Format.RGBA, width, height, null);
	}

	public static Texture create(Format format, int width, int height, @Nullable final Buffer data) {
		return create(Type.TEXTURE_2D, format, width, height, data);
	}

	public static Texture create(Type type, Format format,
			int width, int height, @Nullable final Buffer data) {

		int textureHandle = GLUtils.createTextureHandle(type.getValue());

		// Only 2D textures get storage here; an external OES texture is just a handle. With data
		// null, GL allocates storage of the given size without filling it.
		if (type == Type.TEXTURE_2D) {
			GLES20.glTexImage2D(type.getValue(), 0, format.getInternalFormat(),
					width, height, 0, format.getFormat(), format.getType(), data);
			GLUtils.checkGlError("glTexImage2D");
		}

		Texture texture = new Texture();
		texture.handle = textureHandle;
		texture.format = format;
		texture.type = type;
		texture.width = width;
		texture.height = height;

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLUtils.checkGlError("glBindTexture");

		return texture;
	}

	public static Texture create(int textureHandle, Type type, int width, int height) {
		return create(textureHandle, type, Format.UNKNOWN, width, height);
	}

	/**
	 * Adopts a handle made elsewhere without any GL call; release still deletes it, because
	 * release deletes any nonzero handle.
	 */
	public static Texture create(int textureHandle, Type type,
			Format format, int width, int height) {

		Texture texture = new Texture();
		texture.handle = textureHandle;
		texture.format = format;
		texture.type = type;
		texture.width = width;
		texture.height = height;

		return texture;
	}

	/**
	 * 0 means no texture object. release sets it back to 0, so a repeated release does nothing and
	 * Sampler.bind refuses to bind.
	 */
	private int handle = 0;
	private Format format = Format.UNKNOWN;
	private Type type = Type.TEXTURE_2D;
	private int width = 0;
	private int height = 0;
	/**
	 * The wrap and filter values last set on the GL object; Sampler.bind compares against these to
	 * skip glTexParameteri calls that change nothing.
	 */
	private Wrap wrapS = Wrap.CLAMP;
	private Wrap wrapT = Wrap.CLAMP;
	private Filter minFilter = Filter.LINEAR;
	private Filter magFilter = Filter.LINEAR;

	/**
	 * At most one pending fence; EGL_NO_SYNC_KHR means none.
	 */
	private EGLSyncKHR sync = EGL14Ext.EGL_NO_SYNC_KHR;

	private Texture() {}

	public void bind() {
		GLES20.glBindTexture(type.getValue(), handle);
		GLUtils.checkGlError("glBindTexture");
	}

	public void fenceSync() {
		// A second fence before waitSync is refused, since only one can be held.
		if (sync != EGL14Ext.EGL_NO_SYNC_KHR) {
			throw new IllegalStateException(TAG + " condition already exist. condition : " + sync);
		}
		final int[] attrib_list = {EGL14.EGL_NONE};
		sync = EGL14Ext.eglCreateSyncKHR(EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY),
			EGL14Ext.EGL_SYNC_FENCE_KHR,
			attrib_list, 0);
		// The flush submits the fence to the GPU, so a wait in another context can see it signal.
		GLES20.glFlush();
	}

	public Format getFormat()
	{
		return format;
	}

	public int getHandle()
	{
		return handle;
	}

	public int getHeight()
	{
		return height;
	}

	public Type getType() {
		return type;
	}

	public int getWidth()
	{
		return width;
	}


	/**
	 * Uploads data to the associated texture.
	 *
	 * @param buffer The data to upload. The buffer should hold
	 *            (width*height*bytes-per-pixel) bytes.
	 */
	public void setData(final ByteBuffer buffer)
	{
		if (buffer == null)
			throw new IllegalArgumentException("buffer == null");

		if (type == Type.TEXTURE_EXT) {
			throw new RuntimeException("TEXTURE_EXT does not support setData()");
		}

		GLES20.glBindTexture(type.getValue(), handle);
		GLUtils.checkGlError("glBindTexture");

		// Replaces the whole image, width x height pixels from 0,0, using this texture's stored
		// format and data type, so the buffer must match that size and layout.
		if (this.type == Type.TEXTURE_2D) {
			GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, this.width, this.height,
					this.format.getFormat(), this.format.getType(), buffer);
		}

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLUtils.checkGlError("glBindTexture");
	}

	public void setData(final Bitmap bitmap)
	{
		if (bitmap == null)
			throw new IllegalArgumentException("buffer == null");

		if (type == Type.TEXTURE_EXT) {
			throw new RuntimeException("TEXTURE_EXT does not support setData()");
		}

		GLES20.glBindTexture(type.getValue(), handle);
		GLUtils.checkGlError("glBindTexture");

		if (this.type == Type.TEXTURE_2D) {
			android.opengl.GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
		}

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLUtils.checkGlError("glBindTexture");
	}

	public void release()
	{
		if (handle != 0) {
			// A pending fence is destroyed before the texture it guards is deleted.
			if (sync != EGL14Ext.EGL_NO_SYNC_KHR) {
				EGL14Ext.eglDestroySyncKHR(EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY), sync);
				sync = EGL14Ext.EGL_NO_SYNC_KHR;
			}
			GLES20.glDeleteTextures(1, new int[]{handle}, 0);
			handle = 0;
		}
	}

	public void waitSync() {
		if (sync != EGL14Ext.EGL_NO_SYNC_KHR) {
			// eglWaitSyncKHR makes the GPU, not this thread, wait for the fence; the fence is then
			// destroyed so fenceSync can be called again.
			EGL14Ext.eglWaitSyncKHR(EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY),
				sync, 0);
			EGL14Ext.eglDestroySyncKHR(EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY), sync);
			sync = EGL14Ext.EGL_NO_SYNC_KHR;
		}
	}

	/**
	 * Represents sampler of texture object.
	 */
	public static class Sampler {
		private static final String TAG = Sampler.class.getSimpleName();
		private Texture texture;
		private Filter minFilter;
		private Filter magFilter;
		private Wrap wrapS = Wrap.CLAMP;
		private Wrap wrapT = Wrap.CLAMP;

		/**
		 * Create sampler of this texture.
		 *
		 * @param texture Target texture of sampler.
		 *
		 * @return Sampler instance.
		 * */
		public static Sampler create(final Texture texture) {
			return new Sampler(texture);
		}

		/**
		 * Starts from the texture's current filters and CLAMP wrapping, which matches a new
		 * texture's wrap, so binding a fresh sampler issues no parameter calls.
		 */
		private Sampler(final Texture texture) {
			this.texture = texture;
			this.minFilter = this.texture.minFilter;
			this.magFilter = this.texture.magFilter;
		}

		/**
		 * Bind texture to be drawn.
		 */
		public void bind() {
			if (texture.getHandle() == 0) {
				Log.w(TAG, "Attempt to bind on released texture object.");
				return;
			}
			// The texture is bound first because glTexParameteri acts on the texture bound to that
			// target.
			texture.bind();

			// Each value is also written to the texture's fields, so the texture records what GL
			// holds and another sampler on the same texture resets only what differs.
			if (texture.minFilter != minFilter) {
				texture.minFilter = minFilter;
				GLES20.glTexParameteri(texture.getType().getValue(), GLES20.GL_TEXTURE_MIN_FILTER, minFilter.getValue());
			}
			if (texture.magFilter != magFilter) {
				texture.magFilter = magFilter;
				GLES20.glTexParameteri(texture.getType().getValue(), GLES20.GL_TEXTURE_MAG_FILTER, magFilter.getValue());
			}
			if (texture.wrapS != wrapS) {
				texture.wrapS = wrapS;
				GLES20.glTexParameteri(texture.getType().getValue(), GLES20.GL_TEXTURE_WRAP_S, wrapS.getValue());
			}
			if (texture.wrapT != wrapT) {
				texture.wrapT = wrapT;
				GLES20.glTexParameteri(texture.getType().getValue(), GLES20.GL_TEXTURE_WRAP_T, wrapT.getValue());
			}
		}

		/**
		 * Gets the texture that the sampler is attached to.
		 *
		 * @return texture
		 */
		public Texture getTexture() {
			return this.texture;
		}

		/**
		 * Sets a filtering mode for the texture sampler.
		 *
		 * @param filterMin min filter
		 * @param filterMag mag filter
		 */
		public void setFilterMode(Filter filterMin, Filter filterMag) {
			// Only stored here; GL sees the change at the next bind.
			this.minFilter = filterMin;
			this.magFilter = filterMag;
		}

		/**
		 * Sets the wrapping mode for the texture sampler.
		 *
		 * @param wrapS Wrap parameter in S axis.
		 * @param wrapT Wrap parameter in T axis.
		 */
		public void setWrapMode(Wrap wrapS, Wrap wrapT) {
			this.wrapS = wrapS;
			this.wrapT = wrapT;
		}
	}
}
