/*
 * An overlay item view that sizes itself from a child content size, a scale and margins set by its
 * kind. It places itself by translation and rotation, and once activated it handles its own
 * one-finger drag and two-finger pinch and rotate. Subclasses change it through the overridable
 * hooks: kind, rotation, margins, size bounds and the resize callbacks. Size changes go through
 * applyScale, and most position changes end in onMoved, which posts a ResizableInfo, optional
 * rotation guide messages and the asset update. The close and play/pause buttons' visibility is
 * derived through MediatorLiveData from activated, isTouchMove and hideCloseButtonWhenMinSize.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.lifecycle.MediatorLiveData;

import com.navercorp.android.selective.common.model.NonNullMutableLiveData;
import com.navercorp.android.selective.live.model.live.overlay.model.LayoutSize;
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel;
import com.navercorp.android.selective.live.model.live.overlay.model.ResizableInfo;
import com.navercorp.android.selective.live.model.live.overlay.model.ResizablePointInfo;
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterRect;
import com.navercorp.android.selective.live.model.live.overlay.view.state.ResizeMode;
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants;
import com.navercorp.android.selective.live.ui.live.overlay.util.DeviceInfoUtil;
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil;
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel;

/**
 * An overlay item (image, GIF, video, text) on the camera layout that the broadcaster moves,
 * pinches and rotates. The child content has a size (setResizableChildSize) and a scale; the
 * layout is the scaled child plus the inside margin and padding on each side. Its position is its
 * translation in the overlay layout.
 * <p>
 * Gesture modes: 0 inactive, 1 ready, 2 moving (one finger) or pinching (two), 3 resizing by a
 * handle.
 */
public class ResizableLayout extends FrameLayout implements IMessageBusModel {

    /**
     * Degrees either side of 0/180/360 or 90/270 within which drawRotationGuideLine shows a
     * horizontal or vertical guide.
     */
    private static final float ROTATION_GUIDE_TOLERANCE = 3f;

    /**
     * Set by processJustPressed and cleared by setGestureMode(0). onTouchEvent handles gestures
     * only while it is true.
     */
    public final NonNullMutableLiveData<Boolean> activated = new NonNullMutableLiveData<>(false, null);
    /**
     * Set by fitFullScreen or setResizeScale(fit = true). Cleared by any drag or pinch.
     */
    public final NonNullMutableLiveData<Boolean> fitted = new NonNullMutableLiveData<>(false, null);
    /**
     * True while a drag or pinch is in progress. Both button visibilities turn false while it
     * holds.
     */
    public final NonNullMutableLiveData<Boolean> isTouchMove = new NonNullMutableLiveData<>(false, null);
    /**
     * True while the child is at its minimum size and hideCloseButtonWhenMinSize() asks to hide
     * the close button then.
     */
    public final NonNullMutableLiveData<Boolean> hideCloseButtonWhenMinSize = new NonNullMutableLiveData<>(false, null);
    /**
     * Recomputed from activated, isTouchMove and hideCloseButtonWhenMinSize whenever any of them
     * changes.
     */
    public final MediatorLiveData<Boolean> closeButtonVisible = new MediatorLiveData<>();
    public final MediatorLiveData<Boolean> playPauseButtonVisible = new MediatorLiveData<>();

    /**
     * Exposed both directly and through get/setExternalTouchEvent. This class does not read it
     * otherwise.
     */
    public boolean enableExternalTouchEvents = false;

    /**
     * This class sets 0, 1 and 2 itself. 3 arrives only through setGestureMode. While it holds,
     * down and up keep it, and single-finger moves are ignored.
     */
    private int gestureMode = 0;
    private ResizeMode resizeMode = ResizeMode.NORMAL;

    /**
     * Both are 0 until setResizableChildSize. initViewSize, setResizeScale and pinch do no scaling
     * while either is 0.
     */
    private int childWidth = 0;
    private int childHeight = 0;
    /**
     * initLayoutParameters without a scale stores -1, which makes initViewSize compute a default.
     */
    private float scale = 1f;

    /**
     * Surface-to-overlay ratios. getOverlayWidthRatio and getOverlayHeightRatio turn them into a
     * stretch on one axis.
     */
    private float surfaceByOverlayWidthRatio = 1f;
    private float surfaceByOverlayHeightRatio = 1f;

    private LiveAssetModel liveAsset;
    private LayoutSize previewLayoutSize;
    private Runnable onCloseButtonClickListener;

    // touch state
    private float lastX, lastY;
    /**
     * Raw screen coordinates. last* is the previous processed point, and down* is the start of the
     * drag, used for the slop test.
     */
    private float downX, downY;
    /**
     * Finger distance in pixels and finger angle in degrees from the previous pinch event.
     */
    private float lastSpan, lastAngle;
    private boolean isMultiTouch = false;
    private boolean isMoved = false;
    /**
     * True only while this view's own dispatchTouchEvent runs. angle() reads it.
     */
    private boolean dispatching = false;

    public ResizableLayout(Context context) {
        super(context);
        initResizableLayout();
    }

    public ResizableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResizableLayout();
    }

    public ResizableLayout(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResizableLayout();
    }

    private void initResizableLayout() {
        // Lets child views draw outside this layout's bounds.
        setClipChildren(false);
        // Seeded first, so each mediator has a value before any source changes.
        closeButtonVisible.setValue(checkCloseButtonVisible());
        closeButtonVisible.addSource(activated, it -> closeButtonVisible.setValue(checkCloseButtonVisible()));
        closeButtonVisible.addSource(isTouchMove, it -> closeButtonVisible.setValue(checkCloseButtonVisible()));
        closeButtonVisible.addSource(hideCloseButtonWhenMinSize, it -> closeButtonVisible.setValue(checkCloseButtonVisible()));
        playPauseButtonVisible.setValue(checkPlayPauseButtonVisible());
        playPauseButtonVisible.addSource(activated, it -> playPauseButtonVisible.setValue(checkPlayPauseButtonVisible()));
        playPauseButtonVisible.addSource(isTouchMove, it -> playPauseButtonVisible.setValue(checkPlayPauseButtonVisible()));
    }

    public boolean checkCloseButtonVisible() {
        return Boolean.TRUE.equals(activated.getValue())
                && !Boolean.TRUE.equals(isTouchMove.getValue())
                && !Boolean.TRUE.equals(hideCloseButtonWhenMinSize.getValue());
    }

    public boolean checkPlayPauseButtonVisible() {
        return Boolean.TRUE.equals(activated.getValue()) && !Boolean.TRUE.equals(isTouchMove.getValue());
    }

    // ---- what a kind of overlay decides

    public int getOverlayType() {
        return 0;
    }

    public boolean useRotation() {
        return false;
    }

    public boolean useDefaultScreenWidth() {
        return false;
    }

    public boolean hideCloseButtonWhenMinSize() {
        return false;
    }

    public boolean getUseAndroidChildView() {
        return false;
    }

    public float getInsideMarginDp() {
        return 0f;
    }

    public float getInsidePaddingDp() {
        return 0f;
    }

    public float getMinPixelSize() {
        // 70 dp at the system density, for example 140 px at density 2.
        return DisplayUnitUtil.convertDpToPxFloat(70f);
    }

    public float getMaxPixelSize() {
        // Twice the longer screen side, which is the pinch's upper bound.
        return Math.max(DeviceInfoUtil.getAppScreenWidth(), DeviceInfoUtil.getAppScreenHeight()) * 2f;
    }

    public float getDefaultPortraitScreenWidth() {
        return Math.min(DeviceInfoUtil.getAppScreenWidth(), DeviceInfoUtil.getAppScreenHeight());
    }

    public float getDefaultLandscapeScreenWidth(float currentScreenWidth) {
        return currentScreenWidth;
    }

    // ---- margins and sizes

    public float getInsideMargin() {
        // Margins are in dp and converted by the system density on each call.
        return DisplayUnitUtil.convertDpToPxFloat(getInsideMarginDp());
    }

    public float getInsidePadding() {
        return DisplayUnitUtil.convertDpToPxFloat(getInsidePaddingDp());
    }

    public float getLeftMargin() {
        // Right and bottom margins equal left and top, so the total is twice this. For example, a
        // 10 dp margin and a 4 dp padding at density 2 give 28 px per side and 56 px in total.
        return getInsideMargin() + getInsidePadding();
    }

    public float getTopMargin() {
        return getInsideMargin() + getInsidePadding();
    }

    public float getWidthMargin() {
        return getLeftMargin() * 2f;
    }

    public float getHeightMargin() {
        return getTopMargin() * 2f;
    }

    public float getChildWidthSize() {
        return childWidth;
    }

    public float getChildHeightSize() {
        return childHeight;
    }

    public void setResizableChildSize(int width, int height) {
        childWidth = width;
        childHeight = height;
    }

    public int getResizableWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Uses the laid-out size once layout params exist. Before then it computes the value
        // applyScale would set.
        return params != null ? params.width : Math.round(childWidth * scale * getOverlayWidthRatio() + getWidthMargin());
    }

    public int getResizableHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params != null ? params.height : Math.round(childHeight * scale * getOverlayHeightRatio() + getHeightMargin());
    }

    /**
     * In portrait the surface ratio stretches the height, in landscape the width (as the overlay
     * managers size a new item).
     */
    private float getOverlayWidthRatio() {
        // Only landscape stretches width. For example, ratios of 1.2 (width) and 1.0 (height) give
        // a width factor of 1.2. A zero ratio falls back to 1 rather than divide by zero.
        if (isPortrait() || surfaceByOverlayHeightRatio == 0f) return 1f;
        return surfaceByOverlayWidthRatio / surfaceByOverlayHeightRatio;
    }

    private float getOverlayHeightRatio() {
        if (!isPortrait() || surfaceByOverlayWidthRatio == 0f) return 1f;
        return surfaceByOverlayHeightRatio / surfaceByOverlayWidthRatio;
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public float getScale() {
        return scale;
    }

    public void initScale(float scale) {
        this.scale = scale;
    }

    public LayoutSize getPreviewLayoutSize() {
        return previewLayoutSize;
    }

    public void setPreviewLayoutSize(LayoutSize previewLayoutSize) {
        this.previewLayoutSize = previewLayoutSize;
    }

    public LiveAssetModel getLiveAsset() {
        return liveAsset;
    }

    public void setLiveAsset(LiveAssetModel liveAsset) {
        this.liveAsset = liveAsset;
    }

    public boolean isLiveAssetInitialized() {
        return liveAsset != null;
    }

    public ResizeMode getResizeMode() {
        return resizeMode;
    }

    // ---- placing

    /**
     * Sizes the layout from the child size and scale. A scale of zero or less takes the default:
     * the longer side of the child at the default media size, at least the minimum pixel size.
     */
    public void initViewSize() {
        // For example, a 400x800 child is taller, so the default is the dp default height in px
        // divided by 800. With a minimum of 140 px the lower bound is max(0.35, 0.175) = 0.35.
        // With a zero side the scale is left as it is.
        if (scale <= 0f && childWidth > 0 && childHeight > 0) {
            float defaultScale = childHeight > childWidth
                    ? DisplayUnitUtil.convertDpToPxFloat(OverlayConstants.DEFAULT_SHOPPING_LIVE_MEDIA_HEIGHT) / childHeight
                    : DisplayUnitUtil.convertDpToPxFloat(OverlayConstants.DEFAULT_SHOPPING_LIVE_MEDIA_WIDTH) / childWidth;
            float minScale = Math.max(getMinPixelSize() / childWidth, getMinPixelSize() / childHeight);
            scale = Math.max(defaultScale, minScale);
        }
        applyScale();
    }

    /**
     * Sizes the layout for a child of the given size.
     */
    public void initViewSize(int childWidthSize, int childHeightSize) {
        setResizableChildSize(childWidthSize, childHeightSize);
        initViewSize();
    }

    public void initLayoutParameters(float x, float y, float surfaceByOverlayWidthRatio,
                                     float surfaceByOverlayHeightRatio, boolean activate) {
        initLayoutParameters(x, y, surfaceByOverlayWidthRatio, surfaceByOverlayHeightRatio, activate, -1f);
    }

    public void initLayoutParameters(float x, float y, float surfaceByOverlayWidthRatio,
                                     float surfaceByOverlayHeightRatio, boolean activate, float scale) {
        this.surfaceByOverlayWidthRatio = surfaceByOverlayWidthRatio;
        this.surfaceByOverlayHeightRatio = surfaceByOverlayHeightRatio;
        // The -1 from the shorter overload makes initViewSize choose the default scale.
        this.scale = scale;
        initViewSize();
        setTranslationX(x);
        setTranslationY(y);
        // The pivot is set after sizing, so rotation turns about the new centre.
        initPivot();
        if (activate) {
            // Activation comes after placing, so the messages it sends describe the final
            // placement.
            processJustPressed(false);
        }
    }

    /**
     * Sets the layout size for the current scale; the child is resized (an Android child view) or
     * scaled (a projected child).
     */
    public void applyScale() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // 0 when no params exist yet. These values are passed as the old size to
        // onAndroidViewChanged.
        int oldWidth = params != null ? params.width : 0;
        int oldHeight = params != null ? params.height : 0;
        // For example, a 200x100 child at scale 1.5 in portrait, with ratios of 1 (width) and 1.2
        // (height), gives 300 plus margins by 180 plus margins.
        int width = Math.round(childWidth * scale * getOverlayWidthRatio() + getWidthMargin());
        int height = Math.round(childHeight * scale * getOverlayHeightRatio() + getHeightMargin());
        if (params == null) {
            params = new FrameLayout.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
        // Re-centres the pivot after each size change, so rotation stays about the middle.
        initPivot();
        if (getUseAndroidChildView()) {
            onAndroidViewChanged(width, height, oldWidth, oldHeight);
        } else {
            onResized(scale);
        }
        float minSize = Math.min(childWidth * scale, childHeight * scale);
        // The 0.5 px allowance absorbs float rounding: a 140.3 px side still counts as the 140 px
        // minimum.
        hideCloseButtonWhenMinSize.setValue(hideCloseButtonWhenMinSize() && minSize <= getMinPixelSize() + 0.5f);
    }

    public void initPivot() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) return;
        setPivotX(params.width / 2f);
        setPivotY(params.height / 2f);
    }

    /**
     * Turns the item back to the rotation its asset keeps, around its centre.
     */
    public void restoreResizableState(LiveAssetModel liveAssetModel) {
        initPivot();
        setRotation(liveAssetModel.rotation);
    }

    public void moveTo(float x, float y, boolean notifySizeChanged, boolean updateAsset, boolean drawGuideLine) {
        setTranslationX(x);
        setTranslationY(y);
        onMoved(notifySizeChanged, updateAsset, drawGuideLine, false);
    }

    public void rotate(float angle) {
        rotate(angle, true, true, false);
    }

    public void rotate(float angle, boolean notifySizeChanged, boolean updateAsset, boolean drawGuideLine) {
        setRotation(angle);
        onMoved(notifySizeChanged, updateAsset, drawGuideLine, true);
    }

    /**
     * The overlay layout changed size with the same orientation: position and scale follow the
     * layout width (and the position the height), and the surface ratios are the new ones.
     */
    public void resize(int oldWidth, int oldHeight, int newWidth, int newHeight,
                       float surfaceByOverlayWidthRatio, float surfaceByOverlayHeightRatio, FilterRect rect) {
        // A zero old size cannot form a ratio, so nothing changes.
        if (oldWidth == 0 || oldHeight == 0) return;
        float ratioX = (float) newWidth / oldWidth;
        float ratioY = (float) newHeight / oldHeight;
        float oldScale = scale;
        this.surfaceByOverlayWidthRatio = surfaceByOverlayWidthRatio;
        this.surfaceByOverlayHeightRatio = surfaceByOverlayHeightRatio;
        // Scale follows the width ratio only, while each axis scales its own translation. For
        // example, shrinking 1000x2000 to 500x1000 halves the scale and moves (200, 400) to (100,
        // 200).
        scale = scale * ratioX;
        setTranslationX(getTranslationX() * ratioX);
        setTranslationY(getTranslationY() * ratioY);
        applyScale();
        onOverlayResized(oldScale, scale);
        onMoved(true, true, false, false);
    }

    /**
     * Fits the child into width x height at the given aspect ratio (width / height), centred in it
     * after the translation (tranX, tranY).
     */
    public void setResizeScale(boolean fit, float width, float height, float tranX, float tranY,
                               float aspectRatio, ResizeMode mode) {
        if (childWidth == 0 || childHeight == 0 || aspectRatio <= 0f) return;
        float contentWidth;
        float contentHeight;
        // A wider box is limited by its height. For example, a 1000x500 box with aspect 1.0 gives
        // 2 > 1, so the content is 500x500 and sits 250 px in from the left.
        if (width / height > aspectRatio) {
            contentHeight = height;
            contentWidth = height * aspectRatio;
        } else {
            contentWidth = width;
            contentHeight = width / aspectRatio;
        }
        float oldScale = scale;
        // Inverts applyScale's width formula, so the scaled child width equals contentWidth.
        scale = contentWidth / (childWidth * getOverlayWidthRatio());
        resizeMode = mode;
        applyScale();
        onOverlayResized(oldScale, scale);
        setRotation(0f);
        // Subtracting the margins aligns the child itself, not the layout's margins, with the box.
        setTranslationX(tranX + (width - contentWidth) / 2f - getLeftMargin());
        setTranslationY(tranY + (height - contentHeight) / 2f - getTopMargin());
        fitted.setValue(fit);
        onMoved(true, true, false, false);
    }

    private void onMoved(boolean notifySizeChanged, boolean updateAsset, boolean drawGuideLine, boolean rotating) {
        if (notifySizeChanged) {
            // The size message is posted first, guide lines only when asked for, and the asset
            // update last.
            sendMessage(2005401867, makeResizableInfo(rotating));
        }
        if (drawGuideLine) {
            drawRotationGuideLine();
        }
        if (updateAsset) {
            updateLiveAssetModel();
        }
    }

    private void drawRotationGuideLine() {
        // Normalises to [0, 360). For example, -30 becomes 330, at 30 degrees from horizontal and
        // 60 from vertical, so the guides are cleared. 178 is 2 degrees from 180, so the
        // horizontal guide is drawn.
        float angle = ((getRotation() % 360f) + 360f) % 360f;
        float toHorizontal = Math.min(Math.abs(angle - 0f), Math.min(Math.abs(angle - 180f), Math.abs(angle - 360f)));
        float toVertical = Math.min(Math.abs(angle - 90f), Math.abs(angle - 270f));
        if (toHorizontal <= ROTATION_GUIDE_TOLERANCE) {
            sendMessage(CamLayout.MESSAGE_WHAT_CAM_LAYOUT_DRAW_ROTATION_HORIZONTAL_GUIDE_LINE, makeResizableInfo(true));
        } else if (toVertical <= ROTATION_GUIDE_TOLERANCE) {
            sendMessage(CamLayout.MESSAGE_WHAT_CAM_LAYOUT_DRAW_ROTATION_VERTICAL_GUIDE_LINE, makeResizableInfo(true));
        } else {
            sendEmptyMessage(OverlayConstants.Message.MESSAGE_WHAT_ALL_GUIDE_LINE_GONE);
        }
    }

    public ResizableInfo makeResizableInfo(boolean rotating) {
        int width = getResizableWidth();
        int height = getResizableHeight();
        // Right and bottom carry the left and top values because the margins are symmetric.
        return new ResizableInfo.Builder()
                .setView(this)
                .setScale(scale)
                .setX(getTranslationX())
                .setY(getTranslationY())
                .setWidth(width)
                .setHeight(height)
                .setInsideMargin(getInsideMargin())
                .setWidthMargin(getWidthMargin())
                .setHeightMargin(getHeightMargin())
                .setLeftMargin(getLeftMargin())
                .setRightMargin(getLeftMargin())
                .setTopMargin(getTopMargin())
                .setBottomMargin(getTopMargin())
                .setRotation(getRotation())
                .setRotating(rotating)
                .setResizablePointInfo(makeResizablePointInfo(width, height))
                .build();
    }

    private ResizablePointInfo makeResizablePointInfo(int width, int height) {
        float left = getTranslationX();
        float top = getTranslationY();
        // The box is the unrotated layout at its translation. Its corners are rotated about its
        // centre in the order left-top, right-top, left-bottom, right-bottom.
        RectF rect = new RectF(left, top, left + width, top + height);
        PointF pivot = new PointF(rect.centerX(), rect.centerY());
        float[] points = {rect.left, rect.top, rect.right, rect.top, rect.left, rect.bottom, rect.right, rect.bottom};
        Matrix matrix = new Matrix();
        matrix.setRotate(getRotation(), pivot.x, pivot.y);
        matrix.mapPoints(points);
        return new ResizablePointInfo(rect, pivot,
                new PointF(points[0], points[1]), new PointF(points[2], points[3]),
                new PointF(points[4], points[5]), new PointF(points[6], points[7]));
    }

    /**
     * Whether (x, y), in the parent's coordinates, falls inside the rotated layout.
     */
    public boolean isHitActualTouchableRect(float x, float y) {
        if (getVisibility() != VISIBLE) return false;
        Matrix inverse = new Matrix();
        // The view matrix includes translation and rotation about the pivot. If it cannot be
        // inverted, the point counts as outside.
        if (!getMatrix().invert(inverse)) return false;
        // Moves the point into this view's frame before the inverse removes the rotation, so the
        // test is against the unrotated rectangle.
        float[] point = {x - getLeft(), y - getTop()};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getResizableWidth() && point[1] >= 0 && point[1] <= getResizableHeight();
    }

    public boolean getExternalTouchEvent() {
        return enableExternalTouchEvents;
    }

    public void setExternalTouchEvent(boolean enable) {
        enableExternalTouchEvents = enable;
    }

    // ---- activation

    public int getGestureMode() {
        return gestureMode;
    }

    public void setGestureMode(int mode) {
        // The deactivation callback runs only when the view goes from active to inactive.
        boolean wasActivated = Boolean.TRUE.equals(activated.getValue());
        gestureMode = mode;
        if (mode == 0) {
            isTouchMove.setValue(false);
            if (wasActivated) {
                activated.setValue(false);
                onGestureDeactivated();
            }
        }
    }

    public void processJustPressed() {
        processJustPressed(false);
    }

    /**
     * Activates the item: gestures go to it, it comes to the front and the asset enters editing.
     */
    public void processJustPressed(boolean hintToForcePressed) {
        boolean wasActivated = Boolean.TRUE.equals(activated.getValue());
        // Mode 1 is set, and the front message sent, on every press. The activation callback runs
        // only on the first.
        gestureMode = 1;
        if (!wasActivated) {
            activated.setValue(true);
            onGestureActivated();
        }
        sendMessage(OverlayConstants.Message.MESSAGE_WHAT_BRING_TARGET_VIEW_TO_FRONT, this);
        if (liveAsset != null) {
            sendMessage(OverlayConstants.Message.MESSAGE_WHAT_ON_ACTIVATED, liveAsset);
        }
    }

    /**
     * A press that ends the activation (outside the item, or on it without a forced press).
     */
    public void onPreDeactivate(boolean hintToForcePressed, boolean isInternalHit) {
        // A forced press on the item itself keeps it active instead of ending the activation.
        if (hintToForcePressed && isInternalHit) {
            processJustPressed(true);
            return;
        }
        setGestureMode(0);
        updateLiveAssetModel();
        sendEmptyMessage(OverlayConstants.Message.MESSAGE_WHAT_ALL_GUIDE_LINE_GONE);
        sendEmptyMessage(OverlayConstants.Message.MESSAGE_WHAT_IMMEDIATE_DEFOCUS_ALL_VIEW);
    }

    public void onGestureActivated() {
    }

    public void onGestureDeactivated() {
    }

    public void onClickResizableLayoutActivated() {
    }

    public void onOverlayResized(float oldScale, float newScale) {
    }

    public void onResized(float scale) {
    }

    public void onAndroidViewChanged(int resizedWidth, int resizedHeight, int oldWidth, int oldHeight) {
    }

    public void fitFullScreen() {
        fitted.setValue(true);
    }

    public void shrinkScreen() {
        fitted.setValue(false);
    }

    public void setOnCloseButtonClickListener(Runnable listener) {
        onCloseButtonClickListener = listener;
    }

    /**
     * The close button's click: asks for the removal through the listener (the object's manager then takes it off).
     */
    public void performClickCloseButton() {
        Runnable listener = onCloseButtonClickListener;
        if (listener != null) {
            listener.run();
        }
    }

    /**
     * The layout's own close once its object is being taken off (TextResizableLayout.closeTextView): its close button
     * goes away. It asks for no removal, which is already under way, and keeps its active state, which the projector
     * reads when it removes the layout.
     */
    public void onCloseButtonClicked() {
        closeButtonVisible.setValue(false);
    }

    /**
     * Stores the item's place in its asset, the position as a fraction of the preview layout.
     */
    public void updateLiveAssetModel() {
        LiveAssetModel asset = liveAsset;
        if (asset == null) return;
        LayoutSize size = previewLayoutSize;
        // The position is stored as a fraction of the preview layout. For example, 270 px in a
        // 1080 px width gives 0.25. Without a preview size, or with a zero side, the asset's
        // stored value is kept.
        float locationX = size != null && size.getWidth() != 0 ? getTranslationX() / size.getWidth() : asset.locationX;
        float locationY = size != null && size.getHeight() != 0 ? getTranslationY() / size.getHeight() : asset.locationY;
        asset.setLocationInfo(locationX, locationY, scale, getRotation());
        asset.setSize(childWidth, childHeight);
        sendMessage(2004353184, asset);
    }

    // ---- gestures

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The flag marks events that arrive through this view's own dispatch, in its rotated
        // frame. finally resets it even if a child throws.
        dispatching = true;
        try {
            return super.dispatchTouchEvent(event);
        } finally {
            dispatching = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or inactive items fall back to default handling, so only an activated item
        // moves.
        if (!isEnabled() || !Boolean.TRUE.equals(activated.getValue())) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = event.getRawX();
                lastY = downY = event.getRawY();
                isMultiTouch = false;
                isMoved = false;
                // A handle resize (mode 3) keeps its mode across a new down.
                if (gestureMode != 3) gestureMode = 1;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    isMultiTouch = true;
                    lastSpan = span(event);
                    lastAngle = angle(event);
                    gestureMode = 2;
                    isTouchMove.setValue(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // While a handle resizes, moves are left to it.
                if (gestureMode == 3) return true;
                if (isMultiTouch && event.getPointerCount() >= 2) {
                    pinch(event);
                } else if (!isMultiTouch) {
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Nothing moves until the finger leaves the slop circle around the down point.
                    // The first move then jumps by the whole distance from the down point, because
                    // lastX still equals downX.
                    if (!isMoved && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) < slop) {
                        return true;
                    }
                    isMoved = true;
                    gestureMode = 2;
                    isTouchMove.setValue(true);
                    fitted.setValue(false);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    moveTo(getTranslationX() + dx, getTranslationY() + dy, true, false, false);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() <= 2) {
                    isMultiTouch = false;
                    // If pointer 0 lifted, pointer 1 remains, and the reverse. The drag is rebased
                    // on the remaining finger, and isMoved stops the lift counting as a tap.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = downX = event.getRawX() + (event.getX(remaining) - event.getX(0));
                    lastY = downY = event.getRawY() + (event.getY(remaining) - event.getY(0));
                    isMoved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap needs a real UP with no drag and no second finger. CANCEL never counts.
                boolean tapped = !isMoved && !isMultiTouch && event.getActionMasked() == MotionEvent.ACTION_UP;
                isMultiTouch = false;
                if (gestureMode != 3) gestureMode = 1;
                isTouchMove.setValue(false);
                sendEmptyMessage(OverlayConstants.Message.MESSAGE_WHAT_ALL_GUIDE_LINE_GONE);
                sendEmptyMessage(OverlayConstants.Message.MESSAGE_WHAT_START_TIMER_DEFOCUS_ALL_VIEW);
                // The asset is stored when the finger lifts, since drags and pinches skip the
                // asset update.
                updateLiveAssetModel();
                if (tapped) {
                    onClickResizableLayoutActivated();
                }
                return true;
            default:
                return true;
        }
    }

    private void pinch(MotionEvent event) {
        float span = span(event);
        float angle = angle(event);
        fitted.setValue(false);
        // A zero previous span, with both fingers on one point, would divide by zero, so scaling
        // waits for the next event.
        if (lastSpan > 0f && childWidth > 0 && childHeight > 0) {
            float oldScale = scale;
            float newScale = scale * span / lastSpan;
            // For example, a 200x100 child with a 140 px minimum and a 4000 px maximum is held
            // between max(0.7, 1.4) = 1.4 and min(20, 40) = 20.
            float min = Math.max(getMinPixelSize() / childWidth, getMinPixelSize() / childHeight);
            float max = Math.min(getMaxPixelSize() / childWidth, getMaxPixelSize() / childHeight);
            newScale = Math.min(Math.max(newScale, min), max);
            if (newScale != oldScale) {
                // keeps the centre in place while the size changes
                float centerX = getTranslationX() + getResizableWidth() / 2f;
                float centerY = getTranslationY() + getResizableHeight() / 2f;
                scale = newScale;
                applyScale();
                onOverlayResized(oldScale, newScale);
                setTranslationX(centerX - getResizableWidth() / 2f);
                setTranslationY(centerY - getResizableHeight() / 2f);
            }
        }
        if (useRotation()) {
            // Adds the change in finger angle since the last event.
            setRotation(getRotation() + (angle - lastAngle));
        }
        lastSpan = span;
        lastAngle = angle;
        // Guides and the rotating flag are sent only for kinds that rotate. The asset waits for
        // the finger to lift.
        onMoved(true, false, useRotation(), useRotation());
    }

    private static float span(MotionEvent event) {
        // Distance between the first two pointers, in this view's event coordinates.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * The fingers' angle in the overlay's frame. Events of this layout's own dispatch are in its
     * rotated frame, so its rotation is added back; the overlay's touch delegator hands its own
     * (unrotated) events straight to onTouchEvent.
     */
    private float angle(MotionEvent event) {
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        // For example, fingers at 10 degrees in a layout rotated 30 degrees give 40 degrees during
        // its own dispatch, and 10 otherwise.
        return dispatching ? angle + getRotation() : angle;
    }
}
