/*
 * Builds a background overlay from two lists of item builders, one for portrait frames and one for
 * landscape frames, and wraps each list in a group filter added as a child. On every update the
 * frame buffer's width and height pick the orientation, which enables that group and disables the
 * other before the children are updated. Rendering draws the children with premultiplied-alpha
 * blending. The public control forwards enable and visibility to this filter, and forwards
 * animation start, reset and the finish listener to both group controls.
 */
package com.navercorp.vtech.vodsdk.filter.background;

import android.net.Uri;
import android.opengl.GLES20;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.RenderEngine;
import com.navercorp.vtech.vodsdk.renderengine.Sprite;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class BackgroundFilter extends Filter {
    private static final String TAG = "BackgroundFilter";

    static String getTag() {
        return TAG;
    }

    public interface OnAnimationFinishListener {
        void onAnimationFinished();
    }

    public enum Alignment {
        CENTER,
        TOP,
        LEFT,
        RIGHT,
        BOTTOM,
    }

    public enum Rotation {
        LEFT(90),
        RIGHT(270),
        NONE(0);

        private int angle;

        public int getAngle() {
            return angle;
        }

        /**
         * Returns the constant whose angle matches exactly, so 90 gives LEFT and 270 gives RIGHT;
         * any other angle, such as 180 or -90, falls back to NONE.
         */
        public static Rotation fromAngle(int angle) {
            for (Rotation rotation : Rotation.values()) {
                if (rotation.getAngle() == angle) {
                    return rotation;
                }
            }
            return NONE;
        }

        Rotation(int angle) {
            this.angle = angle;
        }
    }

    /**
     * Collects item builders per orientation; each item builder is created with this builder
     * passed in and is returned so the caller can configure it before build is called.
     */
    public static class Builder {
        private List<BackgroundItemFilter.Builder> portraitItems;
        private List<BackgroundItemFilter.Builder> landscapeItems;

        final String id;

        public Builder(@NonNull String id) {
            this.id = id;

            portraitItems = new ArrayList<>();
            landscapeItems = new ArrayList<>();
        }

        public BackgroundItemFilter.Builder addPortraitItem(Sprite.Type type, Uri uri) {
            BackgroundItemFilter.Builder itemBuilder = new BackgroundItemFilter.Builder(this, type, uri);
            portraitItems.add(itemBuilder);
            return itemBuilder;
        }

        public BackgroundItemFilter.Builder addLandscapeItem(Sprite.Type type, Uri uri) {
            BackgroundItemFilter.Builder itemBuilder = new BackgroundItemFilter.Builder(this, type, uri);
            landscapeItems.add(itemBuilder);
            return itemBuilder;
        }

        /**
         * Fails when the id is null or empty or when either orientation has no items, then builds
         * the items in the order they were added; an exception from an item builder's build
         * propagates and no filter is returned.
         */
        public BackgroundFilter build() throws NullPointerException, IllegalArgumentException {
            if (TextUtils.isEmpty(id)) {
                throw new IllegalArgumentException(TAG + "Builder : mId is empty");
            }

            if (portraitItems.isEmpty() || landscapeItems.isEmpty()) {
                throw new IllegalArgumentException(TAG + "Builder : Item list is empty");
            }

            List<BackgroundItemFilter> portraitItemFilters = new ArrayList<>();
            for (BackgroundItemFilter.Builder builder : portraitItems) {
                portraitItemFilters.add(builder.build());
            }

            List<BackgroundItemFilter> landscapeItemFilters = new ArrayList<>();
            for (BackgroundItemFilter.Builder builder : landscapeItems) {
                landscapeItemFilters.add(builder.build());
            }

            return new BackgroundFilter(id, portraitItemFilters, landscapeItemFilters);
        }
    }

    /**
     * Holds the filter only weakly, so this control does not keep it alive and setEnabled and
     * setVisible do nothing once it is collected; the group controls are held strongly and must be
     * group filter controls or the constructor's casts fail.
     */
    public static class BackgroundFilterControl implements IFilterControl {
        private WeakReference<BackgroundFilter> filter;
        private BackgroundGroupFilter.GroupFilterControl portraitControl;
        private BackgroundGroupFilter.GroupFilterControl landscapeControl;

        private BackgroundFilterControl(BackgroundFilter filter, IFilterControl portraitControl, IFilterControl landscapeControl) {
            this.filter = new WeakReference<>(filter);
            this.portraitControl = (BackgroundGroupFilter.GroupFilterControl) portraitControl;
            this.landscapeControl = (BackgroundGroupFilter.GroupFilterControl) landscapeControl;
        }

        @Override
        public void setEnabled(boolean enabled) {
            BackgroundFilter backgroundFilter = filter.get();
            if (backgroundFilter != null) {
                backgroundFilter.setEnabled(enabled);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            BackgroundFilter backgroundFilter = filter.get();
            if (backgroundFilter != null) {
                backgroundFilter.setVisible(visible);
            }
        }

        /**
         * Starts the item animations of both orientations.
         *
         * @param repeatCount number of animation repeats.
         * @param startTimeUs animation start time.
         */
        public void startAnimation(int repeatCount, long startTimeUs) {
            // Both groups are started, not only the active one, so the group that update enables
            // after an orientation change already has the same pending start.
            portraitControl.startAnimation(repeatCount, startTimeUs);
            landscapeControl.startAnimation(repeatCount, startTimeUs);
        }

        /**
         * Resets the item animations of both orientations.
         */
        public void reset() {
            portraitControl.reset();
            landscapeControl.reset();
        }

        /**
         * Sets listener for background animation end.
         *
         * @param l listener.
         */
        public void setFinishListener(OnAnimationFinishListener l) {
            // The same listener goes to both groups, and each group reports its own finish, so it
            // can be called once from each group.
            portraitControl.setFinishListener(l);
            landscapeControl.setFinishListener(l);
        }
    }

    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }
    /**
     * Orientation applied by the last setOrientation call; it starts as PORTRAIT until the first
     * update measures a frame.
     */
    private Orientation orientation;

    private BackgroundFilterControl control;

    private BackgroundFilter(@NonNull String id,
                             @NonNull List<BackgroundItemFilter> portrait,
                             @NonNull List<BackgroundItemFilter> landscape) {
        super(TAG+"$"+id);

        this.orientation = Orientation.PORTRAIT; // default

        // One group filter per orientation holds that orientation's items.
        BackgroundGroupFilter portraitGroup = new BackgroundGroupFilter(id + Orientation.PORTRAIT, portrait);
        // Group ids append the enum name, so id "bg" gives "bgPORTRAIT" and "bgLANDSCAPE".
        BackgroundGroupFilter landscapeGroup = new BackgroundGroupFilter(id + Orientation.LANDSCAPE, landscape);
        addChild(portraitGroup);
        addChild(landscapeGroup);
        // The control must exist before setOrientation below, because setOrientation reaches the
        // groups only through it.
        this.control = new BackgroundFilterControl(this, portraitGroup.getFilterControl(),
                landscapeGroup.getFilterControl());

        setOrientation(orientation);
    }

    /**
     * Exactly one group is enabled at a time; because update calls this every frame, enabling a
     * group through its own control is overwritten on the next frame.
     */
    private void setOrientation(Orientation orientationType) {
        if (orientationType == Orientation.PORTRAIT) {
            control.portraitControl.setEnabled(true);
            control.landscapeControl.setEnabled(false);
        } else {
            control.portraitControl.setEnabled(false);
            control.landscapeControl.setEnabled(true);
        }
        orientation = orientationType;
    }

    /**
     * Reports the active group's duration, which is its longest item animation, or 0 if that group
     * has been collected.
     */
    private long getAnimationDurationMs() {
        if (orientation == Orientation.PORTRAIT) {
            return control.portraitControl.getDuration();
        } else {
            return control.landscapeControl.getDuration();
        }
    }

    @Override
    protected IFilterControl getFilterControl() {
        return control;
    }

    @RenderEngine.RenderThread
    @Override
    protected void initialize(FrameBuffer currentFb) {
        initializeChildren(currentFb);
    }

    @RenderEngine.RenderThread
    @Override
    protected void onResizeEvent(int width, int height) {
        resizeChildren(width, height);
    }

    @RenderEngine.RenderThread
    @Override
    protected void release() {
        // setOrientation and getAnimationDurationMs dereference control, so update must not run
        // after release.
        control = null;
        releaseChildren();
    }

    @RenderEngine.RenderThread
    @Override
    protected void render(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        // Blending is enabled only around the children and disabled afterwards so the state does
        // not carry into later drawing.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        renderChildren(currentFb, elapsedTimeUs, presentationTimeUs);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @RenderEngine.RenderThread
    @Override
    protected void update(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        // Width must strictly exceed height for LANDSCAPE: 1920x1080 gives LANDSCAPE while
        // 1080x1080 and 1080x1920 give PORTRAIT; the switch happens before the children update so
        // this frame already uses the right group.
        setOrientation(currentFb.getWidth() > currentFb.getHeight() ? Orientation.LANDSCAPE : Orientation.PORTRAIT);
        updateChildren(currentFb, elapsedTimeUs, presentationTimeUs);
    }
}
