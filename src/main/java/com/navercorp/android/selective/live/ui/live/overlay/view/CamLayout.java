/*
 * Sizes and places a camera layout view so that it covers the screen at a 9:16 aspect ratio (16:9
 * in landscape). It publishes each new size through the shared LayoutSizeModel and then posts
 * event 2005401868 on the MessageBus. Construction inflates four guide lines and registers the
 * view on the bus, and release() undoes that registration. A later setViewModel call ties the
 * guide lines' visibility to the view model. Orientation changes and setResetSize both recompute
 * the size through refreshSize, which uses the cached parent size and screenOrientation. Touch
 * events are forwarded to the bus rather than handled here.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.navercorp.android.selective.common.tools.extension.ViewExtensionKt;
import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.model.live.overlay.core.LayoutSizeModel;
import com.navercorp.android.selective.live.model.live.overlay.model.LayoutSize;
import com.navercorp.android.selective.live.model.live.overlay.model.ResizableInfo;
import com.navercorp.android.selective.live.model.live.overlay.model.ResizablePointInfo;
import com.navercorp.android.selective.live.model.live.overlay.view.model.CameraLayoutSize;
import com.navercorp.android.selective.live.ui.live.overlay.OverlayModule;
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayViewModel;
import com.navercorp.android.selective.live.ui.live.overlay.util.CamLayoutUtil;
import com.navercorp.android.selective.live.ui.live.overlay.util.DeviceInfoUtil;
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel;

import kr.seldedor.libs.messagebus.MessageBus;
import kr.seldedor.libs.messagebus.SubscribeOptions;

public class CamLayout extends ConstraintLayout implements IMessageBusModel {
    private static final String TAG = "CamLayout";

    public static final int MESSAGE_WHAT_CAM_LAYOUT_DRAW_ROTATION_HORIZONTAL_GUIDE_LINE = 2005532673;
    public static final int MESSAGE_WHAT_CAM_LAYOUT_DRAW_ROTATION_VERTICAL_GUIDE_LINE = 2005532674;
    public static final int MESSAGE_WHAT_CAM_LAYOUT_DEBUG_POINT = 2005532675;
    public static final int MESSAGE_WHAT_CAM_LAYOUT_DEBUG_POINT_4POINTS = 2005532676;
    public static final int MESSAGE_WHAT_CAM_LAYOUT_DEBUG_POINT_UNROTATED = 2005532677;

    /**
     * FIT_RATIO is 0.5625. MIN_RATIO and MAX_RATIO bracket it closely, so any screen ratio
     * strictly between 0.562 and 0.563 counts as already 9:16.
     */
    private static final float FIT_RATIO = (float) 9 / 16;
    private static final float MAX_RATIO = 0.563F;
    private static final float MIN_RATIO = 0.562F;

    /**
     * When true, refreshSize takes its size from CamLayoutUtil.computeCamLayoutSize instead of
     * fitting to the cached parent size.
     */
    private boolean useCamRatioMaintainMode = false;

    /**
     * -1 means not cached yet. refreshSize then fills parentWidth with the screen's short side and
     * parentHeight with its long side, whatever the orientation.
     */
    private int parentWidth = -1;
    private int parentHeight = -1;
    /**
     * Kept in step with the configuration so onConfigurationChanged can tell a real orientation
     * change from any other config change.
     */
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

    private LayoutSizeModel layoutSizeModel;

    private View horizontalCenterGuideLine;
    private View verticalCenterGuideLine;
    private View rotationHorizontalGuideLine;
    private View rotationVerticalGuideLine;

    public CamLayout(@NonNull Context context) {
        super(context);
        layoutSizeModel = OverlayModule.INSTANCE.getLayoutSizeModel();
        initView();
    }

    public CamLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutSizeModel = OverlayModule.INSTANCE.getLayoutSizeModel();
        initView();
    }

    public CamLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutSizeModel = OverlayModule.INSTANCE.getLayoutSizeModel();
        initView();
    }

    private void initView() {
        // A ViewGroup skips its own drawing by default, and this turns that drawing back on.
        setWillNotDraw(false);

        LayoutInflater.from(getContext()).inflate(R.layout.view_cam_layout, this, true);

        this.horizontalCenterGuideLine = this.findViewById(R.id.horizontal_center_guide_line);
        this.verticalCenterGuideLine = this.findViewById(R.id.vertical_center_guide_line);
        this.rotationHorizontalGuideLine = this.findViewById(R.id.rotation_horizontal_guide_line);
        this.rotationVerticalGuideLine = this.findViewById(R.id.rotation_vertical_guide_line);

        screenOrientation = getContext().getResources().getConfiguration().orientation;

        setClickable(true);

        // Registers the subscriber methods on the bus. Pair it with release() so the bus stops
        // delivering to this view.
        MessageBus.getInstance().attachComponent(this);
    }

    /**
     * Must be called once the fragment's view exists, because getViewLifecycleOwner throws
     * otherwise. Each observer stops when that view is destroyed.
     */
    public void setViewModel(Fragment fragment, OverlayViewModel overlayViewModel) {
        overlayViewModel
                .getVisibleGuideLineHorizontalCenter()
                .observe(fragment.getViewLifecycleOwner(),
                        (aBoolean) -> {
                            ViewExtensionKt.setVisibilityTrueVisible(horizontalCenterGuideLine, aBoolean);
                        });

        overlayViewModel
                .getVisibleGuideLineVerticalCenter()
                .observe(fragment.getViewLifecycleOwner(),
                        (aBoolean) -> {
                            ViewExtensionKt.setVisibilityTrueVisible(verticalCenterGuideLine, aBoolean);
                        });

        overlayViewModel
                .getVisibleGuideLineRotationHorizontal()
                .observe(fragment.getViewLifecycleOwner(),
                        (aBoolean) -> {
                            ViewExtensionKt.setVisibilityTrueVisible(rotationHorizontalGuideLine, aBoolean);
                        });

        overlayViewModel
                .getVisibleGuideLineRotationVertical()
                .observe(fragment.getViewLifecycleOwner(),
                        (aBoolean) -> {
                            ViewExtensionKt.setVisibilityTrueVisible(rotationVerticalGuideLine, aBoolean);
                        });
    }

    /**
     * Both branches write the new layout params and translation, store a LayoutSize holding the
     * new and old sizes and orientations, then post 2005401868. The fitting branch may instead
     * return without changing anything.
     */
    private void refreshSize(final int oldOrientation, final int orientation) {
        int screenWidth = DeviceInfoUtil.getAppScreenWidth();
        int screenHeight = DeviceInfoUtil.getAppScreenHeight();

        if (useCamRatioMaintainMode) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) getLayoutParams();

            int oldWidth = lp.width;
            int oldHeight = lp.height;

            CameraLayoutSize cameraLayoutSize = CamLayoutUtil.computeCamLayoutSize();

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = cameraLayoutSize.getShortAxis();
                lp.height = cameraLayoutSize.getLongAxis();
            } else {
                lp.width = cameraLayoutSize.getLongAxis();
                lp.height = cameraLayoutSize.getShortAxis();
            }

            // Centres the view on the screen. The translation is positive when the view is smaller
            // than the screen and negative when it overflows.
            setTranslationX((screenWidth - lp.width) / 2f);
            setTranslationY((screenHeight - lp.height) / 2f);
            setLayoutParams(lp);

            final LayoutSize layoutSize = new LayoutSize(lp.width, lp.height, oldWidth, oldHeight, 0.0f, 0.0f, orientation, oldOrientation);
            layoutSizeModel.setLayoutSize(layoutSize);
            sendEmptyMessage(2005401868);
        } else {
            // The context must be an Activity here, or the cast throws.
            DeviceInfoUtil.updateWithoutMessage((Activity) getContext());

            if (parentWidth == -1) {
                parentWidth = Math.min(screenWidth, screenHeight);
            }

            if (parentHeight == -1) {
                parentHeight = Math.max(screenWidth, screenHeight);
            }

            float width;
            float height;

            float transX = 0;
            float transY = 0;

            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait example: a 1080x2400 screen gives 0.45, at or below MIN_RATIO, so the
                // view becomes 1350x2400 and transX = -(1350-1080)/2 = -135, cropping equally left
                // and right.
                float ratio = (float) screenWidth / (float) screenHeight;

                if (ratio <= MIN_RATIO) {
                    width = (float) parentHeight * FIT_RATIO;
                    height = parentHeight;

                    transX = (width - parentWidth) / 2f * -1f;
                } else if (ratio >= MAX_RATIO) {
                    // Example: a 1600x2000 screen gives 0.8, so height = 1600/0.5625 ≈ 2844 and
                    // transY ≈ -422, cropping top and bottom.
                    width = parentWidth;
                    height = (float) parentWidth / FIT_RATIO;

                    transY = (height - parentHeight) / 2f * -1f;
                } else {
                    // Ratio already fits: use the full screen size without translation
                    if (parentWidth == screenWidth && parentHeight == screenHeight) {
                        // Runs only when the cached size equals the current screen. Otherwise the
                        // early return below leaves the view untouched.
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                        int oldWidth = lp.width;
                        int oldHeight = lp.height;

                        lp.width = screenWidth;
                        lp.height = screenHeight;

                        setTranslationX(0f);
                        setTranslationY(0f);
                        setLayoutParams(lp);

                        final LayoutSize layoutSize = new LayoutSize(screenWidth, screenHeight, oldWidth, oldHeight, 0.0f, 0.0f, orientation, oldOrientation);
                        layoutSizeModel.setLayoutSize(layoutSize);
                        sendEmptyMessage(2005401868);
                    }
                    return;
                }
            } else {
                // In landscape the ratio is height over width, and parentWidth still holds the
                // short side. For a 2400x1080 screen this gives 0.45, a 2400x1350 view and transY
                // = -135.
                float ratio = (float) screenHeight / (float) screenWidth;

                if (ratio <= MIN_RATIO) {
                    width = parentHeight;
                    height = (float) parentHeight * FIT_RATIO;

                    transY = (height - parentWidth) / 2f * -1f;
                } else if (ratio >= MAX_RATIO) {
                    // Example: a 2000x1600 screen gives 0.8, so width = 1600/0.5625 ≈ 2844 and
                    // transX ≈ -422.
                    width = (float) parentWidth / FIT_RATIO;
                    height = parentWidth;

                    transX = (width - parentHeight) / 2f * -1f;
                } else {
                    // Ratio already fits: use the full screen size without translation
                    if (parentWidth == screenHeight && parentHeight == screenWidth) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                        int oldWidth = lp.width;
                        int oldHeight = lp.height;

                        lp.width = screenWidth;
                        lp.height = screenHeight;

                        setTranslationX(0f);
                        setTranslationY(0f);
                        setLayoutParams(lp);

                        final LayoutSize layoutSize = new LayoutSize(screenWidth, screenHeight, oldWidth, oldHeight, 0.0f, 0.0f, orientation, oldOrientation);
                        layoutSizeModel.setLayoutSize(layoutSize);
                        sendEmptyMessage(2005401868);
                    }
                    return;
                }
            }

            // Guards against a zero or negative cached size, which would otherwise produce an
            // empty view.
            if (width > 0 && height > 0) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                int oldWidth = lp.width;
                int oldHeight = lp.height;

                // The float sizes are truncated, so the stored LayoutSize carries these integer
                // values along with the unrounded translations.
                lp.width = (int) width;
                lp.height = (int) height;

                setTranslationX(transX);
                setTranslationY(transY);
                setLayoutParams(lp);

                final LayoutSize layoutSize = new LayoutSize(lp.width, lp.height, oldWidth, oldHeight, transX, transY, orientation, oldOrientation);
                layoutSizeModel.setLayoutSize(layoutSize);
                sendEmptyMessage(2005401868);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        // Read before the overwrite below so that the LayoutSize records the orientation it is
        // leaving.
        int oldOrientation = screenOrientation;

        // Other configuration changes, such as locale, do not resize the view.
        if (screenOrientation != newConfig.orientation) {
            screenOrientation = newConfig.orientation;

            refreshSize(oldOrientation, newConfig.orientation);
        }

        super.onConfigurationChanged(newConfig);
    }

    @SubscribeOptions(events = {MESSAGE_WHAT_CAM_LAYOUT_DRAW_ROTATION_HORIZONTAL_GUIDE_LINE})
    public void drawRotationHorizontalGuideLine(ResizableInfo resizableInfo) {
        ResizablePointInfo resizablePointInfo = resizableInfo.getResizablePointInfo();
        // Moves the horizontal rotation guide line to the pivot's y coordinate. The line starts
        // from its laid-out position.
        rotationHorizontalGuideLine.setTranslationY(resizablePointInfo.getPivot().y);
    }

    @SubscribeOptions(events = {MESSAGE_WHAT_CAM_LAYOUT_DRAW_ROTATION_VERTICAL_GUIDE_LINE})
    public void drawRotationVerticalGuideLine(ResizableInfo resizableInfo) {
        ResizablePointInfo resizablePointInfo = resizableInfo.getResizablePointInfo();
        // Moves the vertical rotation guide line to the pivot's x coordinate.
        rotationVerticalGuideLine.setTranslationX(resizablePointInfo.getPivot().x);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event goes to the bus under id 2005401775, and super is never called, so child
        // views receive no touches through normal dispatch.
        sendMessage(2005401775, event);

        // Returning false on a down event means the parent does not make this view the target for
        // the rest of that gesture.
        return false;
    }

    public void release() {
        // After this call the rotation guide-line events no longer reach this view.
        MessageBus.getInstance().detachComponent(this);
    }

    public void setResetSize(Point fitSize) {
        // Forget the cached parent size and recompute when the given size differs from it
        if (fitSize != null && (fitSize.x != parentWidth || fitSize.y != parentHeight)) {
            // fitSize is used only for this comparison. The new cache is rebuilt from the screen
            // size inside refreshSize.
            parentWidth = -1;
            parentHeight = -1;
            int orientation = getResources().getConfiguration().orientation;
            // Passes the current orientation as both old and new, because the orientation has not
            // changed and only the size is being reset.
            this.refreshSize(orientation, orientation);
        }
    }
}
