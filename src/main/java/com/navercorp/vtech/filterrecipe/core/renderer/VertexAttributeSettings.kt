package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * Keep VertexAttribute values regardless of program.
 */
class VertexAttributeSettings(private val map: MutableMap<String, VertexAttribute> = mutableMapOf())
    : MutableMap<String, VertexAttribute> by map
