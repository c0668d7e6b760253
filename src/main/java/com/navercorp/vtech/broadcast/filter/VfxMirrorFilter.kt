package com.navercorp.vtech.broadcast.filter

import java.io.IOException

/**
 * Mirror VFX Filter.
 *
 * This class transforms screen to vertical flip or horizontal flip.
 *
 * @property type mirror type.
 * @property lutResource LUT resource.
 */
data class VfxMirrorFilter @Throws(IOException::class) constructor(
    val type: Type,
    val lutResource: VfxResource
) : VfxFilter<VfxMirrorFilter.Control> {
    /**
     * Runs for every instance, including those from the path constructor. If exists() is false,
     * construction fails with IllegalArgumentException.
     */
    init {
        require(lutResource.exists()) { "Resource does not exist : $lutResource" }
    }

    @Throws(IOException::class)
    constructor(type: Type, lutFilePath: String) : this(type, FileVfxResource(lutFilePath))

    enum class Type {
        VERTICAL,
        HORIZONTAL;
    }

    /**
     * CLUT Control interface
     */
    interface Control : VfxFilter.Control
}
