/*
 * Describes a bokeh effect as three resources, a lookup table plus portrait and landscape blend
 * images, and refuses to construct unless each one reports that it exists.
 */
package com.navercorp.vtech.broadcast.filter

import java.io.IOException

data class VfxBokehFilter @Throws(IOException::class) constructor(
    val lutResource: VfxResource,
    val portraitBlendResource: VfxResource,
    val landscapeBlendResource: VfxResource
): VfxFilter<VfxBokehFilter.Control> {

    /**
     * Wraps each path in a FileVfxResource and delegates to the primary constructor, so the same
     * existence checks run.
     */
    @Throws(IOException::class)
    constructor(
        lutFilePath: String,
        portraitBlendFilePath: String,
        landscapeBlendFilePath: String
    ) : this(
        FileVfxResource(lutFilePath),
        FileVfxResource(portraitBlendFilePath),
        FileVfxResource(landscapeBlendFilePath)
    )

    interface Control: VfxFilter.Control

    init {
        require(lutResource.exists()){ "Resource does not exist : $lutResource" }
        require(portraitBlendResource.exists()){ "Resource does not exist : $portraitBlendResource" }
        require(landscapeBlendResource.exists()){ "Resource does not exist : $landscapeBlendResource" }
    }
}
