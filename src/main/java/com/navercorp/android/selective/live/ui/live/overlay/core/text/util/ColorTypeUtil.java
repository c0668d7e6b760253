/*
 * Turns color-name strings used by text data into ARGB ints taken from the app's color resources,
 * resolved through the context held by CommonManager. getColorPickDrawable and getColorWithAlpha
 * both build on getColor: the first wraps the color in a swatch drawable, and the second replaces
 * its alpha byte. Any name that is not listed falls back to the platform's transparent color.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.util;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.navercorp.android.selective.common.configs.CommonManager;
import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.text.color.ColorPickDrawable;

public class ColorTypeUtil {

    public static int getColor(String colorType) {
        int colorId;
        // A switch on a String throws NullPointerException for a null colorType. The key string
        // and the resource name do not always agree: for example "coral" maps to orange_red,
        // "neonPink" to red and "ivory" to incarnadine.
        switch (colorType) {
            case "white":
                colorId = R.color.color_picker_color_white;
                break;
            case "black":
                colorId = R.color.color_picker_color_black;
                break;
            case "blue":
                colorId = R.color.color_picker_color_blue;
                break;
            case "green":
                colorId = R.color.color_picker_color_green;
                break;
            case "yellow":
                colorId = R.color.color_picker_color_yellow;
                break;
            case "orange":
                colorId = R.color.color_picker_color_orange;
                break;
            case "coral":
                colorId = R.color.color_picker_color_orange_red;
                break;
            case "neonPink":
                colorId = R.color.color_picker_color_red;
                break;
            case "purple":
                colorId = R.color.color_picker_color_purple;
                break;
            case "light_purple":
                colorId = R.color.color_picker_color_light_purple;
                break;
            case "pink":
                colorId = R.color.color_picker_color_pink;
                break;
            case "ivory":
                colorId = R.color.color_picker_color_incarnadine;
                break;
            case "red_bean":
                colorId = R.color.color_picker_color_red_bean;
                break;
            case "pale_pink":
                colorId = R.color.color_picker_color_pale_pink;
                break;
            case "apricot":
                colorId = R.color.color_picker_color_apricot;
                break;
            case "olive":
                colorId = R.color.color_picker_color_olive;
                break;
            case "mustard":
                colorId = R.color.color_picker_color_mustard;
                break;
            case "yellow_brown":
                colorId = R.color.color_picker_color_yellow_brown;
                break;
            case "reddish_brown":
                colorId = R.color.color_picker_color_reddish_brown;
                break;
            case "navy":
                colorId = R.color.color_picker_color_navy;
                break;
            case "dark_green":
                colorId = R.color.color_picker_color_dark_green;
                break;
            case "sea":
                colorId = R.color.color_picker_color_sea;
                break;
            case "sky":
                colorId = R.color.color_picker_color_sky;
                break;
            case "lilac":
                colorId = R.color.color_picker_color_lilac;
                break;
            case "blue_gray":
                colorId = R.color.color_picker_color_blue_gray;
                break;
            case "dark_gray":
                colorId = R.color.color_picker_color_dark_gray;
                break;
            case "gray":
                colorId = R.color.color_picker_color_gray;
                break;
            case "light_gray":
                colorId = R.color.color_picker_color_light_gray;
                break;
            case "light_white":
                colorId = R.color.color_picker_color_light_white;
                break;
            // "transparent" and every unrecognised name share this branch.
            case "transparent":
            default:
                colorId = android.R.color.transparent;
                break;
        }
        // The resource is looked up again on every call and nothing is cached, so the
        // CommonManager context must be available whenever this runs.
        return ContextCompat.getColor(CommonManager.INSTANCE.getContext(), colorId);
    }

    public static Drawable getColorPickDrawable(String colorType) {
        return new ColorPickDrawable(getColor(colorType));
    }

    public static int getColorWithAlpha(final String colorType, final float alphaValue) {
        // alphaValue is meant to lie in 0..1. For example, 0.5 gives (int) 127.5 = 127 (0x7F).
        // Only the low 8 bits survive the shift below, so out-of-range values wrap rather than
        // clamp.
        int alpha = (int) (alphaValue * 255);
        // The mask drops the resource's own alpha before the new alpha is placed in the top byte;
        // for example, white 0xFFFFFFFF with 0.5 becomes 0x7FFFFFFF.
        return (getColor(colorType) & 0x00FFFFFF) | alpha << 24;
    }
}
