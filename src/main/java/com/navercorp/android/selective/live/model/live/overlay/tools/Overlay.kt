/*
 * Joins placement and animation contracts, and exposes the placement part as rect.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

interface Overlay : FilterRect, FilterAnimator {

    val rect : FilterRect
}
