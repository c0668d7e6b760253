package com.navercorp.android.selective.live.model.live.overlay.view.model

import androidx.annotation.IntDef

/**
 * The kind of an overlay object for z-ordering: NORMAL (1) or INTRO (2); 0 is unknown.
 */
@IntDef(OverlayOrderType.UNKNOWN, OverlayOrderType.NORMAL, OverlayOrderType.INTRO)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
annotation class OverlayOrderType {
    companion object {
        const val UNKNOWN = 0
        const val NORMAL = 1
        const val INTRO = 2
    }
}
