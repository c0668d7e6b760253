package com.navercorp.vtech.broadcast.filter

/**
 * Filter that smooths skin.
 */
class SkinSmoothFilter : Filter<SkinSmoothFilter.Control> {

    interface Control : Filter.Control {
        fun setOpacity(opacity: Float)
        fun getOpacity(): Float
    }
}
