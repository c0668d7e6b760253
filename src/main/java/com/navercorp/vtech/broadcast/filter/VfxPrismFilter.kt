/*
 * Describes a prism filter from one LUT and two blend resources, portrait and landscape, and
 * rejects construction unless all three exist.
 */
package com.navercorp.vtech.broadcast.filter

import java.io.IOException

/**
 * Prism VFX Filter.
 *
 * This class puts the iridescent prism on the screen.
 */
data class VfxPrismFilter @Throws(IOException::class) constructor(
    val lutResource: VfxResource,
    val portraitBlendResource: VfxResource,
    val landscapeBlendResource: VfxResource
) : VfxFilter<VfxPrismFilter.Control> {
    /**
     * Runs for both constructors, so paths are checked too; the first missing resource throws
     * IllegalArgumentException.
     */
    init {
        require(lutResource.exists()) { "Resource does not exist : $lutResource" }
        require(portraitBlendResource.exists()) { "Resource does not exist : $portraitBlendResource" }
        require(landscapeBlendResource.exists()) { "Resource does not exist : $landscapeBlendResource" }
    }

    /**
     * Each string is treated as a file path and wrapped in FileVfxResource.
     */
    @Throws(IOException::class)
    constructor(lutFilePath: String, portraitBlendResource: String, landscapeBlendResource: String) :
            this(FileVfxResource(lutFilePath), FileVfxResource(portraitBlendResource), FileVfxResource(landscapeBlendResource))

    /**
     * CLUT Control interface
     */
    interface Control : VfxFilter.Control
}
