package com.navercorp.vtech.broadcast.filter

import java.io.IOException

/**
 * A resource (a file or an asset) that a VFX filter reads.
 */
interface VfxResource {
    /**
     * @return true if the resource exists
     */
    @Throws(IOException::class)
    fun exists(): Boolean
}
