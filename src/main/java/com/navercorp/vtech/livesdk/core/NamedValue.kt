package com.navercorp.vtech.livesdk.core

/**
 * Represents a [name] of the value.
 */
abstract class NamedValue(val name: String) {
    /**
     * The string form is the name alone, so values print and log by name.
     */
    override fun toString(): String {
        return name
    }
}
