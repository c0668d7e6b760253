package com.navercorp.vtech.broadcast.filter

import java.io.IOException

/**
 * Multi Lut VFX Filter.
 *
 * This class makes special CLUT filter by using various source.
 *
 * @property lutResource LUT resource.
 */
data class VfxMultiLutFilter @Throws(IOException::class) constructor(
    val lutResource: VfxResource
) : VfxFilter<VfxMultiLutFilter.Control>{
    /**
     * A false exists() throws IllegalArgumentException naming the resource, so no instance is ever
     * returned with a missing LUT.
     */
    init {
        require(lutResource.exists()) { "Resource does not exist : $lutResource" }
    }

    @Throws(IOException::class)
    constructor(lutFilePath: String) : this(FileVfxResource(lutFilePath))

    /**
     * CLUT Control interface
     */
    interface Control: VfxFilter.Control
}
