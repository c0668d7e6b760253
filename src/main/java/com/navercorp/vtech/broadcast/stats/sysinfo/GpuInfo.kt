package com.navercorp.vtech.broadcast.stats.sysinfo

import com.navercorp.vtech.gl.GLInfo

/**
 * The GPU the statistics report: the vendor and renderer that OpenGL ES gives.
 */
object GpuInfo {
    val glVendor: String
        get() = GLInfo.vendor

    val glRenderer: String
        get() = GLInfo.renderer
}
