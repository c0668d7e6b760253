/*
 * Frame that lets the main controller view slide left by up to the delete button's width to reveal
 * that button, driven by horizontal drags or by setEnabledDeleteButton. Touch handling waits for
 * the finger to pass the touch slop, moves the controller through setMainControllerMoveX, and on
 * release snaps it open or closed with an animation; taps that were not drags go to the button
 * under the finger. setMainControllerMoveX couples the controller's translation to the delete
 * button's visibility and clip. In landscape, dispatchDraw clips to a rounded panel, paints a
 * translucent background and fades the controller's left edge as it slides. Touch and animation
 * read both views without null checks, so setMainController and setDeleteButton must be called
 * first.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.tools.LiveLogger;
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants;
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil;
import com.navercorp.android.selective.live.ui.live.overlay.util.TimerManager;

import java.util.concurrent.TimeUnit;

import lombok.Setter;

public class MediaControllerLayout extends FrameLayout {
    private static final String TAG = "MediaControllerLayout";

    private View mainController;
    private View deleteButton;
    @Setter
    private View[] buttons = null;

    /**
     * moveStartX is the raw touch-down x, used for the slop and direction checks. startX subtracts
     * the translation at touch down, so drag offsets continue from where the controller already
     * sat.
     */
    private float moveStartX = 0f;
    private float startX = 0f;
    private boolean isMoved = false;
    private float touchSlop = 0;
    /**
     * One dp in pixels, the unit for the radii, insets and mask width below.
     */
    private final float DP = DisplayUnitUtil.convertDpToPxFloat(1f);
    private Path clipPath = new Path();

    private Paint bgPaint = new Paint();
    /**
     * The mask spans 60dp. It is opaque for the first 15% (9dp) and then fades to transparent at
     * 60dp.
     */
    private float maskLength = DP * 60f;
    private Paint maskPaint = new Paint();
    private int[] colors = new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT};
    private float[] positions = new float[]{0f, 0.15f, 1f};
    private Shader maskShader = new LinearGradient(0f, 0f, maskLength, 0f, colors, positions, Shader.TileMode.CLAMP);

    public MediaControllerLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MediaControllerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaControllerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void doTranslationAnimation(int toX) {
        float fromX = mainController.getTranslationX();
        float targetX = toX;
        // ObjectAnimator resolves "mainControllerMoveX" to setMainControllerMoveX, so each frame
        // also updates the delete button's visibility and clip.
        ValueAnimator animator = ObjectAnimator.ofFloat(this, "mainControllerMoveX", fromX, targetX);
        // Duration scales with distance, with a full button width taking 500ms: moving 100px with
        // a 200px button takes 250ms.
        animator.setDuration((long) (Math.abs(targetX - fromX) / deleteButton.getWidth() * 500f));
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        // The listener gets the target state as soon as the animation starts, not when it ends.
        if (onDeleteButtonEnabledListener != null) {
            onDeleteButtonEnabledListener.onEnabledChanged(toX != 0);
        }
    }

    /**
     * The result is clamped to between -width and 0: a finger 250px left of startX with a 200px
     * button gives -200, and any point right of startX gives 0.
     */
    private int getTranX(MotionEvent motionEvent) {
        return Math.min(0, (int) Math.max(motionEvent.getX() - startX, -deleteButton.getWidth()));
    }

    private void init() {
        setClickable(true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.grayscale_dark_000_opacity_50));

        // DST_OUT erases the destination where the mask is drawn, in proportion to the mask's
        // alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                clipPath.rewind();
                // A rounded rect runs from the controller's top to the bottom, and a rect above it
                // is inset 27dp on each side, so content above the controller shows only within
                // that band.
                clipPath.addRoundRect(0, mainController.getTop(), getWidth(), getHeight(), 30f * DP, 30f * DP, Path.Direction.CW);
                clipPath.addRect(27f * DP, 0f, getWidth() - (27f * DP), mainController.getTop(), Path.Direction.CW);

                canvas.clipPath(clipPath);
                canvas.drawRect(0f, mainController.getTop(), getWidth(), getHeight(), bgPaint);

                if (mainController.getTranslationX() != 0f) {
                    // An offscreen layer lets DST_OUT erase only the children drawn into it,
                    // leaving the background already painted.
                    canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null);
                    super.dispatchDraw(canvas);

                    // Mask alpha grows with the slide, from 0 at rest to 255 fully open:
                    // translation -100 with a 200px button gives 127.
                    maskPaint.setAlpha((int) (-mainController.getTranslationX() * 255f / deleteButton.getWidth()));
                    maskPaint.setShader(maskShader);
                    // The mask starts 8dp below the controller's top and erases the left strip of
                    // the sliding children.
                    canvas.drawRect(0f, mainController.getTop() + DP * 8f, maskLength, getHeight(), maskPaint);
                    canvas.restore();
                } else {
                    super.dispatchDraw(canvas);
                }
            } else {
                super.dispatchDraw(canvas);
            }
        } catch (Exception e) {
            // Drawing errors are logged rather than thrown.
            LiveLogger.eWithNelo(TAG, TAG + ".dispatchDraw ==> " + e.getMessage(), e);
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Consumes every generic motion event without passing it to the children.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops the parent from taking over the gesture until ACTION_UP hands control back.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The edit-mode timeout pauses during a touch and restarts for 2 seconds after
                // release.
                TimerManager.stopTimer(OverlayConstants.Message.MESSAGE_WHAT_TIME_OUT_EDIT_MODE);
                moveStartX = event.getX();
                startX = event.getX() - mainController.getTranslationX();
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int tranX = getTranX(event);
                // Dragging starts only once the finger moves more than the touch slop from the
                // down point; until then the gesture may still be a tap.
                if (!isMoved && Math.abs(moveStartX - event.getX()) > touchSlop) {
                    isMoved = true;
                }
                if (isMoved) {
                    setMainControllerMoveX(tranX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                TimerManager.startTimer(OverlayConstants.Message.MESSAGE_WHAT_TIME_OUT_EDIT_MODE, 2000L, TimeUnit.MILLISECONDS);
                getParent().requestDisallowInterceptTouchEvent(false);
                if (isMoved) {
                    // The controller snaps open or closed past 30% of the button width (60px for
                    // 200px). A leftward drag beyond that opens, otherwise it closes. A rightward
                    // drag beyond it closes, otherwise it keeps the state it had at touch down.
                    if (moveStartX > event.getX()) {
                        if (Math.abs(moveStartX - event.getX()) > deleteButton.getWidth() * 0.3f) {
                            doTranslationAnimation(-deleteButton.getWidth());
                        } else {
                            doTranslationAnimation(0);
                        }
                    } else {
                        if (Math.abs(moveStartX - event.getX()) > deleteButton.getWidth() * 0.3f) {
                            doTranslationAnimation(0);
                        } else {
                            // moveStartX - startX is the translation at touch down, so a negative
                            // value means the controller started open.
                            doTranslationAnimation(moveStartX - startX < 0f ? -deleteButton.getWidth() : 0);
                        }
                    }
                    return true;
                } else if (buttons == null) {
                    break;
                }
                else {
                    // Forward the tap to the button under the touch point, compensating for the slide offset
                    float x = event.getX() - (mainController != null ? mainController.getTranslationX() : 0f);
                    for (View button: buttons) {
                        if (button.getLeft() <= x && button.getRight() >= x) {
                            // The button receives the up event and then a click.
                            button.onTouchEvent(event);
                            button.callOnClick();
                            return true;
                        }
                    }
                }
                break;
        }

        // Events not consumed above fall through to FrameLayout, and since init made this view
        // clickable, it consumes them.
        return super.onTouchEvent(event);
    }

    /**
     * The buttons a tap on the controller is forwarded to (none: the tap is not forwarded).
     */
    public void setButtons(View[] buttons) {
        this.buttons = buttons;
    }

    public void setDeleteButton(View deleteButton) {
        this.deleteButton = deleteButton;
        // Resets to closed, so the new button starts hidden with a clip matching rest.
        setMainControllerMoveX(0f);
    }

    public void setEnabledDeleteButton(boolean enabled) {
        if (deleteButton == null) {
            return;
        }
        // The layout's enabled flag acts as a toggle: when enabled, this animates and disables;
        // when disabled, it jumps without animation and re-enables. Successive calls therefore
        // alternate between the two.
        if (isEnabled()) {
            doTranslationAnimation(enabled ? -deleteButton.getWidth() : 0);
            setEnabled(false);
        } else {
            setMainControllerMoveX(enabled ? -deleteButton.getWidth() : 0f);
            setEnabled(true);
        }
    }

    public void setMainController(View mainController) {
        this.mainController = mainController;
        setMainControllerMoveX(0f);
    }

    public void setMainControllerMoveX(float tranX) {
        if (mainController != null) {
            mainController.setTranslationX(tranX);
            invalidate();
        }
        if (deleteButton != null) {
            // A translation of 0 hides the button, and any other offset shows it.
            if (tranX == 0f) {
                deleteButton.setVisibility(View.INVISIBLE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
            // The clip keeps only the rightmost |tranX| pixels: width 200 and tranX -80 show x 120
            // to 200, so the button appears as the controller uncovers it.
            deleteButton.setClipBounds(
                    new Rect(deleteButton.getWidth() - (int) Math.abs(tranX), 0, deleteButton.getWidth(), deleteButton.getHeight()));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE closes the controller at once, with no animation and no listener callback.
        if (visibility == View.GONE) {
            setMainControllerMoveX(0f);
        }
    }

    @Setter
    private OnDeleteButtonEnabledListener onDeleteButtonEnabledListener;

    /**
     * The listener is called only from doTranslationAnimation, never from direct
     * setMainControllerMoveX calls.
     */
    public void setOnDeleteButtonEnabledListener(OnDeleteButtonEnabledListener onDeleteButtonEnabledListener) {
        this.onDeleteButtonEnabledListener = onDeleteButtonEnabledListener;
    }

    public interface OnDeleteButtonEnabledListener {
        void onEnabledChanged(boolean enabled);
    }
}
