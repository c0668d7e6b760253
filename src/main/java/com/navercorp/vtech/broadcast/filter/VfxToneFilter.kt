package com.navercorp.vtech.broadcast.filter

import java.io.IOException

/**
 * Tone VFX Filter.
 *
 * This class changes the tone of the screen.
 * 4 types of tone are provided: Red, Green, Blue and Black.
 *
 * @property type One of supporting tone type. Red, Green, Blue and Black are supported.
 * @property lutResource LUT resource.
 */
data class VfxToneFilter @Throws(IOException::class) constructor(
    val type: Type,
    val lutResource: VfxResource
) : VfxFilter<VfxToneFilter.Control> {
    /**
     * A false exists() throws IllegalArgumentException, so a filter never holds a missing LUT.
     */
    init {
        require(lutResource.exists()) { "Resource does not exist : $lutResource" }
    }

    /**
     * The path is wrapped as a FileVfxResource, so it meets the same check.
     */
    @Throws(IOException::class)
    constructor(type: Type, lutFilePath: String) : this(type, FileVfxResource(lutFilePath))

    enum class Type {
        RED,
        GREEN,
        BLUE,
        BLACK;
    }

    /**
     * CLUT Control interface
     */
    interface Control : VfxFilter.Control
}
