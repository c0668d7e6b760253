/*
 * Keeps one render source at a time and, when a call needs another kind, tears down the current
 * source before attaching an image source or a camera preview. Image calls reuse an existing image
 * source, and a camera call reuses an existing preview. beginFrame draws the source unless paused,
 * and drawTo copies its sprite into a target. onPause detaches the source, and onResume reattaches
 * and reconfigures it.
 */
package source;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;

import com.navercorp.android.vgx.lib.CameraPreviewTexture;
import com.navercorp.android.vgx.lib.RenderSource;
import com.navercorp.android.vgx.lib.Sprite2;
import com.navercorp.android.vgx.lib.UriBitmapSource;
import com.navercorp.android.vgx.lib.filter.VgxFilter;

import gl.AssetResources;

/**
 * Holds the renderer's current source (an image from a uri or bitmap, or a camera preview) and hands its frame
 * to the filter chain. All calls run on the GL thread.
 */
public class SourceLoader {
    private AssetResources resources;
    private RenderSource source;
    private int width;
    private int height;
    private boolean paused = false;

    public void setContext(AssetResources resources) {
        this.resources = resources;
        // When the resources change, an existing source is reattached and reconfigured.
        if (source != null) {
            source.onAttach();
            source.reconfigure();
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private UriBitmapSource imageSource() {
        // Only a source of another kind is replaced, so a second setUri keeps the same
        // UriBitmapSource.
        if (!(source instanceof UriBitmapSource)) {
            replaceSource(new UriBitmapSource(resources));
        }
        return (UriBitmapSource) source;
    }

    private void replaceSource(RenderSource newSource) {
        // The old source is destroyed and released before the new one is attached; source is null
        // only before the first switch.
        if (source != null) {
            source.onDestroy();
            source.release();
        }
        source = newSource;
        source.onAttach();
    }

    public void loadImage(Uri uri) {
        setImageFile(uri);
    }

    public void setImageFile(Uri uri) {
        imageSource().setUri(uri);
    }

    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        imageSource().setBitmap(bitmap, recycle);
    }

    /**
     * Switches to the camera given by textureUnit, its frames announced to listener, the preview turned by mode
     * degrees.
     */
    public void setSurfaceTextureListener(int textureUnit, SurfaceTexture.OnFrameAvailableListener listener, int mode) {
        if (!(source instanceof CameraPreviewTexture)) {
            replaceSource(new CameraPreviewTexture(resources));
        }
        ((CameraPreviewTexture) source).configure(textureUnit, listener, mode);
    }

    public void beginFrame() {
        if (source != null && !paused) {
            source.draw();
        }
    }

    public Sprite2 getSourceFrame() {
        return source != null ? source.getSprite() : null;
    }

    /** Copies the current frame into target, over target's whole bounds. */
    public void drawTo(Sprite2 target) {
        Sprite2 frame = getSourceFrame();
        // Nothing is copied when there is no source or its sprite is invalid.
        if (frame == null || !frame.isValid()) {
            return;
        }
        // A new filter is created and released for each copy.
        VgxFilter filter = new VgxFilter();
        filter.create(resources);
        filter.drawFrame(target, frame, target.getBounds());
        filter.release();
    }

    public void endFrame() {
    }

    public void onPause() {
        // Set before onDestroy so that beginFrame skips drawing until onResume clears it.
        paused = true;
        if (source != null) {
            source.onDestroy();
        }
    }

    public void onResume() {
        paused = false;
        // Same steps as setContext: reattach, then reconfigure.
        if (source != null) {
            source.onAttach();
            source.reconfigure();
        }
    }
}
