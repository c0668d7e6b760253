package com.navercorp.vtech.broadcast.filter

/**
 * 화면 영상 배율을 지정하는 Filter
 *
 * @property rescale 화면 영상 배율
 */
data class RescaleFilter(val rescale: Float) : Filter<RescaleFilter.Control> {
    /**
     * Can change at runtime, while the filter's own rescale stays fixed.
     */
    interface Control : Filter.Control {
        var rescale: Float
    }
}
