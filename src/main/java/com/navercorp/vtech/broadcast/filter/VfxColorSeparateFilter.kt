/*
 * Pairs a separation Type with one lookup-table resource and rejects construction if that resource
 * is missing.
 */
package com.navercorp.vtech.broadcast.filter

import java.io.IOException

data class VfxColorSeparateFilter @Throws(IOException::class) constructor(
    val type: Type,
    val lutResource: VfxResource
): VfxFilter<VfxColorSeparateFilter.Control> {

    @Throws(IOException::class)
    constructor(
        type: Type,
        lutFilePath: String
    ) : this(type, FileVfxResource(lutFilePath))

    interface Control: VfxFilter.Control

    enum class Type {
        BLUE, RED, RED_GREEN
    }

    /**
     * Runs for the path constructor and copy() too, as both call the primary constructor.
     */
    init {
        require(lutResource.exists()){ "Resource does not exist : $lutResource" }
    }
}
