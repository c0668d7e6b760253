package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * Keep Uniform values regardless of program.
 */
class UniformSettings(private val map: MutableMap<String, Uniform> = mutableMapOf())
    : MutableMap<String, Uniform> by map
