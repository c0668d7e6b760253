package com.navercorp.vtech.broadcast.filter

/**
 * A filter drawn with VFX resources.
 */
interface VfxFilter<out T : VfxFilter.Control> : Filter<T> {

    interface Control : Filter.Control
}
