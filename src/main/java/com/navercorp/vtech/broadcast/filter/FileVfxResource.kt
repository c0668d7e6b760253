/*
 * Backs a VFX resource with a file path; exists() asks the filesystem on each call.
 */
package com.navercorp.vtech.broadcast.filter

import java.io.File

data class FileVfxResource(val path: String) : VfxResource {
    private val file: File by lazy { File(path) }

    override fun exists(): Boolean {
        return file.exists()
    }
}
