/*
 * Render source that fills its sprite from either a bitmap or an image URI. setBitmap and setUri
 * only record the source and queue work on pendingTasks; draw runs and empties the queue under its
 * lock. Each load task releases the current sprite, draws the image through a shader named for its
 * orientation into a fresh rect sprite, and releases the temporary holder. reconfigure queues the
 * last bitmap or URI again, and a replaced bitmap marked for recycling is recycled by a queued
 * task.
 */
package com.navercorp.android.vgx.lib;

import android.graphics.Bitmap;
import android.net.Uri;

import com.navercorp.android.vgx.lib.filter.VgxFilter;

import java.util.LinkedList;
import java.util.Queue;

public class UriBitmapSource extends RenderSource {

	/**
	 * The four mode values are 0 to 3 in order; mode is set here to modeNone, modeBitmap or
	 * modeUriLoad, and reconfigure treats modeUriLoadAlt like modeUriLoad.
	 */
	private final int modeNone;
	private final int modeBitmap;
	private final int modeUriLoad;
	private final int modeUriLoadAlt;
	private int mode;
	private Uri uri;
	private Bitmap bitmap;
	private boolean recycleBitmap;
	private Queue<Runnable> pendingTasks;

	public UriBitmapSource(gl.AssetResources assets) {
		super(assets);

		modeNone       = 0;
		modeBitmap     = modeNone + 1;
		modeUriLoad    = modeBitmap + 1;
		modeUriLoadAlt = modeUriLoad + 1;

		mode          = modeNone;
		uri           = null;
		bitmap        = null;
		recycleBitmap = false;

		pendingTasks = new LinkedList<Runnable>();
	}

	private void queueBitmap(final Bitmap newBitmap, final boolean recycle, final int orientation) {
		// Null or recycled bitmaps queue nothing, so the sprite keeps its old content.
		if (newBitmap == null || newBitmap.isRecycled()) {
			return;
		}

		synchronized (pendingTasks) {
			pendingTasks.add(new Runnable() {
				@Override
				public void run() {
					if (sprite.isValid()) {
						sprite.release();
					}
					Sprite2 bitmapContainer = new Sprite2();
					bitmapContainer.initBitmapWithName(resources, newBitmap, true, flipShaderName(orientation));

					sprite.initRectTexture(resources, newBitmap.getWidth(), newBitmap.getHeight());

					VgxFilter filter = new VgxFilter();
					filter.create(resources);
					filter.drawFrame(sprite, bitmapContainer, sprite.getBounds());
					filter.release();

					bitmapContainer.release();

					if (bitmap == null) {
						if (recycle) {
							newBitmap.recycle();
						}
					}
				}
			});
		}
	}

	private void queueUriLoad(final Uri newUri, int orientation) {
		synchronized (pendingTasks) {
			pendingTasks.add(new Runnable() {
				@Override
				public void run() {
					if (sprite.isValid()) {
						sprite.release();
					}
					Sprite2 bitmapHolder = new Sprite2();
					bitmapHolder.initUriWithName(resources, newUri, flipShaderName(orientation));

					int width  = bitmapHolder.getTextureWidth();
					int height = bitmapHolder.getTextureHeight();
					// At 90 or 270 the sprite gets the swapped size, so a 4000x3000 image at 90
					// gives a 3000x4000 sprite.
					if (orientation == 90 || orientation == 270) {
						width  = bitmapHolder.getTextureHeight();
						height = bitmapHolder.getTextureWidth();
					}
					sprite.initRectTexture(resources, width, height);

					VgxFilter filter = new VgxFilter();
					filter.create(resources);
					filter.drawFrame(sprite, bitmapHolder, sprite.getBounds());
					filter.release();

					bitmapHolder.release();
				}
			});
		}
	}

	private void queueRecycle(final Bitmap oldBitmap) {
		synchronized (pendingTasks) {
			pendingTasks.add(new Runnable() {
				@Override
				public void run() {
					if (oldBitmap.isRecycled() == false) {
						oldBitmap.recycle();
					}
				}
			});
		}
	}

	/**
	 * Maps 90, 180 and 270 to their rotating shader names; any other value, including 0, uses
	 * "vflip_quad".
	 */
	private String flipShaderName(int orientation) {
		String fs = "vflip_quad";

		switch (orientation) {
			case 90: {
				fs = "vflip_rot_90";
				break;
			}
			case 180: {
				fs = "vflip_rot_180";
				break;
			}
			case 270: {
				fs = "vflip_rot_270";
				break;
			}
		}

		return fs;
	}

	@Override
	public void onDestroy() {
		if (sprite != null && sprite.isValid()) {
			sprite.release();
		}
	}

	@Override
	public void onAttach() {

	}

	@Override
	public void draw() {
		// The lock is held while the tasks run, so a setter on another thread waits until the
		// whole queue has drained.
		synchronized (pendingTasks) {
			while (!pendingTasks.isEmpty()) {
				pendingTasks.poll().run();
			}
		}
	}

	@Override
	public void reconfigure() {
		if (mode == modeBitmap) {
			// The field is cleared first so setBitmap's same-bitmap check does not return early
			// and the bitmap is queued again; the uri branch below does the same.
			Bitmap tempBitmap = bitmap;
			bitmap = null;
			setBitmap(tempBitmap, recycleBitmap);
		} else if (mode == modeUriLoad || mode == modeUriLoadAlt) {
			Uri copiedUri = this.uri;
			this.uri = null;
			setUri(copiedUri);
		}
	}

	@Override
	public void release() {
		// The bitmap is recycled here only when the caller passed shouldRecycle as true.
		if (bitmap != null && bitmap.isRecycled() == false && recycleBitmap) {
			bitmap.recycle();
		}
		bitmap = null;

		if (sprite != null) {
			sprite.release();
			sprite = null;
		}

		uri = null;
	}

	public void setBitmap(Bitmap newBitmap, boolean shouldRecycle) {
		// Passing the current bitmap queues nothing and only updates the recycle flag.
		if (this.bitmap == newBitmap) {
			this.recycleBitmap = shouldRecycle;
			return;
		}

		// release old bitmap if needed
		if (bitmap != null && bitmap.isRecycled() == false && recycleBitmap) {
			// The old bitmap is recycled by a queued task, so any earlier queued draw that reads
			// it runs first.
			queueRecycle(bitmap);
			bitmap = null;
		}

		this.bitmap        = newBitmap;
		this.recycleBitmap = shouldRecycle;

		queueBitmap(newBitmap, shouldRecycle, 0);

		mode = modeBitmap;
	}

	public void setUri(Uri uri) {
		// Compares by identity, so an equal but distinct Uri object still reloads.
		if (this.uri == uri) {
			return;
		}

		// release old bitmap if needed
		if (bitmap != null && bitmap.isRecycled() == false && recycleBitmap) {
			queueRecycle(bitmap);
			bitmap = null;
		}
		// A URI source holds no bitmap of its own, so the recycle flag is cleared.
		recycleBitmap = false;

		this.uri = uri;

		// The EXIF rotation is read now, on the calling thread, and handed to the task that runs
		// later in draw.
		queueUriLoad(uri, BitmapDecoder.getExifRotation(uri));

		mode = modeUriLoad;
	}

	public void prepare() {

	}
}
