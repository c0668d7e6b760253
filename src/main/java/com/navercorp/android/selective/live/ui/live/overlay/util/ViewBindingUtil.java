/*
 * Static helpers for binding views to values. They cover null-safe choices on a Boolean, integer
 * resources read through the Context held by LiveSdkManager.INSTANCE, layout size and translation
 * math, and pass-throughs that attach listeners to the media controller views. Each method works
 * alone, and none of them holds state.
 */
package com.navercorp.android.selective.live.ui.live.overlay.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.navercorp.android.selective.live.config.LiveSdkManager;
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.BindingSeekBar;
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.MediaControllerLayout;
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.MediaControllerSeekBar;

public class ViewBindingUtil {
    public static View[] array(View... views) {
        return views;
    }

    public static void bindVisibility(@NonNull View view, boolean boolValue) {
        view.setVisibility(boolValue ? View.VISIBLE : View.GONE);
    }

    /**
     * A null Boolean counts as false here and in every get*FromCondition method.
     */
    public static boolean get(Boolean val) {
        return val != null && val;
    }

    public static int getInt(int resid) {
        // This requires LiveSdkManager to already hold a Context, and resid must name an integer
        // resource.
        Context context = LiveSdkManager.INSTANCE.getContext();
        return context.getResources().getInteger(resid);
    }

    /**
     * ORs the integer resources into one flag set, e.g. values 0x1 and 0x20 give 0x21; passing no
     * arguments gives 0.
     */
    public static int getAnimTypeInt(int... resids) {
        int value = 0;
        for (int resid : resids) {
            Context context = LiveSdkManager.INSTANCE.getContext();
            value |= context.getResources().getInteger(resid);
        }
        return value;
    }

    public static float getDimenFromCondition(Boolean condition, float trueDimen, float falseDimen) {
        return condition != null && condition ? trueDimen : falseDimen;
    }
    public static Drawable getDrawableFromCondition(Boolean condition, Drawable trueDrawable, Drawable falseDrawable) {
        return condition != null && condition ? trueDrawable : falseDrawable;
    }
    public static int getValueFromCondition(Boolean condition, int trueValue, int falseValue) {
        return condition != null && condition ? trueValue : falseValue;
    }

    /**
     * Both null and "" fall back to defString.
     */
    public static String getString(String source, String defString) {
        return TextUtils.isEmpty(source) ? defString : source;
    }
    public static String getStringFromCondition(Boolean condition, String trueValue, String falseValue) {
        return condition != null && condition ? trueValue : falseValue;
    }

    /**
     * Uses the width plus the horizontal margins, e.g. width 100 with margins of 10 and 10 and
     * offset 0.5 gives 60, and the cast truncates toward zero. The layout params must be
     * MarginLayoutParams or the cast throws.
     */
    public static int getTransitionX(View view, float offset) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return (int) ((view.getWidth() + params.leftMargin + params.rightMargin) * offset);
    }

    public static float getInverseValue(float value) {
        return -value;
    }

    /**
     * Changes the params in place, and the cast drops the fraction, so 12.7 becomes 12. Unlike
     * setFixedWidth, negative values are written too, and MATCH_PARENT (-1) and WRAP_CONTENT (-2)
     * are the platform's special sizes.
     */
    public static void setFixedHeight(@NonNull View view, float dim) {
        view.getLayoutParams().height = (int) dim;
    }
    public static void setFixedWidth(@NonNull View view, float dim) {
        if (dim < 0) {
            return; // 음수인 경우 레이아웃을 건드리지 않는다.
        }
        view.getLayoutParams().width = (int) dim;
    }

    public static void setVolumeBalanceChangedListener(BindingSeekBar view, final BindingSeekBar.OnSeekingListener onSeekingListener) {
        view.setOnSeekingListener(onSeekingListener);
    }

    public static void setOnDeleteButtonEnabledListener(MediaControllerLayout view, MediaControllerLayout.OnDeleteButtonEnabledListener onDeleteButtonEnabledListener) {
        view.setOnDeleteButtonEnabledListener(onDeleteButtonEnabledListener);
    }
    public static void setSeekingListener(MediaControllerSeekBar view, MediaControllerSeekBar.OnSeekingListener onSeekingListener) {
        view.setOnSeekingListener(onSeekingListener);
    }
    public static void setSeekCompleteListener(MediaControllerSeekBar view, MediaControllerSeekBar.OnSeekCompleteListener onSeekCompleteListener) {
        view.setOnSeekCompleteListener(onSeekCompleteListener);
    }

    /**
     * Returns true when value appears in compareList; a null or empty list gives false.
     */
    public static boolean equalsIn(int value, int ... compareList) {
        if (compareList == null || compareList.length == 0) {
            return false;
        }
        for (int e : compareList) {
            if (e == value) {
                return true;
            }
        }
        return false;
    }
}
