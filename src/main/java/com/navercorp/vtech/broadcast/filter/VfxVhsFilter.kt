package com.navercorp.vtech.broadcast.filter

import java.io.IOException

/**
 * Vhs VFX Filter.
 *
 * This class makes the screen to the looks like VCR screen.
 *
 * @property lutResource LUT resource.
 */
data class VfxVhsFilter @Throws(IOException::class) constructor(
    val lutResource: VfxResource,
    val portraitBlendResource: VfxResource,
    val landscapeBlendResource: VfxResource
) : VfxFilter<VfxVhsFilter.Control> {
    /**
     * Checked in the listed order. The first resource whose exists() is false throws
     * IllegalArgumentException, and the rest go unchecked.
     */
    init {
        require(lutResource.exists()) { "Resource does not exist : $lutResource" }
        require(portraitBlendResource.exists()) { "Resource does not exist : $portraitBlendResource" }
        require(landscapeBlendResource.exists()) { "Resource does not exist : $landscapeBlendResource" }
    }

    /**
     * The paths map in order to the LUT, portrait blend and landscape blend resources, then face
     * the same checks.
     */
    @Throws(IOException::class)
    constructor(lutFilePath: String, portraitBlendFilePath: String, landscapeBlendFilePath: String) :
            this(FileVfxResource(lutFilePath), FileVfxResource(portraitBlendFilePath), FileVfxResource(landscapeBlendFilePath))

    /**
     * CLUT Control interface
     */
    interface Control : VfxFilter.Control
}
