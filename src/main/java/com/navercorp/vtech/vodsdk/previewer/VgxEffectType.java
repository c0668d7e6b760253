/*
 * Names the VGX visual effects, each with a numeric value and a text label that matches the
 * constant's name. VGX_OFF is the only constant for which VgxFilter2 creates no filter control.
 */
package com.navercorp.vtech.vodsdk.previewer;

public enum VgxEffectType {
    COLOR_EFFECT_YB(0, "COLOR_EFFECT_YB"), COLOR_EFFECT_RB(1, "COLOR_EFFECT_RB"), COLOR_EFFECT_CR(2,
            "COLOR_EFFECT_CR"), SCALE_EFFECT(3, "SCALE_EFFECT"), MIRROR_EFFECT_VERTICAL(4,
                    "MIRROR_EFFECT_VERTICAL"), MIRROR_EFFECT_HORIZON(5,
                            "MIRROR_EFFECT_HORIZON"), TONE_EFFECT_RED(6, "TONE_EFFECT_RED"), TONE_EFFECT_GREEN(7,
                                    "TONE_EFFECT_GREEN"), TONE_EFFECT_BLUE(8,
                                            "TONE_EFFECT_BLUE"), TONE_EFFECT_BLACK(9, "TONE_EFFECT_BLACK"), BLINDS(10,
                                                    "BLINDS"), PRISM(11, "PRISM"), MULTI_LUT(12, "MULTI_LUT"), ZOOM_RGB(
                                                            13, "ZOOM_RGB"), BOUNCE_RGB(14,
                                                                    "BOUNCE_RGB"), SHAKE_RGB(15, "SHAKE_RGB"), VHS(16,
                                                                            "VHS"), VGX_OFF(17, "VGX_OFF");

    private int value;
    private String label;

    VgxEffectType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * A linear, case-insensitive search over all constants, so "blinds" finds BLINDS. An unknown
     * label gives null, and so does a null argument, because equalsIgnoreCase(null) is false.
     */
    public static VgxEffectType fromLabel(String str) {
        for (VgxEffectType type : VgxEffectType.values()) {
            if (type.getLabel().equalsIgnoreCase(str)) {
                return type;
            }
        }
        return null;
    }
}
