/*
 * Render source that feeds a device camera preview into a GL texture. configure records the camera
 * id, wraps the caller's frame listener and sets needsReconfigure. The next draw reopens the
 * camera, binds its preview to a SurfaceTexture over the external outputTarget texture, and sizes
 * sprite to the preview, swapping width and height when the rotation is 90 or 270. Each later draw
 * that finds a frame flagged by the listener latches it with updateTexImage and copies it into
 * sprite through an external-texture filter using the SurfaceTexture transform. reconfigure
 * rebuilds the targets and forces configure to run again with the same camera.
 */
package com.navercorp.android.vgx.lib;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;

import com.navercorp.android.vgx.lib.filter.VgxExternalTransformFilter;

public class CameraPreviewTexture extends RenderSource {

	private int cameraId                 = -1;
	private Camera camera                = null;
	private SurfaceTexture surfaceTexture = null;
	private Sprite2 outputTarget = null;
	private int displayRotation          = 0;
	private boolean needsReconfigure   = false;
	private boolean frameReady       = false;
	private SurfaceTexture.OnFrameAvailableListener frameListener;
	private Camera.Size previewSize;
	private float[] transformMatrix = new float[16];

	public CameraPreviewTexture(gl.AssetResources assets) {
		super(assets);
	}

	/**
	 * Returns null instead of throwing when the camera cannot be opened; draw checks for that and
	 * stops.
	 */
	private Camera openCamera(int cameraId) {
		Camera camera = null;

		try {
			camera = Camera.open(cameraId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return camera;
	}

	/**
	 * Any older SurfaceTexture is released first. previewSize is read here and is used by draw
	 * right after, so this must run before draw's sizing step.
	 */
	private void startPreviewTexture(SurfaceTexture.OnFrameAvailableListener listener) {
		try {
			if (surfaceTexture != null) {
				surfaceTexture.release();
				surfaceTexture = null;
			}

			previewSize = camera.getParameters().getPreviewSize();

			surfaceTexture = new SurfaceTexture(outputTarget.getTextureHandle());
			surfaceTexture.setOnFrameAvailableListener(listener);

			camera.setDisplayOrientation(this.displayRotation);

			camera.setPreviewTexture(surfaceTexture);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startPreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	private void stopCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onDestroy() {
		release();
	}

	@Override
	public void onAttach() {

	}

	@Override
	public void draw() {
		// Pending configuration is applied at most once per configure call because the flag is
		// cleared first; frameReady is also cleared so a frame flagged before the switch is not
		// drawn.
		if (needsReconfigure) {
			needsReconfigure = false;
			frameReady         = false;

			stopCamera();

			outputTarget.release();
			// outputTarget is rebuilt as a GL_TEXTURE_EXTERNAL_OES texture, the target type a
			// SurfaceTexture fills with camera frames.
			outputTarget.initSquareTexture(resources, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

			camera = openCamera(cameraId);
			// When the camera cannot be opened, draw returns with needsReconfigure already false,
			// so nothing is tried again until configure or reconfigure is called.
			if (camera == null) {
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			// Continuous-picture focus is set only when the camera lists it as supported;
			// otherwise the parameters are written back unchanged.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(parameters);
			startPreviewTexture(frameListener);
			startPreview();

			int previewWidth  = previewSize.width;
			int previewHeight = previewSize.height;

			// A 1280x720 preview at rotation 90 or 270 gives a 720x1280 sprite; at 0 or 180 it
			// stays 1280x720.
			boolean isPortrait = (displayRotation % 180) != 0;

			if (isPortrait) {
				int temp    = previewWidth;
				previewWidth  = previewHeight;
				previewHeight = temp;
			}

			sprite.release();
			sprite.initRectTexture(resources, previewWidth, previewHeight);
		}

		if (surfaceTexture != null && frameReady == true) {
			frameReady = false;

			// Latches the newest camera frame into the external texture; the transform matrix read
			// after it belongs to that frame.
			surfaceTexture.updateTexImage();

			VgxExternalTransformFilter transformFilter = new VgxExternalTransformFilter();
			transformFilter.create(resources);
			surfaceTexture.getTransformMatrix(transformMatrix);
			// The per-frame SurfaceTexture matrix is applied to outputTarget only for this draw,
			// then the previous matrix is restored.
			float[] oldOutputMatrix = outputTarget.getTransformMatrix();
			outputTarget.setTransformMatrix(transformMatrix);
			transformFilter.drawFrame(sprite, outputTarget, sprite.getBounds());
			outputTarget.setTransformMatrix(oldOutputMatrix);
			transformFilter.release();
		}
	}

	@Override
	public void reconfigure() {
		// resetTargets gives sprite and outputTarget new objects, and setting cameraId to -1 makes
		// configure's same-id check fail, so the old id is applied again with the same listener
		// and rotation.
		resetTargets();

		int oldCameraId = cameraId;
		cameraId = -1;
		configure(oldCameraId, frameListener, displayRotation);
	}

	@Override
	public void release() {
		stopCamera();

		if (sprite != null) {
			sprite.release();
			sprite = null;
		}

		if (outputTarget != null) {
			outputTarget.release();
			outputTarget = null;
		}

		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}
	}

	public void configure(int cameraId, SurfaceTexture.OnFrameAvailableListener listener, int displayRotation) {
		// A call with the current id does nothing, even if the listener or rotation differs.
		if (this.cameraId == cameraId) {
			return;
		}
		this.cameraId     = cameraId;
		this.frameListener = new SurfaceTexture.OnFrameAvailableListener() {
			@Override
			public void onFrameAvailable(SurfaceTexture surfaceTexture) {
				// Set on the thread that delivers SurfaceTexture callbacks and consumed by draw,
				// which clears it before latching the frame.
				frameReady = true;
				if (listener != null) {
					listener.onFrameAvailable(surfaceTexture);
				}
			}
		};
		this.displayRotation = displayRotation;
		this.needsReconfigure = true;
	}

	/**
	 * Assigns new sprite and outputTarget objects and cancels any pending configuration;
	 * reconfigure calls configure right after to set it again.
	 */
	public void resetTargets() {
		sprite	= new Sprite2();
		outputTarget = new Sprite2();

		needsReconfigure = false;
	}
}
