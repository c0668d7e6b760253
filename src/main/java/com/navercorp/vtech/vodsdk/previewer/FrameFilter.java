/*
 * Lays a still image or an animated GIF over the frame as a layer that can be moved, scaled and
 * rotated. FrameFilterBuilder collects the starting translate, scale, angle and opacity, picks the
 * concrete subclass from the runtime type of the source, and gives it a LayerRenderer2 built from
 * those values and the source size. The filter registers its abstract draw as the renderer's
 * listener. initialize and onResizeEvent then pass frame geometry to the renderer, and render asks
 * it to draw. FrameFilterControl lets callers change the transform later by calling through to the
 * renderer.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.navercorp.vtech.filemanager.PrismFileManager;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public abstract class FrameFilter extends Filter {
    private final static String tag = "o1";
    static String getTag() {
        return tag;
    }


    /**
     * Holds its filter weakly. Every method silently does nothing once the filter has been
     * collected; it never throws in that case.
     */
    public static class FrameFilterControl implements IFilterControl {
        private WeakReference<FrameFilter> filterRef;

        FrameFilterControl(FrameFilter frameFilter) {
            this.filterRef = new WeakReference<>(frameFilter);
        }

        public void setTranslation(float offsetX, float offsetY) {
            FrameFilter frameFilter = this.filterRef.get();
            if (frameFilter != null) {
                frameFilter.setTranslation(offsetX, offsetY);
            }
        }

        public void setScale(float scaleX, float scaleY) {
            FrameFilter frameFilter = this.filterRef.get();
            if (frameFilter != null) {
                frameFilter.setScale(scaleX, scaleY);
            }
        }

        public void setAngle(float angle) {
            FrameFilter frameFilter = this.filterRef.get();
            if (frameFilter != null) {
                frameFilter.setAngle(angle);
            }
        }

        public void setOpacity(float opacity) {
            FrameFilter frameFilter = this.filterRef.get();
            if (frameFilter != null) {
                frameFilter.setOpacity(opacity);
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            FrameFilter frameFilter = this.filterRef.get();
            if (frameFilter != null) {
                frameFilter.setEnabled(enabled);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            FrameFilter frameFilter = this.filterRef.get();
            if (frameFilter != null) {
                frameFilter.setVisible(visible);
            }
        }
    }

    /**
     * Chooses in onResizeEvent between the renderer's resize path and its setSize path.
     */
    private boolean keepAspect = false;
    private final LayerRenderer2 renderer;
    private FrameFilterControl control;

    private void setScale(float scaleX, float scaleY) {
        this.renderer.setScale(scaleX, scaleY);
    }

    private void setTranslation(float offsetX, float offsetY) {
        this.renderer.setTranslation(offsetX, offsetY);
    }

    private void setOpacity(float opacity) {
        this.renderer.setOpacity(opacity);
    }

    private void setAngle(float angle) {
        this.renderer.setRotation(angle);
    }

    /**
     * Package-private, so layers are created through the builder. The renderer passed in must
     * already carry the source size and the starting transform.
     */
    FrameFilter(LayerRenderer2 renderer) {
        super(tag);
        this.renderer = renderer;
        // Subclasses receive each draw through this callback, with the matrix, vertices and
        // opacity that the renderer supplies.
        this.renderer.setListener(this::draw);
        this.control = new FrameFilterControl(this);
    }

    protected abstract void draw(Matrix matrix, FullRectangleVertices fullRectangleVertices, float opacity);

    @Override
    protected IFilterControl getFilterControl() {
        return this.control;
    }

    @Override
    protected void initialize(FrameBuffer fb) {
        // Gives the renderer the frame buffer before the first frame, so its matrices start out
        // matching the output.
        this.renderer.updateMatrices(fb);
    }

    @Override
    protected void onResizeEvent(int width, int height) {
        if (this.keepAspect) {
            this.renderer.resize(width, height);
        } else {
            this.renderer.setSize(width, height);
        }
    }

    @Override
    protected void update(FrameBuffer fb, long timeUs, long presentationTimeStampUs) {
        this.renderer.updateIfDirty(fb);
    }

    /**
     * Final, so subclasses cannot replace this step; their drawing goes through the draw callback
     * registered in the constructor.
     */
    @Override
    protected final void render(FrameBuffer fb, long timeUs, long presentationTimeStampUs) {
        this.renderer.draw();
    }

    public enum BlendMode2 {
        NORMAL,
        MULTIPLY,
        ADDITIVE,
        SCREEN
    }

    /**
     * Wraps the builder's source so that one field can hold any source type until build inspects
     * it.
     */
    private static class ValueHolder<T> {
        private final T value;

        private ValueHolder(T value) {
            this.value = value;
        }

        T getValue() {
            return this.value;
        }
    }

    /**
     * The defaults give an untransformed, fully opaque layer with normal blending and the pivot at
     * 0,0.
     */
    public static final class FrameFilterBuilder {
        private float translateX = 0f;
        private float translateY = 0f;
        private float scaleX = 1f;
        private float scaleY = 1f;
        private float pivotX = 0f;
        private float pivotY = 0f;
        private float angle = 0f;
        private float opacity = 1f;
        private BlendMode2 blendMode = BlendMode2.NORMAL;
        private final ValueHolder sourceHolder;

        public FrameFilterBuilder(@NonNull Uri imageFilePathUri) {
            this.sourceHolder = new ValueHolder<>(imageFilePathUri);
        }

        public FrameFilterBuilder(@NonNull GifPlaybackInfo imageCacheData) {
            this.sourceHolder = new ValueHolder<>(imageCacheData);
        }

        public FrameFilterBuilder setTranslateX(float translateX) {
            this.translateX = translateX;
            return this;
        }

        public FrameFilterBuilder setTranslateY(float translateY) {
            this.translateY = translateY;
            return this;
        }

        public FrameFilterBuilder setScaleX(float scaleX) {
            this.scaleX = scaleX;
            return this;
        }

        public FrameFilterBuilder setScaleY(float scaleY) {
            this.scaleY = scaleY;
            return this;
        }

        public FrameFilterBuilder setAngle(float angle) {
            this.angle = angle;
            return this;
        }

        public FrameFilterBuilder setOpacity(float opacity) {
            this.opacity = opacity;
            return this;
        }

        /**
         * Dispatches on the runtime type of the source. A Uri is decoded into a bitmap layer, a
         * GifPlaybackInfo becomes a GIF playback filter, and any other type throws
         * IllegalArgumentException naming its class. Decoding a Uri can itself throw IOException,
         * or IllegalArgumentException when the file cannot be read as an image.
         */
        public FrameFilter build() throws IllegalArgumentException, IOException {
            Object source = this.sourceHolder.getValue();
            FrameFilter result = null;
            if (source instanceof Bitmap) {
                result = buildFromBitmap((Bitmap) source);
            } else if (source instanceof Uri) {
                result = buildFromUri((Uri) source);
            } else if (source instanceof GifPlaybackInfo) {
                result = buildFromCache((GifPlaybackInfo) source);
            } else {
                throw new IllegalArgumentException(tag + " : this image source type is not supported." + source.getClass());
            }

            return result;
        }

        private BitmapLayer buildFromBitmap(Bitmap bitmap) {
            return new BitmapLayer(bitmap, createRenderer(bitmap.getWidth(), bitmap.getHeight()));
        }

        private BitmapLayer buildFromUri(Uri imageFilePathUri) throws IllegalArgumentException, IOException {
            Bitmap bitmap = decodeBitmap(imageFilePathUri);
            BitmapLayer layer = new BitmapLayer(bitmap, createRenderer(bitmap.getWidth(), bitmap.getHeight()));
            // The bitmap is recycled right after the layer is constructed, so BitmapLayer cannot
            // keep using it once its constructor returns.
            bitmap.recycle();
            return layer;
        }

        @NonNull
        private static Bitmap decodeBitmap(Uri imageFilePathUri) throws IOException {
            Bitmap bitmap;
            // try-with-resources closes the stream even when decoding fails; a failure to open the
            // stream propagates as IOException.
            try (InputStream in = PrismFileManager.openInputStream(imageFilePathUri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // BitmapFactory returns null for data it cannot decode; that case is turned into
            // IllegalArgumentException carrying the URI.
            if (bitmap == null) {
                throw new IllegalArgumentException(tag + " : Invalid Image File : " + imageFilePathUri);
            }
            return bitmap;
        }

        private GifPlaybackFilter buildFromCache(GifPlaybackInfo imageCacheData) {
            return new GifPlaybackFilter(imageCacheData, createRenderer(imageCacheData.getWidth(), imageCacheData.getHeight()));
        }

        /**
         * Each renderer starts from the source's own pixel size plus the builder's current
         * transform, opacity and blend mode. Setters called on the builder after build therefore
         * have no effect on a layer already built.
         */
        private LayerRenderer2 createRenderer(int sourceWidth, int sourceHeight) {
            return new LayerRenderer2.Builder(sourceWidth, sourceHeight)
                    .setTranslateX(this.translateX)
                    .setTranslateY(this.translateY)
                    .setScaleX(this.scaleX)
                    .setScaleY(this.scaleY)
                    .setPivotX(this.pivotX)
                    .setPivotY(this.pivotY)
                    .setAngle(this.angle)
                    .setOpacity(this.opacity)
                    .setBlendMode(this.blendMode)
                    .build();
        }
    }

}
