/*
 * Describes a flip filter by axis; its control adds no members.
 */
package com.navercorp.vtech.broadcast.filter

data class FlipFilter(val type: Type) : Filter<FlipFilter.Control> {

    interface Control : Filter.Control

    enum class Type {
        Vertical, Horizontal
    }
}
