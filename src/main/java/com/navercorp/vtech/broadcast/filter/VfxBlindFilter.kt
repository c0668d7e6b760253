/*
 * Declares a data-class filter around a VfxResource, also built from a file path through
 * FileVfxResource, that throws IllegalArgumentException when the resource does not exist.
 */
package com.navercorp.vtech.broadcast.filter

import java.io.IOException

data class VfxBlindFilter @Throws(IOException::class) constructor(val lutResource: VfxResource) :
    VfxFilter<VfxBlindFilter.Control> {
    init {
        require(lutResource.exists()) {
            "Resource does not exist : $lutResource"
        }
    }

    @Throws(IOException::class)
    constructor(lutFilePath: String) : this(FileVfxResource(lutFilePath))

    interface Control : VfxFilter.Control
}
