/*
 * Output stage that renders its frame texture into a temporary rect texture with a vertical flip,
 * reads the pixels back into an ARGB_8888 bitmap and writes that bitmap as a JPEG into a directory
 * URI. All the work happens in update; initialize, start and stop do nothing, and release only
 * drops references. The callback receives the saved URI on success, and null when the frame is
 * missing or invalid or when writing throws an IOException.
 */
package com.navercorp.android.vgx.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.navercorp.android.vgx.lib.filter.TransformFilter2;
import com.navercorp.android.vgx.lib.io.output.OutputStage;
import com.navercorp.vtech.filemanager.PrismFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BitmapFileSaver extends OutputStage {
	Context    context2;
	Uri        directoryUri;
	String     fileName;
	SaveCallback callback;

	public BitmapFileSaver(gl.AssetResources context, Context context2, Sprite2 frame, @NonNull Uri directoryUri, String fileName, SaveCallback callback, boolean ownsFrame) {
		// Passes true for isDirectDisplay.
		this(context, context2, frame, directoryUri, fileName, callback, ownsFrame, true);
	}

	public BitmapFileSaver(gl.AssetResources context, Context context2, Sprite2 frame, @NonNull Uri directoryUri, String fileName, SaveCallback callback, boolean ownsFrame, boolean isDirectDisplay) {
		super(context, frame, ownsFrame, isDirectDisplay);
		this.context2   = context2;
		this.directoryUri = directoryUri;
		this.fileName = fileName;
		this.callback = callback;
	}

	@Override
	public void initialize() {

	}

	@Override
	public void start() {
		// start keeps the frame and callback, so a later update saves and calls back.
	}

	@Override
	public void update() {
		if (frame == null || !frame.isValid()) {
			if (callback != null) {
				callback.onSaved(null);
			}
			return;
		}

		Sprite2 sprite = new Sprite2();
		sprite.initRectTexture(context, frame.getTextureWidth(), frame.getTextureHeight());

		// The frame's own matrix is replaced by FLIP_Y_MATRIX only for this draw and is restored
		// right after, so the frame renders unchanged elsewhere.
		float[] oldTextureMatrix = frame.getTransformMatrix();
		frame.setTransformMatrix(Sprite2.FLIP_Y_MATRIX);
		TransformFilter2 filter = new TransformFilter2();
		filter.create(context);
		filter.drawFrame(sprite, frame, sprite.getBounds());
		filter.release();
		frame.setTransformMatrix(oldTextureMatrix);

		// Four bytes per pixel to match ARGB_8888, so a 1920x1080 texture needs 8,294,400 bytes;
		// the size comes from frame, which is the same size as the sprite created above.
		ByteBuffer bytes = ByteBuffer.allocateDirect(frame.getTextureWidth() * frame.getTextureHeight() * 4);
		sprite.readPixels(bytes);

		Bitmap bitmap = Bitmap.createBitmap(frame.getTextureWidth(), frame.getTextureHeight(), Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(bytes);

		try {
			saveBitmap(context2, bitmap, fileName, callback);
		} catch (IOException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onSaved(null);
			}
		} finally {
			// Runs on every path after the read-back, whether saving succeeded or not, so the
			// temporary texture and bitmap are always freed.
			sprite.release();
			bitmap.recycle();
		}
	}

	@Override
	public void stop() {

	}

	@Override
	public void release() {
		context2    = null;
		directoryUri = null;
		fileName   = null;
		callback   = null;
		frame        = null;
	}

	/**
	 * The fileName and callback parameters shadow the fields; only directoryUri is read from the
	 * instance, so a name of "photo" becomes directoryUri plus the separator plus "photo.jpg".
	 */
	public void saveBitmap(Context context, Bitmap bitmap, String fileName, SaveCallback callback) throws IOException {
		String fileFullName = fileName + ".jpg";
		Uri savedFileUri = Uri.parse(directoryUri.toString() + File.separator + fileFullName);

		try (FileOutputStream outputStream = (FileOutputStream) PrismFileManager.openOutputStream(savedFileUri)){
			// Quality 100 is the highest JPEG quality; try-with-resources closes the stream before
			// the scanner broadcast below.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		}

		// Asks the media scanner to index the new file; the callback runs only after the write and
		// this broadcast.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedFileUri));

		if (callback != null) {
			callback.onSaved(savedFileUri);
		}

	}
}
