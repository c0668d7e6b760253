/*
 * Input image with a hash id and an optional key, null by default.
 */
package com.navercorp.vtech.filterrecipe.core

interface Source : Image {
    val key: Any?
        get() = null

    fun hashId(): Int

    override fun toRenderer(): SourceRenderer<out Source>
}
