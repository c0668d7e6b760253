package com.navercorp.vtech.broadcast.filter

/**
 * Filter that sharpens the picture.
 */
class SharpenFilter : Filter<SharpenFilter.Control> {

    interface Control : Filter.Control {
        var sharpness: Float
    }
}
