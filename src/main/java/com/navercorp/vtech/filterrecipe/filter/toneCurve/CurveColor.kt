/*
 * Names the four channels a tone curve can target: combined RGB and each single colour.
 */
package com.navercorp.vtech.filterrecipe.filter.toneCurve

internal enum class CurveColor {
    RGB, RED, GREEN, BLUE
}
